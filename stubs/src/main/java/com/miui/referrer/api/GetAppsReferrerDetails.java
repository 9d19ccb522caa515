// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer.api.GetAppsReferrerDetails).
package com.miui.referrer.api;

public class GetAppsReferrerDetails {

    private final String mInstallReferrer;
    private final String mInstallVersion;
    private final long mReferrerClickTimestampSeconds;
    private final long mInstallBeginTimestampSeconds;

    public GetAppsReferrerDetails(String installReferrer, String installVersion,
                                  long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        mInstallReferrer = installReferrer;
        mInstallVersion = installVersion;
        mReferrerClickTimestampSeconds = referrerClickTimestampSeconds;
        mInstallBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return mInstallReferrer;
    }

    public String getInstallVersion() {
        return mInstallVersion;
    }

    public long getReferrerClickTimestampSeconds() {
        return mReferrerClickTimestampSeconds;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return mReferrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return mInstallBeginTimestampSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return mInstallBeginTimestampSeconds;
    }
}
