/*
 * Holds settings for the call feature, set by Jackson through the hyphenated keys named in each
 * @JsonSetter. Missing keys keep the Kotlin defaults shown here. The two lateinit fields have no
 * default and throw if read before deserialization has set them.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class BPMConfigBean : Serializable {

    /**
     * Maps the "candidate-ips" key; if the JSON lacks it, the field stays uninitialized.
     */
    @set:JsonSetter("candidate-ips")
    lateinit var iceCandidateServers: Array<String>

    @set:JsonSetter("preferred-video-codec")
    lateinit var preferredVideoCodec: String

    /**
     * Stays 120 unless "free-usage-time" is present in the JSON.
     */
    @set:JsonSetter("free-usage-time")
    var freeUsageTime: Long = 120

    @set:JsonSetter("invite-url")
    var inviteUrl = DEFAULT_INVITE

    @set:JsonSetter("credential-login")
    var credentialLogin = DEFAULT_LOGIN

    @set:JsonSetter("credential-info-token")
    var credentialInfoToken = DEFAULT_INFO_TOKEN

    @set:JsonSetter("signaling-server")
    var signalingServer = DEFAULT_SIGNALING

    @set:JsonSetter("reconnect-retries")
    var reconnectRetries= 10
    /**
     * The min and max settings for "reconnect-range" default to 2 and 7. Nothing here checks that
     * the minimum stays at or below the maximum.
     */
    @set:JsonSetter("reconnect-range-min-time")
    var reconnectRangeMinTime: Int = 2

    @set:JsonSetter("reconnect-range-max-time")
    var reconnectRangeMaxTime: Int = 7

    //signalling reconnection
    @set:JsonSetter("signaling-max-reconns")
    var emitReconnectRetries:Int = 2

    @set:JsonSetter("signaling-emit-timeout")
    var emitReconnectTimeout : Long = 5

    /**
     * Fallback service URLs used as initial values for the credential, invite and signaling
     * fields.
     */
    companion object {
        //default services
        const val DEFAULT_LOGIN = "https://credential.chatservice.example/login"
        const val DEFAULT_INFO_TOKEN = "https://credential.chatservice.example/userinfo"
        const val DEFAULT_INVITE = "https://credential.chatservice.example/invite"
        const val DEFAULT_SIGNALING = "https://signaling.chatservice.example"
    }
}
