// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer.api.GetAppsReferrerClient): the GetApps store is a device service this host does not have, so a connection always ends SERVICE_UNAVAILABLE.
package com.miui.referrer.api;

import android.content.Context;

public class GetAppsReferrerClient {

    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;

    public static final Companion Companion = new Companion();

    GetAppsReferrerClient() {
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        if (listener != null) {
            listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE);
        }
    }

    public boolean isReady() {
        return false;
    }

    /** There is no store to ask: no details. */
    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Service not connected");
    }

    public void endConnection() {
    }

    public static final class Companion {
        Companion() {
        }

        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        Builder() {
        }

        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
