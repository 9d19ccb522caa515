package br.com.obnelia.tools.log.model.business.config

import br.com.obnelia.tools.config.AbstractConfigParserConfigurator
import br.com.obnelia.tools.log.model.bean.config.LogConfigBean

/**
 * Pairs the "log" config tag with LogConfigBean for the base parser.
 */
class LogRemoteConfigParserHandler : AbstractConfigParserConfigurator<LogConfigBean>(LogConfigBean::class.java) {

    override fun getConfigTag(): String = "log"
}
