package br.com.obnelia.tools.comscore;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.tools.comscore.model.bean.config.ComscoreConfigBean;
import br.com.obnelia.tools.config.UOLConfigManager;

/**
 * Audience measurement. The measurement SDK itself is an outside service that the app does not
 * carry, so starting it only records the publisher and the key input it would be started with.
 */
public final class Comscore {

    public static final String LOG_TAG = Comscore.class.getSimpleName();

    private static Comscore sInstance;

    private boolean mStarted;
    private String mPublisherId;
    private String mKeyInput;
    private boolean mInForeground;

    public static synchronized Comscore getInstance() {
        if (sInstance == null) {
            sInstance = new Comscore();
        }
        return sInstance;
    }

    /**
     * Starts measurement when the "comscore" config is present and enabled; otherwise it stays
     * off. The key input is kept as given.
     */
    public synchronized void init(String keyInput, Context context) {
        final ComscoreConfigBean configBean = UOLConfigManager.getInstance().getBean(ComscoreConfigBean.class);

        if (configBean != null && configBean.isEnabled()) {
            mKeyInput = keyInput;
            mPublisherId = configBean.getPublisherId();
            mStarted = true;
        } else {
            Log.e(LOG_TAG, "Comscore config is missing or disabled; measurement stays off.");
        }
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized String getPublisherId() {
        return mPublisherId;
    }

    public synchronized String getKeyInput() {
        return mKeyInput;
    }

    /** Records that a measured screen came to the foreground. */
    public synchronized void onEnterForeground() {
        mInForeground = true;
    }

    /** Records that the measured screen left the foreground. */
    public synchronized void onExitForeground() {
        mInForeground = false;
    }
}
