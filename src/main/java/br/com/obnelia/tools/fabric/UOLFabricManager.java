package br.com.obnelia.tools.fabric;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.fabric.model.FabricComponent;
import br.com.obnelia.tools.fabric.model.bean.config.FabricConfigBean;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.EnumSet;
import java.util.Set;

/**
 * Starts crash reporting (Crashlytics) and event logging (Firebase Analytics) as the "fabric"
 * config says, and tells the loggers which of them run.
 */
public final class UOLFabricManager {

    public static final String LOG_TAG = UOLFabricManager.class.getSimpleName();

    private static UOLFabricManager sInstance;

    private final Set<FabricComponent> mInitialized = EnumSet.noneOf(FabricComponent.class);
    private FirebaseAnalytics mFirebaseAnalytics;

    public static synchronized UOLFabricManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLFabricManager();
        }
        return sInstance;
    }

    /**
     * Starts each component the config enables. A missing or disabled config starts none; a
     * component already started stays started.
     */
    public synchronized void init(Context context) {
        final FabricConfigBean configBean = UOLConfigManager.getInstance().getBean(FabricConfigBean.class);

        if (configBean == null || !configBean.isEnabled()) {
            Log.e(LOG_TAG, "Fabric config is missing or disabled; crash reporting and events stay off.");
            return;
        }

        if (configBean.isCrashlyticsEnabled()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            mInitialized.add(FabricComponent.CRASHLYTICS);
        }

        if (configBean.isFirebaseEventsEnabled()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mInitialized.add(FabricComponent.FIREBASE_EVENTS);
        }
    }

    public synchronized boolean isInitialized(FabricComponent component) {
        return mInitialized.contains(component);
    }

    /** Null until FIREBASE_EVENTS is started. */
    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }
}
