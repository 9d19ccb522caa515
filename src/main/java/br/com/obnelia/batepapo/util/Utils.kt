package br.com.obnelia.batepapo.util

import br.com.obnelia.batepapo.AppSingleton

/**
 * App helpers.
 */
object Utils {

    /**
     * The installed version name, or an empty string when it cannot be read.
     */
    @JvmStatic
    fun getAppVersion(): String = AppSingleton.getInstance().appVersion
}
