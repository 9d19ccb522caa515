package br.com.obnelia.tools.push.model.business;

import android.content.Context;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.push.model.bean.PushBORegisterParamBean;
import br.com.obnelia.tools.push.model.bean.PushBean;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device's push registration: its token, its tags and the listeners of token changes.
 */
public final class PushManager {

    public static final String PLATFORM = "android";

    private static PushManager sInstance;

    private final PushBO mBO = new PushBO();

    private final List<PushTokenRefreshListener> mListeners = new ArrayList<>();

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /**
     * The push settings of the remote config; null while the config has no push section.
     */
    public PushBean getPushBean() {
        return UOLConfigManager.getInstance().getBean(PushBean.class);
    }

    /**
     * Push is set up once the config holds its settings.
     */
    public boolean isInitialized() {
        return getPushBean() != null;
    }

    public List<PushTokenRefreshListener> getListeners() {
        return mListeners;
    }

    public String getCurrentDeviceToken() {
        return FirebaseMessaging.getInstance().getToken();
    }

    public List<String> getRegisteredTags() {
        return new ArrayList<>(mBO.getTagsForRegistration(UOLSingleton.getInstance().getApplicationContext()));
    }

    /**
     * Sends the device token with its tags to the config's register URL, when push is enabled.
     */
    public void registerPush(boolean keepSubscriptionState, Context context) {
        PushBean bean = getPushBean();
        if (bean != null && bean.isEnabled()) {
            mBO.registerTags(new PushBORegisterParamBean(context, bean.getRegisterUrl(), getCurrentDeviceToken(), bean.getApp(),
                    PLATFORM, new ArrayList<>(mBO.getTagsForRegistration(context)), keepSubscriptionState, null));
        }
    }
}
