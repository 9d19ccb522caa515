package br.com.obnelia.tools.push.model.bean;

import android.content.Context;

import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

import java.util.List;

/**
 * The parameters of one PushBO.registerTags call.
 */
public class PushBORegisterParamBean {

    private final Context mContext;
    private final String mUrl;
    private final String mToken;
    private final String mApp;
    private final String mPlatform;
    private final List<String> mTags;
    private final boolean mKeepSubscriptionState;
    private final UIRequestListener<RegisterTagsResponseBean> mRequestListener;

    public PushBORegisterParamBean(Context context, String url, String token, String app, String platform, List<String> tags,
                                   boolean keepSubscriptionState, UIRequestListener<RegisterTagsResponseBean> requestListener) {
        mContext = context;
        mUrl = url;
        mToken = token;
        mApp = app;
        mPlatform = platform;
        mTags = tags;
        mKeepSubscriptionState = keepSubscriptionState;
        mRequestListener = requestListener;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public String getApp() {
        return mApp;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public List<String> getTags() {
        return mTags;
    }

    /**
     * The registration sends every parameter in its URL: none goes apart.
     */
    public List<KeyValuePair> getAdditionalParams() {
        return null;
    }

    public boolean isKeepSubscriptionState() {
        return mKeepSubscriptionState;
    }

    public UIRequestListener<RegisterTagsResponseBean> getRequestListener() {
        return mRequestListener;
    }
}
