/*
 * Holds call and signaling settings that Jackson maps from hyphenated JSON keys. The numeric
 * fields keep their defaults when keys are missing. Each lateinit property throws
 * UninitializedPropertyAccessException if it is read before its key was set.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

class BPMConfigBean {
    @set:JsonSetter("invite-url")
    lateinit var inviteUrl: String

    @set:JsonSetter("signaling-server")
    lateinit var signalingServer: String

    @set:JsonSetter("preferred-video-codec")
    lateinit var preferredVideoCodec: String

    @set:JsonSetter("candidate-ips")
    lateinit var iceCandidateServers: Array<String>

    /**
     * Both header properties use HeadersSocketConfigBean, so each gathers arbitrary key/value
     * pairs from its own JSON object.
     */
    @set:JsonSetter("invite-headers")
    lateinit var credentialHeaders: HeadersSocketConfigBean

    @set:JsonSetter("signaling-headers")
    lateinit var signalingHeaders: HeadersSocketConfigBean

    @set:JsonSetter("reconnect-retries")
    var reconnectRetries: Int = 10

    /**
     * The minimum and maximum default to 2 and 7; nothing here checks that the minimum stays below
     * the maximum.
     */
    @set:JsonSetter("reconnect-range-min-time")
    var reconnectRangeMinTime: Int = 2

    @set:JsonSetter("reconnect-range-max-time")
    var reconnectRangeMaxTime: Int = 7

    @set:JsonSetter("signaling-max-reconns")
    var emitReconnectRetries: Int = 2

    @set:JsonSetter("signaling-emit-timeout")
    var emitReconnectTimeout: Long = 5L
}
