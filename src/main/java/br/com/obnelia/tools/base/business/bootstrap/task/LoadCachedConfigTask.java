package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.config.UOLConfigManager;

/**
 * Applies the remote config cached by an earlier download, so the app has its config even if
 * this start cannot download it. Without a cache the chain goes on.
 */
public class LoadCachedConfigTask extends BootstrapTask {

    /**
     * Bundle key holding {@code true} when a cached config was applied.
     */
    public static final String BUNDLE_CACHED_CONFIG_LOADED = "CachedConfigLoaded";

    public LoadCachedConfigTask() {
        super(LoadCachedConfigTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        executionChain.getBundle().putBoolean(BUNDLE_CACHED_CONFIG_LOADED, UOLConfigManager.getInstance().loadCachedConfig());
        finishedWithSuccess();
    }
}
