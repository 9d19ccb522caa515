package br.com.obnelia.tools.appsflyer;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.tools.appsflyer.model.bean.config.AppsFlyerConfigBean;
import br.com.obnelia.tools.config.UOLConfigManager;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Starts the AppsFlyer SDK as the "appsflyer" config says and reports the app's in-app events to
 * it. Events sent while the SDK is not started are dropped.
 */
public final class UOLAppsFlyerManager {

    public static final String LOG_TAG = UOLAppsFlyerManager.class.getSimpleName();

    private static UOLAppsFlyerManager sInstance;

    private Context mContext;
    private String mSenderId;
    private boolean mStarted;

    public static synchronized UOLAppsFlyerManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLAppsFlyerManager();
        }
        return sInstance;
    }

    /**
     * Starts the SDK once, when the config is enabled and carries a dev key. The sender id (the
     * push project number) is kept for the push module.
     */
    public synchronized void initialize(Context context, String senderId) {
        final AppsFlyerConfigBean configBean = UOLConfigManager.getInstance().getBean(AppsFlyerConfigBean.class);
        mSenderId = senderId;

        if (mStarted) {
            return;
        }

        if (configBean == null || !configBean.isEnabled() || StringUtils.isBlank(configBean.getDevKey())) {
            Log.e(LOG_TAG, "AppsFlyer config is missing, disabled or without a dev key; the SDK is not started.");
            return;
        }

        mContext = context.getApplicationContext();
        final AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.setDebugLog(configBean.isDebug());
        appsFlyerLib.init(configBean.getDevKey(), null, mContext);
        appsFlyerLib.start(mContext);
        mStarted = true;
    }

    public void sendEvent(UOLAppsFlyerEvent event) {
        sendEvent(event, null);
    }

    /** Parameters go under the SDK's names; null values are left out. */
    public synchronized void sendEvent(UOLAppsFlyerEvent event, Map<UOLAppsFlyerEventParam, Object> params) {
        if (event == null || !mStarted) {
            return;
        }

        final Map<String, Object> eventValues = new HashMap<>();
        if (params != null) {
            for (Map.Entry<UOLAppsFlyerEventParam, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    eventValues.put(entry.getKey().getParamName(), entry.getValue());
                }
            }
        }

        AppsFlyerLib.getInstance().logEvent(mContext, event.getEventName(), eventValues);
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized String getSenderId() {
        return mSenderId;
    }
}
