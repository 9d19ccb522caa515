package br.com.obnelia.tools.base;

import android.content.Context;

import br.com.obnelia.tools.base.business.lifecycle.BackgroundListener;
import br.com.obnelia.tools.base.controller.ApplicationConfigurator;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.config.model.bean.config.RemoteConfigBean;

/**
 * Shared state of the library: the application context and name, the app's background listener
 * and configurator, and the library part of the remote config.
 */
public final class UOLSingleton {

    private static UOLSingleton sInstance;

    private Context mApplicationContext;

    private String mApplicationName;

    private BackgroundListener mBackgroundListener;

    private ApplicationConfigurator mApplicationConfigurator;

    public static synchronized UOLSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new UOLSingleton();
        }
        return sInstance;
    }

    public void initUOLSingleton(String applicationName, BackgroundListener backgroundListener) {
        mApplicationName = applicationName;
        mBackgroundListener = backgroundListener;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public BackgroundListener getBackgroundListener() {
        return mBackgroundListener;
    }

    public ApplicationConfigurator getApplicationConfigurator() {
        return mApplicationConfigurator;
    }

    /**
     * @param configuratorClass class with a public no-argument constructor.
     */
    public void setConfigurator(Class<? extends ApplicationConfigurator> configuratorClass) {
        try {
            mApplicationConfigurator = configuratorClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create the configurator " + configuratorClass, e);
        }
    }

    /**
     * @return {@code true} once a remote config (downloaded or cached) has been applied.
     */
    public boolean isRemoteConfigInitialized() {
        return UOLConfigManager.getInstance().isRemoteConfigLoaded();
    }

    /**
     * @return the library section of the remote config, or its defaults when none was loaded.
     */
    public RemoteConfigBean getRemoteConfigBean() {
        RemoteConfigBean bean = UOLConfigManager.getInstance().getBean(RemoteConfigBean.class);
        return bean != null ? bean : new RemoteConfigBean();
    }
}
