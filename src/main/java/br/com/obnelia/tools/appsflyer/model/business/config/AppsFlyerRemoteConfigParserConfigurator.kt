package br.com.obnelia.tools.appsflyer.model.business.config

import br.com.obnelia.tools.appsflyer.model.bean.config.AppsFlyerConfigBean
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator

/**
 * Pairs the "appsflyer" config tag with AppsFlyerConfigBean for the base parser.
 */
class AppsFlyerRemoteConfigParserConfigurator : AbstractConfigParserConfigurator<AppsFlyerConfigBean>(AppsFlyerConfigBean::class.java) {

    override fun getConfigTag(): String = "appsflyer"
}
