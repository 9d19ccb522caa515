package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.comscore.Comscore;

/**
 * Starts audience measurement with the app's key input; the "comscore" config decides whether it
 * runs. The chain goes on in every case.
 */
public class InitializeComscoreTask extends BootstrapTask {

    private final String mKeyInput;

    public InitializeComscoreTask(String keyInput) {
        super(InitializeComscoreTask.class.getSimpleName(), true);
        mKeyInput = keyInput;
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        Comscore.getInstance().init(mKeyInput, UOLSingleton.getInstance().getApplicationContext());
        finishedWithSuccess();
    }
}
