/*
 * Application subclass that stores itself in a static field during onCreate, registers a
 * NetworkMonitor receiver for connectivity broadcasts, and lazily builds and caches a unique id
 * and a user-agent string. getInstance returns null until onCreate has run, and getUniqueId relies
 * on it.
 */
package br.com.obnelia.batepapo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.mechanism.network.NetworkMonitor;
import br.com.obnelia.batepapo.model.business.crash.a;
import br.com.obnelia.batepapo.model.business.security.d;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;

import org.apache.commons.lang3.StringUtils;

public class ChatUOLApplication extends Application {
    private static ChatUOLApplication sInstance;

    private static String sUserAgentDefault;

    private String mUniqueId;

    @Override
     public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Registered at runtime for ConnectivityManager.CONNECTIVITY_ACTION, so NetworkMonitor
        // receives each connectivity change.
        BroadcastReceiver networkMonitor = new NetworkMonitor();
        registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ChatUOLApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before application code uses them.
        MultiDex.install(this);
    }

    /**
     * Computed by d from the remote config salt, then cached; while the config is null nothing is
     * stored, so this call returns null and the next call retries.
     */
    public String getUniqueId() {
        if (StringUtils.isEmpty(mUniqueId)) {
            d securityBusiness = new d();
            AppConfigBean appConfigBean = ChatUOLSingleton.getInstance().getAppRemoteConfig();

            if (appConfigBean != null) {
                mUniqueId = securityBusiness.getUniqueId(getInstance().getApplicationContext(), appConfigBean.getSalt());
            }
        }

        return mUniqueId;
    }

    /**
     * Built once into a static field as "Android <release> <model> <product> | App:
     * <versionName>"; if the package lookup fails, the error goes to Log and a.log, the field
     * stays null and later calls retry.
     */
    public String getUserAgent() {
        if (sUserAgentDefault == null) {
            try {
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                sUserAgentDefault = String.format("Android %s %s %s | App: %s", Build.VERSION.RELEASE, Build.MODEL, Build.PRODUCT, versionName);
            } catch(PackageManager.NameNotFoundException e) {
                Log.e("ChatUOLApp", e.getMessage());
                a.log("Error getUserAgent: " + e.getMessage());
            }
        }

        return sUserAgentDefault;
    }
}
