/*
 * Gives the logger its view of network and app state as strings. Boolean facts come back as "true"
 * or "false". A missing local IP or user agent becomes an empty string.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.util.UtilsNetwork
import br.com.obnelia.logger.model.IAppScenario
import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.base.controller.network.NetworkMonitor

class AppScenario: IAppScenario {
	override fun ipAddressWifi() = UtilsNetwork.getIpAddressWifi()

	override fun isForeground() = if (UOLApplication.getInstance().isAppInBackground()) "false" else "true"

	override fun isIPv6(): String = if (UtilsNetwork.isIPv6()) "true" else "false"

	/**
	 * If NetworkMonitor is not initialised, isOnline is not called and the result is "false".
	 */
	override fun isOnline() = (NetworkMonitor.isInitialized() && NetworkMonitor.isOnline()).toString()

	override fun localIpAddress() = UtilsNetwork.getLocalIpAddress() ?: ""

	override fun networkType() = UtilsNetwork.getNetworkType()

	override fun userAgent() = AppSingleton.getInstance().userAgent ?: ""

	override fun userId() = AppSingleton.getInstance().uniqueId

}
