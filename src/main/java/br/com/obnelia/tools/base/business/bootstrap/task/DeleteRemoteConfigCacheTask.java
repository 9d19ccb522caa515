package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.config.model.business.RemoteConfigBO;

/**
 * Drops the cached remote config, so that {@link LoadCachedConfigTask} finds none.
 */
public class DeleteRemoteConfigCacheTask extends BootstrapTask {

    private final Context mContext;

    public DeleteRemoteConfigCacheTask(Context context) {
        super(DeleteRemoteConfigCacheTask.class.getSimpleName(), true);
        mContext = context.getApplicationContext();
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        RemoteConfigBO.removeRemoteConfigCache(mContext);
        finishedWithSuccess();
    }
}
