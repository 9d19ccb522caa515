/*
 * Turns a remote versions configuration into one warning dialog id, then shows or dismisses that
 * dialog. handleRemoteConfig checks four rules in priority order: remote block, forced update,
 * optional update and remote warning. It stops at the first rule that applies. The last two rules
 * are throttled by timestamps kept in shared preferences. The returned id is meant for
 * displayDialog, which keeps the created fragment so that dismiss can close it later.
 */
package br.com.obnelia.batepapo.controller.config;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.obnelia.batepapo.bean.config.version.VersionsConfigBean;
import br.com.obnelia.old.batepapo.utils.config.SharedPreferencesManager;
import br.com.obnelia.old.batepapo.utils.config.UtilsConfig;
import br.com.obnelia.batepapo.view.config.WarnDialogFragment;

public class RemoteControl {
    /**
     * The last dialog shown by displayDialog; dismiss acts only on this one.
     */
    private DialogFragment mDialogFragment = null;

    /**
     * Returns DIALOG_ID_NO_DIALOG when context or bean is null, or when no rule applies.
     */
    public int handleRemoteConfig(Context context, VersionsConfigBean bean) {
        int result = WarnDialogFragment.DIALOG_ID_NO_DIALOG;
        if (context != null) {
            final String installedVersion = UtilsConfig.getApplicationVersionName(context);

            if (bean != null) {
                final String requiredVersion = bean.getRequiredVersion().getVersion();
                final String lastUpdateVersion = bean.getLastUpdate().getVersion();
                final boolean remote_warning_active = bean.getRemoteWarning().isEnabled();

                if (bean.getRemoteBlock().isEnabled()) {
                    /*
						-1 = Não tem block 
						1 = Atualização disponível 
						2 = Versão desatualizada 
						3 = Bloqueio remoto 
						4 = Aviso remoto
					*/
                    result = WarnDialogFragment.DIALOG_ID_CONFIG_BLOCKED;
                } else {
                    // A null or empty required version leaves the result at no dialog. Otherwise
                    // the update is forced when compareVersionString(required, installed) returns
                    // a positive value.
                    if (requiredVersion != null && requiredVersion.length() > 0) {
                        if (UtilsConfig.compareVersionString(requiredVersion, installedVersion) > 0) {
                            result = WarnDialogFragment.DIALOG_ID_CONFIG_UPDATE_FORCED;
                        } else {
                            result = WarnDialogFragment.DIALOG_ID_NO_DIALOG;
                        }
                    }
                }

                if (result == WarnDialogFragment.DIALOG_ID_NO_DIALOG) { //Checando se tem alguma atualização disponível...
                    if (lastUpdateVersion != null && lastUpdateVersion.length() > 0) {
                        if (UtilsConfig.compareVersionString(lastUpdateVersion, installedVersion) > 0) {
                            // Each timer key is written as soon as its dialog is chosen, so the
                            // repeat interval restarts here even if displayDialog later shows
                            // nothing.
                            if (hasToDisplayRecurrentDialog(context, "exipired_update_timer", bean.getLastUpdate().getRepeat())) {
                                saveRecurrentDialogDisplayTime(context, "exipired_update_timer");
                                result = WarnDialogFragment.DIALOG_ID_CONFIG_UPDATE_OPTIONAL;
                            }
                        }
                    }
                }

                if (result == WarnDialogFragment.DIALOG_ID_NO_DIALOG) { //Não tem atualização, verificando Aviso Remoto
                    if (remote_warning_active) {
                        if (hasToDisplayRecurrentDialog(context, "remote_warning_dialog_last_displayed_ts",
                                bean.getRemoteWarning().getRepeat())) {
                            saveRecurrentDialogDisplayTime(context, "remote_warning_dialog_last_displayed_ts");
                            result = WarnDialogFragment.DIALOG_ID_REMOTE_WARNING;
                        }
                    }
                }

            }
        }

        return result;
    }

    public void displayDialog(int type, WarnDialogFragment.DialogControllerListener listener,
                              final FragmentManager fragmentManager, VersionsConfigBean remoteConfigObj) {
        if (type != WarnDialogFragment.DIALOG_ID_NO_DIALOG && listener != null && fragmentManager != null) {// -1 significa que não há dialog a ser mostrado
            mDialogFragment = WarnDialogFragment.newInstance(type, listener, remoteConfigObj);

            // The fragment is shown with the tag "dialog" and kept in mDialogFragment so dismiss
            // can reach it.
            mDialogFragment.show(fragmentManager, "dialog");
        }
    }

    public void dismiss() {
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, where a plain dismiss would throw.
            mDialogFragment.dismissAllowingStateLoss();
        }
    }

    private static boolean hasToDisplayRecurrentDialog(Context context, String key, int repeatInSeconds) {
        // Lendo o timestamp da última vez que o diálogo foi mostrado.
        final long lastDisplayedTimestamp = SharedPreferencesManager.readPreferenceLong(key);
        // Compares elapsed milliseconds with the interval; the 1000L makes the product a long, so
        // large repeat values do not overflow int. Example: a repeat of 3600 gives 3,600,000 ms,
        // so a dialog last shown 1,800,000 ms ago is not due yet.
        return (System.currentTimeMillis() - lastDisplayedTimestamp) > (repeatInSeconds * 1000L);
    }

    private static void saveRecurrentDialogDisplayTime(Context context, String key) {
        SharedPreferencesManager.writePreferenceLong(key, System.currentTimeMillis());
    }

}
