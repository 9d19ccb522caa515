package br.com.obnelia.old.batepapo.model.business.geolocation

/**
 * The nearby-users stream: what each JSON block on it carries.
 */
class NearbyModel {

    /**
     * A block holds the geo session id, an invite, or nothing usable.
     */
    enum class ParsedData {
        None,
        SessionId,
        Invite
    }
}
