package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;
import android.content.Intent;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;

/**
 * Tells the open screens that the reset time passed, so they reload their data.
 */
public class NotifyResetTimeTask extends BootstrapTask {

    public NotifyResetTimeTask() {
        super(NotifyResetTimeTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        Context context = UOLSingleton.getInstance().getApplicationContext();
        Intent intent = new Intent(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        finishedWithSuccess();
    }
}
