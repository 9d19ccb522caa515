package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * Gives the library's font manager the application context.
 */
public class InitializeFontManagerTask extends BootstrapTask {

    public InitializeFontManagerTask() {
        super(InitializeFontManagerTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        FontManager.initialize(UOLSingleton.getInstance().getApplicationContext());
        finishedWithSuccess();
    }
}
