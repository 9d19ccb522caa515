/*
 * Resolves each backend endpoint by a string key: if a ServicesConfigBean is registered with
 * UOLConfigManager, the URL comes from that bean, otherwise from a built-in default constant.
 * Every public property and getKeyActive pairs one KEY_ constant with one URL_DEFAULT_ constant
 * and hands both to getUrl. There is no caching, so the choice between configured and default
 * values is made again on every read. The object holds no mutable state of its own; all shared
 * state sits in the config manager.
 */
package br.com.obnelia.batepapo.model.bean.config

import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.config.model.bean.config.ServicesConfigBean

object AppServicesConfigBean {
    //URLS DO SERVIÇOS
    const val URL_DEFAULT_HOME = "/v3/node"
    const val URL_DEFAULT_QUIT_ROOM = "/v3/session/quit"
    const val URL_DEFAULT_LOGIN = "/v3/subscriber/login"
    const val URL_DEFAULT_LOGOUT = "/v3/subscriber/logout"
    const val URL_DEFAULT_LISTEN_REQUESTS = "/v3/geo"
    const val URL_DEFAULT_NICK_VALIDATE = "/v3/users/validate"
    const val URL_DEFAULT_SEARCH_NEARBY_USER = "/v4/geo"
    const val URL_DEFAULT_GET_JOIN_GEO_TOKEN = "/v3/geo/create"
    /**
     * The "{token}" placeholder stays in the string that getUrl returns and must still be filled
     * in afterwards.
     */
    const val URL_DEFAULT_USER_INFO_TOKEN = "/v3/subscriber/userInfo/{token}"
    const val URL_DEFAULT_RENEW_LOGIN = "/v3/subscriber/userInfo"
    const val URL_DEFAULT_BLOCK_USER = "/v3/users/block"
    const val URL_DEFAULT_UNBLOCK_USER = "/v3/users/unblock"
    const val URL_DEFAULT_GET_JOIN_TOKEN = "/v3/node/{nodeId}/join"
    /**
     * Same default as URL_DEFAULT_GET_JOIN_GEO_TOKEN, but it is looked up under its own key, so
     * configuration can point the two at different endpoints.
     */
    const val URL_DEFAULT_JOIN_GEO_ROOM = "/v3/geo/create"
    /**
     * Shares "/v3/node/{nodeId}/join" with URL_DEFAULT_GET_JOIN_TOKEN; the "{nodeId}" placeholder
     * is returned unreplaced.
     */
    const val URL_DEFAULT_JOIN_ROOM = "/v3/node/{nodeId}/join"
    const val URL_DEFAULT_KEY_ACTIVE = "/v1/node/keyActive"
    const val URL_DEFAULT_SEARCH_ALL = "/v4/search"
    const val URL_DEFAULT_SEARCH_USER = "/v4/search/user"
    const val URL_DEFAULT_SEARCH_THEME = "/v4/search/theme"
    const val URL_DEFAULT_SEARCH_ROOM = "/v4/search/room"
    const val URL_DEFAULT_REPORT_ERROR = "/see/"
    const val URL_DEFAULT_STATS = "/v3/stats/"
    const val URL_DEFAULT_LEGAL_BANNER = "https://report.chatservice.example/#chat?skin=mobile"
    const val URL_DEFAULT_CHAT_ROOM_WEBSOCKET = "wss://ws.chatservice.example/v2/websocket"
    const val URL_DEFAULT_CHAT_ROOM_WS_FALLBACK = "wss://wsfour.chatservice.example/v2/websocket"
    const val URL_DEFAULT_VIP_SERVICE = "/user"
    const val URL_DEFAULT_VIP_DESCRIPTION_SERVICE = "/user/description"
    const val URL_DEFAULT_VIP_NICK_SERVICE = "/user/nick"
    const val URL_DEFAULT_VIP_NICK_COLORS_SERVICE = "/options/nick/color"
    const val URL_DEFAULT_VIP_NICK_VALIDATE = "/user/nick/validate"
    const val URL_DEFAULT_VIP_OPTIONS = "/options/all"
    const val URL_DEFAULT_INVITES_VALIDATE = "/v1b/node/check"
    /**
     * The get, save and delete blocked-message defaults are the same URL; only their keys differ.
     */
    const val URL_DEFAULT_VIP_GET_BLOCKED_MESSAGES = "https://api.chatservice.example/bpvip/user/block-messages"
    const val URL_DEFAULT_VIP_SAVE_BLOCKED_MESSAGES = "https://api.chatservice.example/bpvip/user/block-messages"
    const val URL_DEFAULT_VIP_DELETE_BLOCKED_MESSAGES = "https://api.chatservice.example/bpvip/user/block-messages"
    const val URL_DEFAULT_SESSION_REVALIDATE = "/session/revoke-suspension"
    /**
     * The "{date}" placeholder is left in the returned string for the caller to substitute.
     */
    const val URL_DEFAULT_MULTICAPTCHA = "https://chatservice.example/static/recaptcha_v3.html?date={date}"

