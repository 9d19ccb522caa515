package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTaskDialogHandler;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.schemaapplier.UOLSchemaApplier;

import java.io.Serializable;

/**
 * Downloads the remote config from the address in the string setting {@link #URL_SETTING},
 * checks it against the applier schema and caches it; {@link ApplyRemoteConfigTask} applies it.
 * When the download fails the chain goes on with the config {@link LoadCachedConfigTask} loaded
 * from the cache. With no config at all, a dialog (when there is a fragment manager) offers to
 * try again or to close the app.
 */
public class DownloadRemoteConfigTask extends BootstrapTask implements BootstrapTaskDialogHandler {

    /**
     * Name of the string resource holding the remote config address.
     */
    public static final String URL_SETTING = "remote_config_url";

    public static final String DIALOG_TAG = "remote.config.download.error";

    private final FragmentManager mFragmentManager;

    private final String mApplier;

    /**
     * Number of the current download, so an answer that arrives after a cancel is ignored.
     */
    private int mDownload;

    /**
     * @param fragmentManager shows the error dialog; null to go on without config instead.
     * @param applier         name of the schema asset the config must satisfy.
     */
    public DownloadRemoteConfigTask(FragmentManager fragmentManager, String applier) {
        super(DownloadRemoteConfigTask.class.getSimpleName(), true);
        mFragmentManager = fragmentManager;
        mApplier = applier;
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        download();
    }

    private void download() {
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        UOLSchemaApplier.getInstance().initialize(context);
        final int download = ++mDownload;
        String url = context.getString(context.getResources().getIdentifier(URL_SETTING, "string", context.getPackageName()));
        UOLConfigManager.getInstance().loadRemoteConfig(url, mApplier, new UOLConfigManager.FinishLoadRemoteConfigListener() {
            @Override
            public void onFinish() {
                if (download == mDownload) {
                    finishedWithSuccess();
                }
            }

            @Override
            public void onError(int errCode, Exception exception) {
                if (download == mDownload) {
                    onDownloadFailed(context);
                }
            }

            @Override
            public void onTimeout() {
                if (download == mDownload) {
                    onDownloadFailed(context);
                }
            }
        });
    }

    private void onDownloadFailed(Context context) {
        if (UOLConfigManager.getInstance().isRemoteConfigLoaded() || mFragmentManager == null) {
            finishedWithSuccess();
        } else if (!mFragmentManager.isStateSaved()) {
            UOLAlertDialogFragment.newInstance(
                    getString(context, "remote_config_error_title"),
                    getString(context, "remote_config_error_message"),
                    getString(context, "remote_config_error_retry"),
                    getString(context, "remote_config_error_close"),
                    null).show(mFragmentManager, DIALOG_TAG);
        }
    }

    private static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    @Override
    public void onCanceled(ExecutionChain executionChain) {
        mDownload++;
    }

    @Override
    public void onPaused(ExecutionChain executionChain) {
        mDownload++;
    }

    @Override
    public void onDialogBackButtonClick(String identifier) {
        if (DIALOG_TAG.equals(identifier)) {
            finishedWithError();
        }
    }

    @Override
    public void onDialogNegativeButtonClick(String identifier, Serializable data) {
        if (DIALOG_TAG.equals(identifier)) {
            finishedWithError();
        }
    }

    @Override
    public void onDialogPositiveButtonClick(String identifier, Serializable data) {
        if (DIALOG_TAG.equals(identifier)) {
            download();
        }
    }
}
