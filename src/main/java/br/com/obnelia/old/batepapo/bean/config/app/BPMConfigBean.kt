/*
 * Holds connection settings bound from JSON: the invite and signaling addresses with their header
 * sets, the candidate server list, the preferred video codec, and the reconnect limits. The
 * string, array and header fields are lateinit and throw if read before binding. The numeric
 * fields keep their defaults when their keys are absent, for example 10 reconnect retries within a
 * range of 2 to 7. The class is not Serializable, unlike the other config beans here.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

class BPMConfigBean {

    @set:JsonSetter("invite-headers")
    lateinit var credentialHeaders: HeadersSocketConfigBean

    @set:JsonSetter("candidate-ips")
    lateinit var iceCandidateServers: Array<String>

    @set:JsonSetter("invite-url")
    lateinit var inviteUrl: String

    @set:JsonSetter("preferred-video-codec")
    lateinit var preferredVideoCodec: String

    @set:JsonSetter("signaling-headers")
    lateinit var signalingHeaders: HeadersSocketConfigBean

    @set:JsonSetter("signaling-server")
    lateinit var signalingServer: String

    @set:JsonSetter("reconnect-retries")
    var reconnectRetries: Int = 10

    @set:JsonSetter("reconnect-range-min-time")
    var reconnectRangeMinTime: Int = 2

    @set:JsonSetter("reconnect-range-max-time")
    var reconnectRangeMaxTime: Int = 7

    @set:JsonSetter("signaling-max-reconns")
    var emitReconnectRetries: Int = 2

    @set:JsonSetter("signaling-emit-timeout")
    var emitReconnectTimeout: Long = 5L
}
