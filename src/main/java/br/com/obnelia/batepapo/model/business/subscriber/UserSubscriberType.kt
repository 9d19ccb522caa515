/*
 * Selects which subscription handler SubscriberIntentService runs for an intent.
 */
package br.com.obnelia.batepapo.model.business.subscriber

enum class UserSubscriberType {
    USER_SUBSCRIBER_ROOM,
    USER_SUBSCRIBER_BPM_ROOM
}
