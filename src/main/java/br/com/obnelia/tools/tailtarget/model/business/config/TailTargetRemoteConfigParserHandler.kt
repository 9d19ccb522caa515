package br.com.obnelia.tools.tailtarget.model.business.config

import br.com.obnelia.tools.config.AbstractConfigParserConfigurator
import br.com.obnelia.tools.tailtarget.model.bean.config.TrackingTailTargetConfigBean

/**
 * Pairs the "tail-target-tracking" config tag with TrackingTailTargetConfigBean for the base
 * parser.
 */
class TailTargetRemoteConfigParserHandler : AbstractConfigParserConfigurator<TrackingTailTargetConfigBean>(TrackingTailTargetConfigBean::class.java) {

    override fun getConfigTag(): String = "tail-target-tracking"
}
