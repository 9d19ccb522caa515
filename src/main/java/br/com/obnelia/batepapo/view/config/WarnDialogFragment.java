/*
 * Shows one of four alerts built from remote version config: optional update, forced update,
 * blocked app or remote warning. The dialog id and the VersionsConfigBean both come from the
 * arguments written by newInstance, and onCreateDialog picks the builder by that id. Button and
 * back-key handlers report to a DialogControllerListener, either to carry on or to close the host
 * activity. The listener lives only in a field, and the instance is retained across configuration
 * changes so that field is kept. None of the four dialogs closes on a touch outside it.
 */
package br.com.obnelia.batepapo.view.config;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.version.RemoteWarningConfigBean;
import br.com.obnelia.batepapo.bean.config.version.VersionsConfigBean;

import org.apache.commons.lang3.StringUtils;

public class WarnDialogFragment extends DialogFragment {

    private static final String BUNDLE_KEY_DIALOG_ID = "dialog_id";
    private static final String BUNDLE_KEY_REMOTE_CONFIG_BEAN = "remote_config_bean";
    private static final String TAG = "WarnDialogFragment";

    /**
     * DIALOG_ID_NO_DIALOG has no case in onCreateDialog, so showing a fragment with it ends in the
     * IllegalArgumentException.
     */
    public static final int DIALOG_ID_NO_DIALOG = -1;
    public static final int DIALOG_ID_CONFIG_UPDATE_OPTIONAL = 1;
    public static final int DIALOG_ID_CONFIG_UPDATE_FORCED = 2;
    public static final int DIALOG_ID_CONFIG_BLOCKED = 3;
    public static final int DIALOG_ID_REMOTE_WARNING = 4;

    /**
     * Null unless newInstance set it; every handler checks for null and then skips its callback.
     */
    private DialogControllerListener mListener;

    public interface DialogControllerListener {

        void dialogPositiveButtonClicked();

        void dialogCloseActivity();
    }

