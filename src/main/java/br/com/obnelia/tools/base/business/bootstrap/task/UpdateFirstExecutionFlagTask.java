package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;

/**
 * Tells the later tasks, through the chain bundle, whether this is the app's first execution, and
 * records that it no longer is.
 */
public class UpdateFirstExecutionFlagTask extends BootstrapTask {

    public static final String PREFERENCE_FIRST_EXECUTION = "FirstExecution";

    /**
     * Bundle key holding {@code true} on the app's first execution.
     */
    public static final String BUNDLE_FIRST_EXECUTION = "FirstExecution";

    public UpdateFirstExecutionFlagTask() {
        super(UpdateFirstExecutionFlagTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        Context context = UOLSingleton.getInstance().getApplicationContext();
        boolean firstExecution = SharedPreferencesManager.readPreferenceBoolean(context, PREFERENCE_FIRST_EXECUTION, true);
        executionChain.getBundle().putBoolean(BUNDLE_FIRST_EXECUTION, firstExecution);
        if (firstExecution) {
            SharedPreferencesManager.writePreferenceBoolean(context, PREFERENCE_FIRST_EXECUTION, false);
        }
        finishedWithSuccess();
    }
}
