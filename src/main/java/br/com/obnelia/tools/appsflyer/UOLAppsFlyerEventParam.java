package br.com.obnelia.tools.appsflyer;

import com.appsflyer.AFInAppEventParameterName;

/**
 * The event parameters the app sends with AppsFlyer events, each with the SDK's parameter name.
 */
public enum UOLAppsFlyerEventParam {
    REVENUE(AFInAppEventParameterName.REVENUE),
    CURRENCY(AFInAppEventParameterName.CURRENCY),
    CONTENT_TYPE(AFInAppEventParameterName.CONTENT_TYPE);

    private final String mParamName;

    UOLAppsFlyerEventParam(String paramName) {
        mParamName = paramName;
    }

    public String getParamName() {
        return mParamName;
    }
}
