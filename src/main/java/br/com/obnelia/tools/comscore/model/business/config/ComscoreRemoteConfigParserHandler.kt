package br.com.obnelia.tools.comscore.model.business.config

import br.com.obnelia.tools.comscore.model.bean.config.ComscoreConfigBean
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator

/**
 * Pairs the "comscore" config tag with ComscoreConfigBean for the base parser.
 */
class ComscoreRemoteConfigParserHandler : AbstractConfigParserConfigurator<ComscoreConfigBean>(ComscoreConfigBean::class.java) {

    override fun getConfigTag(): String = "comscore"
}
