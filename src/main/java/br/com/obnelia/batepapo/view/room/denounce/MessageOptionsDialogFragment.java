/*
 * Builds an alert dialog for a selected chat message, with a copy button that passes text to a
 * listener. newInstance stores the dialog text and the clipboard text in the arguments Bundle, and
 * the listener in a static field. Pressing copy calls onDialogCopyClick with the stored clipboard
 * text and the COPY_SENT event. Both buttons close the dialog.
 */
package br.com.obnelia.batepapo.view.room.denounce;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.metrics.tracks.MessageTracks;
import br.com.obnelia.batepapo.model.business.room.MessageOptionsListener;

public class MessageOptionsDialogFragment extends AppCompatDialogFragment  {

    private static final String ARG_COPY_MESSAGE = "copy_message";
    private static final String ARG_DIALOG_MESSAGE = "dialog_message";

    /**
     * The listener is static, not in the arguments Bundle, so each newInstance call overrides the
     * listener of any earlier dialog. When null, the copy button only dismisses the dialog.
     */
    private static MessageOptionsListener sListener;

    /**
     * Despite its name, titleButton becomes the dialog's message body, and clipboardMsg is the
     * text handed over on copy.
     */
    public static MessageOptionsDialogFragment newInstance(String titleButton, String clipboardMsg, MessageOptionsListener listener) {
        sListener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_COPY_MESSAGE, clipboardMsg);
        args.putString(ARG_DIALOG_MESSAGE, titleButton);
        MessageOptionsDialogFragment fragment = new MessageOptionsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.room_bottom_sheet_message_selected_title);

        builder.setMessage(getMessageDialog());

        setOnlyCopyButton(builder);

        return builder.create();
    }

    private void setOnlyCopyButton(AlertDialog.Builder builder) {
        // The arguments are read only when the button is clicked, so the text saved by newInstance
        // is still used after the fragment is recreated.
        builder.setPositiveButton(R.string.room_copy_message, (dialog, which) -> {
            if (sListener != null) {
                sListener.onDialogCopyClick(getArguments().getString(ARG_COPY_MESSAGE), MessageTracks.Event.COPY_SENT);
            }
        });
        // A null listener gives cancel the default behavior of only closing the dialog.
        builder.setNegativeButton(R.string.room_cancel_copy_message, null);
    }

    private String getMessageDialog(){
            return getArguments().getString(ARG_DIALOG_MESSAGE);
    }
}
