package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;
import android.content.Intent;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.base.controller.network.NetworkMonitor;

/**
 * Online, the chain goes on. Offline, the app's offline screen (the activity answering
 * {@link #INTENT_APP_OFFLINE}) opens over the splash and the chain stops here: the splash cancels
 * it when paused and starts it again when it comes back. With no offline screen the chain goes
 * on, and the remote config falls back to its cache.
 */
public class CheckNetworkStatusTask extends BootstrapTask {

    public static final String INTENT_APP_OFFLINE = "br.com.obnelia.android.intent.OFFLINE";

    public CheckNetworkStatusTask() {
        super(CheckNetworkStatusTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        Context context = UOLSingleton.getInstance().getApplicationContext();
        if (NetworkMonitor.isOnline(context)) {
            finishedWithSuccess();
            return;
        }
        Intent intent = new Intent(INTENT_APP_OFFLINE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            finishedWithSuccess();
        }
    }
}
