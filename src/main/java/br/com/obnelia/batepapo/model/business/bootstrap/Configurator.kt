/*
 * Supplies the config manager's IConfigurator with the app platform and version from UtilsDevice
 * and the application name from UOLSingleton, read fresh on each call.
 */
package br.com.obnelia.batepapo.model.business.bootstrap

import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.util.UtilsDevice
import br.com.obnelia.tools.config.IConfigurator

class Configurator : IConfigurator {
    override fun getAppPlatform(): String = UtilsDevice.getInstance().appPlatform
    override fun getAppVersion(): String = UtilsDevice.getInstance().appVersion
    override fun getApplicationName(): String = UOLSingleton.getInstance().applicationName
}
