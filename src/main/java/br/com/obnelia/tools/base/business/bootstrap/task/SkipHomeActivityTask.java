package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;

/**
 * Tells the splash, through the chain bundle, not to open the home screen when the chain ends:
 * the app returns to the screen it was on.
 */
public class SkipHomeActivityTask extends BootstrapTask {

    public static final String BUNDLE_SKIP_HOME_ACTIVITY_OPENING = "SkipHomeActivityOpening";

    public SkipHomeActivityTask() {
        super(SkipHomeActivityTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        executionChain.getBundle().putBoolean(BUNDLE_SKIP_HOME_ACTIVITY_OPENING, true);
        finishedWithSuccess();
    }
}
