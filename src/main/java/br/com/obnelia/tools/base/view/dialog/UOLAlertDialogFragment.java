package br.com.obnelia.tools.base.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

/**
 * Alert dialog whose answers are broadcast, so a {@link UOLAlertDialogReceiver} registered with
 * {@link #registerReceiver(UOLAlertDialogReceiver, Context)} gets them whichever screen showed the
 * dialog. Each answer carries the dialog's tag and, for the buttons, the dialog's value.
 */
public class UOLAlertDialogFragment extends DialogFragment {

    public static final String ACTION_DIALOG_RESULT = "br.com.obnelia.tools.base.view.dialog.ACTION_DIALOG_RESULT";

    public static final String EXTRA_DIALOG_TAG = "br.com.obnelia.tools.base.view.dialog.EXTRA_DIALOG_TAG";

    public static final String EXTRA_DIALOG_BUTTON = "br.com.obnelia.tools.base.view.dialog.EXTRA_DIALOG_BUTTON";

    public static final String EXTRA_DIALOG_VALUE = "br.com.obnelia.tools.base.view.dialog.EXTRA_DIALOG_VALUE";

    private static final String ARG_TITLE = "title";

    private static final String ARG_MESSAGE = "message";

    private static final String ARG_POSITIVE = "positive";

    private static final String ARG_NEGATIVE = "negative";

    private static final String ARG_VALUE = "value";

    private static final int BUTTON_BACK = 0;

    private static final int BUTTON_POSITIVE = 1;

    private static final int BUTTON_NEGATIVE = 2;

    /**
     * @param negative text of the negative button, or null for none.
     * @param value    handed back with the button answers; may be null.
     */
    public static UOLAlertDialogFragment newInstance(String title, String message, String positive, String negative, Serializable value) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        arguments.putString(ARG_POSITIVE, positive);
        arguments.putString(ARG_NEGATIVE, negative);
        arguments.putSerializable(ARG_VALUE, value);
        UOLAlertDialogFragment fragment = new UOLAlertDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static void registerReceiver(UOLAlertDialogReceiver receiver, Context context) {
        IntentFilter filter = new IntentFilter(ACTION_DIALOG_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(arguments.getString(ARG_TITLE))
                .setMessage(arguments.getString(ARG_MESSAGE))
                .setPositiveButton(arguments.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(BUTTON_POSITIVE);
                    }
                });
        if (arguments.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(arguments.getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendResult(BUTTON_NEGATIVE);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(BUTTON_BACK);
    }

    private void sendResult(int button) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(ACTION_DIALOG_RESULT);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_DIALOG_TAG, getTag());
            intent.putExtra(EXTRA_DIALOG_BUTTON, button);
            intent.putExtra(EXTRA_DIALOG_VALUE, requireArguments().getSerializable(ARG_VALUE));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Receives the answers of every {@link UOLAlertDialogFragment}.
     */
    public abstract static class UOLAlertDialogReceiver extends BroadcastReceiver {

        public abstract void onBackButtonClick(String dialogTag);

        public abstract void onNegativeButtonClick(String dialogTag, Serializable value);

        public abstract void onPositiveButtonClick(String dialogTag, Serializable value);

        @Override
        public void onReceive(Context context, Intent intent) {
            String dialogTag = intent.getStringExtra(EXTRA_DIALOG_TAG);
            Serializable value = intent.getSerializableExtra(EXTRA_DIALOG_VALUE);
            switch (intent.getIntExtra(EXTRA_DIALOG_BUTTON, BUTTON_BACK)) {
                case BUTTON_POSITIVE:
                    onPositiveButtonClick(dialogTag, value);
                    break;
                case BUTTON_NEGATIVE:
                    onNegativeButtonClick(dialogTag, value);
                    break;
                default:
                    onBackButtonClick(dialogTag);
                    break;
            }
        }
    }
}
