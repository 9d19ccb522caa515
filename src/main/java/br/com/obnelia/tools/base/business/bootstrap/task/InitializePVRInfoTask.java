package br.com.obnelia.tools.base.business.bootstrap.task;

import android.content.Context;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.base.util.UtilsDevice;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;

/**
 * Sets the app's platform, version and resolution (PVR), which the config manager and the
 * requests report. Must run before the remote config is downloaded.
 */
public class InitializePVRInfoTask extends BootstrapTask {

    private final String mAppVersion;

    public InitializePVRInfoTask(String appVersion) {
        super(InitializePVRInfoTask.class.getSimpleName(), true);
        mAppVersion = appVersion;
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        Context context = UOLSingleton.getInstance().getApplicationContext();
        UtilsDevice.getInstance().initPVRInfo(UtilsDevice.PLATFORM_ANDROID, mAppVersion, UtilsDisplay.getDisplayDensity(context));
        finishedWithSuccess();
    }
}
