/*
 * Holds remote app settings that Jackson fills from JSON, binding each property to a hyphenated
 * key through the @JsonSetter on its setter. Every property starts with a default, so a key
 * missing from the payload keeps that default. Nested sections are separate config beans created
 * up front, and the top-level keys map onto them one to one.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

/**
 * Java serialization writes every non-transient field, so each nested bean held here must also be
 * Serializable for the whole tree to serialize.
 */
class AppRemoteConfigBean : Serializable {

    /**
     * Keeps 100 when the payload has no "blocked-message-count" key.
     */
    var blockedMessageCount = 100
        @JsonSetter("blocked-message-count")
        set

    var websocketConfig = WebSocketConfigBean()
        @JsonSetter("websocket")
        set

    var mediaShareBean = MediaShareConfigBean()
        @JsonSetter("bp-media-share")
        set

    var bpmConfigBean = BPMConfigBean()
        @JsonSetter("bpm")
        set

    var denounceConfigBean = DenounceConfigBean()
        @JsonSetter("denounce")
        set

    var bpLoggerBean = BPLoggerConfigBean()
        @JsonSetter("bp-logger")
        set

    var emotesConfigBean = EmotesConfigBean()
        @JsonSetter("emotes")
        set

    var recaptchaConfigBean = RecaptchaConfigBean()
        @JsonSetter("recaptcha")
        set

    var dnaConfigBean = DnaConfigBean()
        @JsonSetter("dna")
        set

    var turingConfigBean = TuringConfigBean()
        @JsonSetter("turing")
        set

    var nickConfigBean = NickConfigBean()
        @JsonSetter("nick")
        set

    /**
     * Starts as an empty list rather than null, so callers can iterate it even when the key is
     * absent.
     */
    var otherThemes: List<String> = ArrayList()
        @JsonSetter("other-themes")
        set

    var aliases = HeadersConfigBean()
        @JsonSetter("aliases")
        set

    var rootThemeFqnIndex = 1
        @JsonSetter("fqn-root-theme-index")
        set

    var rootThemes = HeadersConfigBean()
        @JsonSetter("root-themes-names")
        set

    var blackFriday = false
        @JsonSetter("black-friday")
        set

    var blacklist = BlacklistConfigBean()
        @JsonSetter("blacklist")
        set

    var geoInviteConfig = GeoInviteConfigBean()
        @JsonSetter("geo-invite")
        set

    var geolocationConfig = GeolocationConfigBean()
        @JsonSetter("geolocation")
        set

    var rooms = RoomsConfigBean()
        @JsonSetter("rooms")
        set

    var salt = "rDf7"
        @JsonSetter("salt")
        set

    /**
     * Defaults to a one-entry list, which a payload with this key replaces entirely rather than
     * extends.
     */
    var specialThemesNames: List<String> = listOf("Geolocalizadas")
        @JsonSetter("special-themes-names")
        set

    var legalBannerInterval = 30
        @JsonSetter("legal-banner-interval")
        set

    var roomMetricsInterval = 300
        @JsonSetter("room-metrics-interval")
        set

    var defaultOwner = "UOL"
        @JsonSetter("default-owner")
        set

    var isIncludeNearby = true
        @JsonSetter("include-nearby")
        set

    var inAppConfig = InAppConfigBean()
        @JsonSetter("inapp")
        set

    /**
     * Empty by default, like otherThemes, so a missing key yields no entries rather than null.
     */
    var adultContent: List<String> = ArrayList()
       @JsonSetter("adult-content")
       set

    var vipInternalAdvertising = VipInternalAdvertising()
        @JsonSetter("vip-internal-advertising")
        set
}
