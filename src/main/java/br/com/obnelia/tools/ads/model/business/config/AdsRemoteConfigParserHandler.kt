package br.com.obnelia.tools.ads.model.business.config

import br.com.obnelia.tools.ads.model.bean.config.AdsConfigBean
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator

/**
 * Pairs the "ads" config tag with AdsConfigBean for the base parser.
 */
class AdsRemoteConfigParserHandler : AbstractConfigParserConfigurator<AdsConfigBean>(AdsConfigBean::class.java) {

    override fun getConfigTag(): String = "ads"
}
