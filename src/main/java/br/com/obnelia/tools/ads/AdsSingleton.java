/*
 * Lazily created process-wide holder for ad setup: it initializes the mobile ads SDK, stores an
 * advertising id and keeps a lock-guarded map of remote custom targeting. The three-argument
 * initAds reads the ads config bean and, when ads are enabled, either hands off to a remote
 * targeting loader or, with remote targeting off, empties the map; a disabled or absent config
 * leaves the map as it was. Readers take a snapshot through getRemoteCustomTargeting, and each
 * native ad load goes to a new business object.
 */
package br.com.obnelia.tools.ads;

import android.content.Context;

import br.com.obnelia.tools.ads.controller.UOLNativeAdsListener;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.model.bean.config.AdsConfigBean;
import br.com.obnelia.tools.ads.model.business.AdsBO;
import br.com.obnelia.tools.ads.model.business.RemoteCustomTargetingBO;
import br.com.obnelia.tools.config.UOLConfigManager;

import com.google.android.gms.ads.MobileAds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AdsSingleton {
    public String mAdvertisingId;
    public static AdsSingleton sInstance;
    public final Map<String, String> mRemoteCustomTargeting = new HashMap<>();
    public final Object mRemoteCustomTargetingLock = new Object();

    /**
     * The class-level lock keeps two first calls from each creating an instance.
     */
    public static synchronized AdsSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new AdsSingleton();
        }

        return sInstance;
    }

    public AdsConfigBean getAdsBean() {
        return UOLConfigManager.getInstance().getBean(AdsConfigBean.class);
    }

    public String getAdvertisingId() {
        return mAdvertisingId;
    }

    /**
     * This is a read-only copy of the map taken under the lock: later updates do not show
     * through it, and reads through it need no lock.
     */
    public Map<String, String> getRemoteCustomTargeting() {
        synchronized (mRemoteCustomTargetingLock) {
            return Collections.unmodifiableMap(new HashMap<>(mRemoteCustomTargeting));
        }
    }

    public synchronized void initAds(Context context){
        MobileAds.initialize(
                context,
                "");
    }

    public void loadNativeAds(String section, UOLNativeAdsListener adsListener, UOLAdsConfigBean uolAdsConfigBean, Context context) {
        AdsBO adsBO = new AdsBO();
        adsBO.loadNativeAds(section, adsListener, uolAdsConfigBean, context);
    }

    public void updateRemoteCustomTargeting( Map<String, String> remoteCustomTargeting ) {
        // Clear and refill run under the same lock as the snapshot read, so a reader never sees a
        // half-replaced map.
        synchronized (mRemoteCustomTargetingLock) {
            mRemoteCustomTargeting.clear();
            mRemoteCustomTargeting.putAll(remoteCustomTargeting);
        }
    }

    public synchronized void initAds(Context context, String host, String section) {

        MobileAds.initialize(
                context,
                "");

        // The section argument is what getAdvertisingId returns afterwards.
        mAdvertisingId = section;

        AdsConfigBean adsConfigBean = getAdsBean();

        if ( adsConfigBean != null && adsConfigBean.isEnabled() ) {
            if ( adsConfigBean.getRemoteCustomTargetingBean() != null && adsConfigBean.getRemoteCustomTargetingBean().getEnabled() ) {
                RemoteCustomTargetingBO rctBo = new RemoteCustomTargetingBO();
                rctBo.loadCustomTargeting( host, section, context );
            } else {
                // With the remote targeting bean missing or disabled, targeting from an earlier
                // load is cleared.
                updateRemoteCustomTargeting( new HashMap<String, String>() );
            }
        }
    }
}
