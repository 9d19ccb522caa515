package br.com.obnelia.batepapo.old.view.room.denounce;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.room.MessageOptionsDialogListener;
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.RoomActionsMetricsTrack;

/**
 * Single-button style alert that shows a message and offers to copy a separate text through a
 * listener held in static fields.
 */
public class MessageOptionsDialogFragment extends AppCompatDialogFragment {

    public static MessageOptionsDialogListener sListener;

    public static String sDialogMessage;

    public static String sCopyMessage;

    private String getMessageDialog() {
        return sDialogMessage;
    }

    /**
     * Copy hands over sCopyMessage, not the text shown as the dialog message, and always tags the
     * action COPY_SENT.
     */
    private void setOnlyCopyButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.room_copy_message, (dialog, which) ->
                sListener.onDialogCopyClick(sCopyMessage, RoomActionsMetricsTrack.RoomActions.COPY_SENT));
        // A null listener lets Cancel just close the dialog.
        builder.setNegativeButton(R.string.room_cancel_copy_message, null);
    }

    /**
     * Listener and texts go into static fields, so the latest call replaces them for every
     * instance; the arguments bundle stays empty.
     */
    public static MessageOptionsDialogFragment newInstance(String dialogMessage, String copyMessage, MessageOptionsDialogListener messageOptionsDialogListener) {
        sListener = messageOptionsDialogListener;
        sCopyMessage = copyMessage;
        sDialogMessage = dialogMessage;
        Bundle args = new Bundle();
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
}