    public static WarnDialogFragment newInstance(int dialogId, DialogControllerListener listener, VersionsConfigBean versionsConfigBean) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_DIALOG_ID, dialogId);
        // The bean travels in the Bundle as a Serializable and is read back by
        // getVersionsConfigBean each time a dialog is built.
        bundle.putSerializable(BUNDLE_KEY_REMOTE_CONFIG_BEAN, versionsConfigBean);
        WarnDialogFragment instance = new WarnDialogFragment();
        instance.setArguments(bundle);
        instance.setListener(listener);
        return instance;
    }

    public WarnDialogFragment() {
        // Retaining the instance keeps mListener, which is not stored in the arguments, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; getInt gives 0 when the key is missing, and 0
        // matches no case.
        int dialogId = getArguments().getInt(BUNDLE_KEY_DIALOG_ID);
        Dialog dialog = null;
        switch (dialogId) {
            case DIALOG_ID_CONFIG_UPDATE_OPTIONAL:
                dialog = createConfigUpdateOptional();
                break;
            case DIALOG_ID_CONFIG_UPDATE_FORCED:
                dialog = createConfigUpdateForced();
                break;
            case DIALOG_ID_CONFIG_BLOCKED:
                dialog = createConfigBlockDialog();
                break;
            case DIALOG_ID_REMOTE_WARNING:
                dialog = createRemoteWaringDialog();
                break;
            default:
                break;
        }

        // Any id without a builder, such as 0 or DIALOG_ID_NO_DIALOG, ends here.
        if (dialog == null) {
            throw new IllegalArgumentException("Construção do tipo de diálogo " + dialogId + " não implementado.");
        }

        return dialog;
    }

    private void setListener(DialogControllerListener listener) {
        mListener = listener;
    }

    private Dialog createConfigBlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        VersionsConfigBean versionsConfigBean = getVersionsConfigBean();
        builder.setTitle(versionsConfigBean.getRemoteBlock().getTitle());
        builder.setMessage(versionsConfigBean.getRemoteBlock().getDescription());
        // The dialog cannot be cancelled, so back does not dismiss it; the key listener only asks
        // the host to close the activity.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key listeners receive both the down and the up event of a press, so
                // dialogCloseActivity can be called twice per back press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.dialogCloseActivity();
                    }
                }
                // Returning false leaves every key unconsumed, but setCancelable(false) still
                // keeps back from dismissing the dialog.
                return false;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private Dialog createConfigUpdateForced() {
        VersionsConfigBean versionsConfigBean = getVersionsConfigBean();
        // Read once while building the dialog and captured by the button handler below.
        final String updateUrl = versionsConfigBean.getRequiredVersion().getUrl();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(versionsConfigBean.getRequiredVersion().getTitle());
        builder.setMessage(versionsConfigBean.getRequiredVersion().getDescription());
        builder.setNeutralButton(R.string.btn_ok,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The activity is closed whether or not the URL opened; a failure only adds
                    // the error toast first.
                    if (!startViewIntentForURL(updateUrl)) {
                        Toast.makeText(getContext(), R.string.toast_message_error, Toast.LENGTH_LONG).show();
                    }

                    if (mListener != null) {
                        mListener.dialogCloseActivity();
                    }
                }
            });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.dialogCloseActivity();
                    }
                }
                // Returning true consumes every key, not just back, so no key press can dismiss
                // this dialog.
                return true;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private Dialog createConfigUpdateOptional() {
        VersionsConfigBean versionsConfigBean = getVersionsConfigBean();
        final String updateUrl = versionsConfigBean.getLastUpdate().getUrl();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(versionsConfigBean.getLastUpdate().getTitle());
        builder.setMessage(versionsConfigBean.getLastUpdate().getDescription());
        builder.setPositiveButton(R.string.btn_update_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // If the URL opens, the activity is closed; if it fails, a toast is shown and the
                // flow carries on through dialogPositiveButtonClicked, like skipping the update.
                if (startViewIntentForURL(updateUrl)) {
                    if (mListener != null) {
                        mListener.dialogCloseActivity();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.toast_message_error, Toast.LENGTH_LONG).show();
                    if (mListener != null) {
                        mListener.dialogPositiveButtonClicked();
                    }
                }
            }
        });
        // Continuing without updating reports through the same dialogPositiveButtonClicked
        // callback as a failed update link.
        builder.setNegativeButton(R.string.btn_continue_without_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.dialogPositiveButtonClicked();
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.dialogCloseActivity();
                    }
                }
                // As in the forced dialog, every key is consumed; back asks the host to close the
                // activity instead of continuing.
                return true;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private Dialog createRemoteWaringDialog() {
        VersionsConfigBean versionsConfigBean = getVersionsConfigBean();
        RemoteWarningConfigBean remoteWarningConfigBean = versionsConfigBean.getRemoteWarning();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(remoteWarningConfigBean.getTitle());
        builder.setMessage(remoteWarningConfigBean.getDescription());
        // The button text comes from the remote config, and its only callback lets the flow carry
        // on, while back closes the activity.
        builder.setPositiveButton(remoteWarningConfigBean.getButtonTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.dialogPositiveButtonClicked();
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.dialogCloseActivity();
                    }
                }
                return true;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;

    }

    private boolean startViewIntentForURL(String url) {
        boolean isSuccess = false;
        // A null, empty or whitespace-only URL returns false without starting anything.
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    isSuccess = true;
                } catch (ActivityNotFoundException anfe) {
                    Log.e(TAG, "Ocorreu um erro ao abrir a URL de atualiação da aplicação." , anfe);
                }
            }
        }
        return isSuccess;
    }

    private VersionsConfigBean getVersionsConfigBean() {
        // Returns the bean stored by newInstance; the create methods call it without a null check,
        // so any id from 1 to 4 needs a non-null bean with the section that dialog reads.
        return (VersionsConfigBean) getArguments().getSerializable(BUNDLE_KEY_REMOTE_CONFIG_BEAN);
    }
}
