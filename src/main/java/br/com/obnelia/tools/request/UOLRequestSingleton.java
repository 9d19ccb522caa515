package br.com.obnelia.tools.request;

import android.content.Context;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.request.model.bean.config.RequestSetupConfigBean;

/**
 * Shared request settings: the keys the communication task gives and the request setup of the
 * remote config.
 */
public final class UOLRequestSingleton {

    private static UOLRequestSingleton sInstance;

    private Context mContext;

    private String mJwtKey;

    private String mApplicationId;

    public static synchronized UOLRequestSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new UOLRequestSingleton();
        }
        return sInstance;
    }

    /**
     * @param jwtKey        key the app signs its request tokens with.
     * @param applicationId the app's id at the request services.
     */
    public void initialize(Context context, String jwtKey, String applicationId) {
        mContext = context.getApplicationContext();
        mJwtKey = jwtKey;
        mApplicationId = applicationId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getJwtKey() {
        return mJwtKey;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    /**
     * @return the "request-setup" section of the remote config, or null when none was loaded.
     */
    public RequestSetupConfigBean getRequestSetupConfigBean() {
        return UOLConfigManager.getInstance().getBean(RequestSetupConfigBean.class);
    }
}
