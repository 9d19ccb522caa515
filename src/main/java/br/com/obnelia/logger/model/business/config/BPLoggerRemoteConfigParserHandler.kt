/*
 * Ties the shared config parser base class to BPLoggerConfigBean by passing it the bean's class.
 * It also names "bp-logger" as its config tag through getConfigTag.
 */
package br.com.obnelia.logger.model.business.config

import br.com.obnelia.logger.model.config.bean.BPLoggerConfigBean
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator

class BPLoggerRemoteConfigParserHandler: AbstractConfigParserConfigurator<BPLoggerConfigBean>(BPLoggerConfigBean::class.java) {

    override fun getConfigTag(): String {
        return "bp-logger"
    }
}
