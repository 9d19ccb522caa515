package br.com.obnelia.tools.fabric.model.business.config

import br.com.obnelia.tools.config.AbstractConfigParserConfigurator
import br.com.obnelia.tools.fabric.model.bean.config.FabricConfigBean

/**
 * Pairs the "fabric" config tag with FabricConfigBean for the base parser.
 */
class FabricRemoteConfigParserHandler : AbstractConfigParserConfigurator<FabricConfigBean>(FabricConfigBean::class.java) {

    override fun getConfigTag(): String = "fabric"
}
