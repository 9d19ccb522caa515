package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;

/**
 * Stores in the chain bundle when the splash started showing, for {@link WaitSplashScreenTask}.
 */
public class SetSplashScreenStartTimeTask extends BootstrapTask {

    public static final String BUNDLE_SPLASH_SCREEN_START_TIME = "SplashScreenStartTime";

    public SetSplashScreenStartTimeTask() {
        super(SetSplashScreenStartTimeTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        executionChain.getBundle().putLong(BUNDLE_SPLASH_SCREEN_START_TIME, System.currentTimeMillis());
        finishedWithSuccess();
    }
}
