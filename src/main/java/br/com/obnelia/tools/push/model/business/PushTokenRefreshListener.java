package br.com.obnelia.tools.push.model.business;

/**
 * Told by BaseFirebaseMessagingService when the device's push token changes.
 */
public interface PushTokenRefreshListener {
    void onPushTokenRefresh(String token);
}
