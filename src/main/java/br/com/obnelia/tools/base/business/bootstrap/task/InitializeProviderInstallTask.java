package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Brings the security provider up to date through Google Play services, off the main thread. The
 * chain goes on in every case: a device without Play services keeps its own provider.
 */
public class InitializeProviderInstallTask extends BootstrapTask {

    public static final String LOG_TAG = InitializeProviderInstallTask.class.getSimpleName();

    public InitializeProviderInstallTask() {
        super(InitializeProviderInstallTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProviderInstaller.installIfNeeded(context);
                } catch (Exception | LinkageError e) {
                    Log.e(LOG_TAG, "Security provider not updated: " + e.getMessage());
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishedWithSuccess();
                        }
                    });
                }
            }
        }, LOG_TAG).start();
    }
}
