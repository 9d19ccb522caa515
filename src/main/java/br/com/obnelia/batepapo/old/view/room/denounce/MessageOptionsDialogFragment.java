package br.com.obnelia.batepapo.old.view.room.denounce;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.room.MessageOptionsDialogListener;
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.RoomActionsMetricsTrack;

/**
 * Single-button style alert that shows a message and offers to copy a separate text through a
 * listener.
 */
public class MessageOptionsDialogFragment extends AppCompatDialogFragment {

    private static final String ARG_DIALOG_MESSAGE = "dialog_message";

    private static final String ARG_COPY_MESSAGE = "copy_message";

    private MessageOptionsDialogListener mListener;

    private String getMessageDialog() {
        return getArguments().getString(ARG_DIALOG_MESSAGE);
    }

    /**
     * Copy hands over the copy message, not the text shown as the dialog message, and always tags
     * the action COPY_SENT. A dialog restored by the system takes its host as the listener.
     */
    private void setOnlyCopyButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.room_copy_message, (dialog, which) -> {
            if (mListener != null) {
                mListener.onDialogCopyClick(getArguments().getString(ARG_COPY_MESSAGE), RoomActionsMetricsTrack.RoomActions.COPY_SENT);
            }
        });
        // A null listener lets Cancel just close the dialog.
        builder.setNegativeButton(R.string.room_cancel_copy_message, null);
    }

    /**
     * Texts go into the arguments bundle, which survives a restore, and the listener into this
     * instance.
     */
    public static MessageOptionsDialogFragment newInstance(String dialogMessage, String copyMessage, MessageOptionsDialogListener messageOptionsDialogListener) {
        Bundle args = new Bundle();
        args.putString(ARG_DIALOG_MESSAGE, dialogMessage);
        args.putString(ARG_COPY_MESSAGE, copyMessage);
        MessageOptionsDialogFragment fragment = new MessageOptionsDialogFragment();
        fragment.mListener = messageOptionsDialogListener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (mListener == null && context instanceof MessageOptionsDialogListener) {
            mListener = (MessageOptionsDialogListener) context;
        }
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
}
