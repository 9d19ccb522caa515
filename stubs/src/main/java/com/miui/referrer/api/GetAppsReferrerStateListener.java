// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer.api, not served by the registry; the AppsFlyer SDK links against it).
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
