/*
 * Supplies device, network, foreground and user state, with every value, flags included, returned
 * as a String.
 */
package br.com.obnelia.logger.model

interface IAppScenario {
    fun isIPv6(): String
    fun localIpAddress(): String
    fun networkType(): String
    fun ipAddressWifi(): String
    fun isForeground(): String
    fun isOnline(): String
    fun userAgent(): String
    fun userId(): String
}