    //chaves de acesso
    const val KEY_HOME = "bp-ws-node"
    /**
     * Lookup tags passed to ServicesConfigBean.getService; each one is paired with exactly one
     * URL_DEFAULT_ constant in the accessors below.
     */
    const val KEY_ACTIVE = "bp-key-active"
    const val KEY_QUIT_ROOM = "bp-ws-quit-room"
    const val KEY_LOGIN = "bp-ws-user-login"
    const val KEY_LOGOUT = "bp-ws-user-logout"
    const val KEY_LISTEN_REQUESTS = "bp-ws-listen-requests"
    const val KEY_NICK_VALIDATE = "bp-ws-nick-validate"
    const val KEY_SEARCH_NEARBY_USER = "bp-ws-search-nearby"
    const val KEY_GET_JOIN_GEO_TOKEN = "bp-ws-get-join-geo-token"
    const val KEY_USER_INFO_TOKEN = "bp-ws-user-info-token"
    const val KEY_RENEW_LOGIN = "bp-ws-user-renew-login"
    const val KEY_BLOCK_USER = "bp-ws-user-block"
    const val KEY_UNBLOCK_USER = "bp-ws-user-unblock"
    const val KEY_GET_JOIN_TOKEN = "bp-ws-get-join-token"
    const val KEY_JOIN_GEO_ROOM = "bp-ws-join-geo-room"
    const val KEY_JOIN_ROOM = "bp-ws-join-room"
    const val KEY_VIP_SERVICE = "bp-vip-service"
    const val KEY_SEARCH_ALL = "bp-search-all"
    const val KEY_SEARCH_USER = "bp-search-user"
    const val KEY_SEARCH_THEME = "bp-search-theme"
    const val KEY_SEARCH_ROOM = "bp-search-room"
    const val KEY_REPORT_ERROR = "bp-report-error-service"
    const val KEY_STATS = "bp-ws-stats"
    const val KEY_LEGAL_BANNER = "legal-banner-url"
    const val KEY_CHAT_ROOM_WEBSOCKET = "bp-ws-chat-room"
    const val KEY_CHAT_ROOM_WS_FALLBACK = "bp-ws-chat-room-fallback"
    const val KEY_VIP_DESCRIPTION_SERVICE = "bp-vip-description-service"
    const val KEY_VIP_NICK_SERVICE = "bp-vip-nick-service"
    const val KEY_VIP_NICK_COLORS_SERVICE = "bp-vip-nick-colors-service"
    const val KEY_VIP_NICK_VALIDATE = "bp-vip-nick-validate"
    const val KEY_VIP_OPTIONS = "bp-vip-options"
    const val KEY_INVITES_VALIDATE = "bp-ws-invites-validate"
    const val KEY_VIP_GET_BLOCKED_MESSAGES = "vip-get-blocked-messages"
    const val KEY_VIP_SAVE_BLOCKED_MESSAGES = "vip-save-blocked-messages"
    const val KEY_VIP_DELETE_BLOCKED_MESSAGES = "vip-delete-blocked-messages"
    const val KEY_SESSION_REVALIDATE = "bp-ws-session-revalidate"
    const val KEY_MULTICAPTCHA = "bp-multicaptcha-url"

    /**
     * The fallback depends only on whether a ServicesConfigBean exists, not on whether it holds
     * this tag. For example, home returns bean.getService("bp-ws-node") when a bean is registered
     * and "/v3/node" when none is. Once a bean is present, no default is ever used, whatever
     * getService returns for a given tag. The bean is fetched a second time for the actual lookup.
     */
    private fun getUrl(tag: String, urlDefault: String): String {
        return if (UOLConfigManager.getInstance().getBean(ServicesConfigBean::class.java) != null) {
            val bean = UOLConfigManager.getInstance().getBean(ServicesConfigBean::class.java)
                    ?: throw TypeCastException("null cannot be cast to non-null type br.com.obnelia.tools.config.model.bean.config.ServicesConfigBean")
            bean.getService(tag)
        } else {
            urlDefault
        }
    }

    /**
     * Each accessor uses a custom getter rather than a stored value, so every read calls getUrl
     * again and follows any change in the registered config.
     */
    val home: String get() = getUrl(KEY_HOME, URL_DEFAULT_HOME)

    val quitRoom: String get() = getUrl(KEY_QUIT_ROOM, URL_DEFAULT_QUIT_ROOM)

    val login: String get() = getUrl(KEY_LOGIN, URL_DEFAULT_LOGIN)

    val logout: String get() = getUrl(KEY_LOGOUT, URL_DEFAULT_LOGOUT)

    val listenRequest: String get() = getUrl(KEY_LISTEN_REQUESTS, URL_DEFAULT_LISTEN_REQUESTS)

    val nickValidate: String get() = getUrl(KEY_NICK_VALIDATE, URL_DEFAULT_NICK_VALIDATE)

    val searchGeoUsers: String get() = getUrl(KEY_SEARCH_NEARBY_USER, URL_DEFAULT_SEARCH_NEARBY_USER)

