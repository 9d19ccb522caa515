package br.com.obnelia.tools.appsflyer;

import com.appsflyer.AFInAppEventType;

/**
 * The in-app events the app reports to AppsFlyer, each with the SDK's event name.
 */
public enum UOLAppsFlyerEvent {
    LOGIN(AFInAppEventType.LOGIN),
    COMPLETE_REGISTRATION(AFInAppEventType.COMPLETE_REGISTRATION),
    ADD_PAYMENT_INFO(AFInAppEventType.ADD_PAYMENT_INFO),
    SUBSCRIBE(AFInAppEventType.SUBSCRIBE),
    INITIATED_CHECKOUT(AFInAppEventType.INITIATED_CHECKOUT),
    SEARCH(AFInAppEventType.SEARCH),
    START_TRIAL(AFInAppEventType.START_TRIAL),
    CONTENT_TYPE(AFInAppEventType.CONTENT_VIEW);

    private final String mEventName;

    UOLAppsFlyerEvent(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }
}
