package br.com.obnelia.tools.push.model.bean;

/**
 * Keys of the push preferences that PushBO keeps.
 */
public enum PushPreferencesKey {
    SUBSCRIBED_TAGS_PREF_KEY,
    PENDING_SUBSCRIPTIONS_PREF_KEY
}