    val joinGeoRoomToken: String get() = getUrl(KEY_GET_JOIN_GEO_TOKEN, URL_DEFAULT_GET_JOIN_GEO_TOKEN)

    val userInfoToken: String get() = getUrl(KEY_USER_INFO_TOKEN, URL_DEFAULT_USER_INFO_TOKEN)

    val renewLogin: String get() = getUrl(KEY_RENEW_LOGIN, URL_DEFAULT_RENEW_LOGIN)

    val blockUser: String get() = getUrl(KEY_BLOCK_USER, URL_DEFAULT_BLOCK_USER)

    val unblockUser: String get() = getUrl(KEY_UNBLOCK_USER, URL_DEFAULT_UNBLOCK_USER)

    val joinToken: String get() = getUrl(KEY_GET_JOIN_TOKEN, URL_DEFAULT_GET_JOIN_TOKEN)

    val joinGeoRoom: String get() = getUrl(KEY_JOIN_GEO_ROOM, URL_DEFAULT_JOIN_GEO_ROOM)

    val joinRoom: String get() = getUrl(KEY_JOIN_ROOM, URL_DEFAULT_JOIN_ROOM)

    /**
     * Exposed as a function rather than a property, but it is resolved exactly like the
     * properties.
     */
    fun getKeyActive(): String = getUrl(KEY_ACTIVE, URL_DEFAULT_KEY_ACTIVE)

    val vip: String get() = getUrl(KEY_VIP_SERVICE, URL_DEFAULT_VIP_SERVICE)

    val searchAll: String get() = getUrl(KEY_SEARCH_ALL, URL_DEFAULT_SEARCH_ALL)

    val searchRooms: String get() = getUrl(KEY_SEARCH_ROOM, URL_DEFAULT_SEARCH_ROOM)

    val searchUsers: String get() = getUrl(KEY_SEARCH_USER, URL_DEFAULT_SEARCH_USER)

    val searchThemes: String get() = getUrl(KEY_SEARCH_THEME, URL_DEFAULT_SEARCH_THEME)

    val reportError: String get() = getUrl(KEY_REPORT_ERROR, URL_DEFAULT_REPORT_ERROR)

    val stats: String get() = getUrl(KEY_STATS, URL_DEFAULT_STATS)

    /**
     * The default is a full https URL that carries both a fragment and a query string, returned as
     * is.
     */
    val legalBannerURL: String get() = getUrl(KEY_LEGAL_BANNER, URL_DEFAULT_LEGAL_BANNER)

    /**
     * The primary and fallback websocket addresses are resolved independently under separate keys,
     * so either one can be overridden alone.
     */
    val chatRoomWebsocket: String get() = getUrl(KEY_CHAT_ROOM_WEBSOCKET, URL_DEFAULT_CHAT_ROOM_WEBSOCKET)

    val chatRoomFallback: String get() = getUrl(KEY_CHAT_ROOM_WS_FALLBACK, URL_DEFAULT_CHAT_ROOM_WS_FALLBACK)

    val vipDescriptionService: String get() = getUrl(KEY_VIP_DESCRIPTION_SERVICE, URL_DEFAULT_VIP_DESCRIPTION_SERVICE)

    val vipNick: String get() = getUrl(KEY_VIP_NICK_SERVICE, URL_DEFAULT_VIP_NICK_SERVICE)

    val vipNickColors: String get() = getUrl(KEY_VIP_NICK_COLORS_SERVICE, URL_DEFAULT_VIP_NICK_COLORS_SERVICE)

    val vipNickValidate: String get() = getUrl(KEY_VIP_NICK_VALIDATE, URL_DEFAULT_VIP_NICK_VALIDATE)

    val vipOptions: String get() = getUrl(KEY_VIP_OPTIONS, URL_DEFAULT_VIP_OPTIONS)

    val invitesValidate: String get() = getUrl(KEY_INVITES_VALIDATE, URL_DEFAULT_INVITES_VALIDATE)

    /**
     * The get, save and delete blocked-message accessors each use their own key, although all
     * three share the same default URL.
     */
    val vipBlockedMessages: String get() = getUrl(KEY_VIP_GET_BLOCKED_MESSAGES, URL_DEFAULT_VIP_GET_BLOCKED_MESSAGES)

    val vipSaveBlockedMessages: String get() = getUrl(KEY_VIP_SAVE_BLOCKED_MESSAGES, URL_DEFAULT_VIP_SAVE_BLOCKED_MESSAGES)

    val vipDeleteBlockedMessages: String get() = getUrl(KEY_VIP_DELETE_BLOCKED_MESSAGES, URL_DEFAULT_VIP_DELETE_BLOCKED_MESSAGES)

    val sessionRevalidate: String get() = getUrl(KEY_SESSION_REVALIDATE, URL_DEFAULT_SESSION_REVALIDATE)

    val multicaptcha: String get() = getUrl(KEY_MULTICAPTCHA, URL_DEFAULT_MULTICAPTCHA)
}
