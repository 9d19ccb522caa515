package br.com.obnelia.tools.base.business.bootstrap.task;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.config.UOLConfigManager;

import java.io.IOException;

/**
 * Applies the config {@link DownloadRemoteConfigTask} downloaded to the registered handlers. When
 * nothing was downloaded the cached config loaded before stays in force.
 */
public class ApplyRemoteConfigTask extends BootstrapTask {

    public static final String LOG_TAG = "ApplyRemoteConfigTask";

    /**
     * Bundle key holding {@code true} when a freshly downloaded config was applied.
     */
    public static final String BUNDLE_REMOTE_CONFIG_APPLIED = "RemoteConfigApplied";

    /**
     * @param fragmentManager of the splash; the library's handlers show no dialog, so it is not kept.
     */
    public ApplyRemoteConfigTask(FragmentManager fragmentManager) {
        super(ApplyRemoteConfigTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        boolean applied = false;
        try {
            applied = UOLConfigManager.getInstance().applyDownloadedConfig();
        } catch (IOException e) {
            // The download was checked against the schema, so only a bean that cannot take its
            // section gets here; the cached config stays in force.
            Log.e(LOG_TAG, "The downloaded remote config could not be applied", e);
        }
        executionChain.getBundle().putBoolean(BUNDLE_REMOTE_CONFIG_APPLIED, applied);
        finishedWithSuccess();
    }
}
