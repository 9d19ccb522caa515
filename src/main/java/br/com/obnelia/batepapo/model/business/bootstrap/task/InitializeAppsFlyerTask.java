/*
 * Runs the UOLAppsFlyerManager initialization on a background thread, passing the application
 * instance and a fixed string; the task produces no result.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task;

import android.os.AsyncTask;

import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager;
import br.com.obnelia.tools.base.UOLApplication;

/**
 * Initializes the AppsFlyer SDK
 */
public class InitializeAppsFlyerTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        UOLAppsFlyerManager.getInstance().initialize(UOLApplication.getInstance(), "<GCM_PROJECT_NUMBER>");
        return null;
    }
}
