/*
 * Binds AppRemoteConfigBean to the shared config parser base class and supplies "app-batepapo" as
 * its config tag.
 */
package br.com.obnelia.batepapo.model.business.config

import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator

class AppRemoteConfigParserHandler : AbstractConfigParserConfigurator<AppRemoteConfigBean>(AppRemoteConfigBean::class.java) {
	override fun getConfigTag() = "app-batepapo"
}
