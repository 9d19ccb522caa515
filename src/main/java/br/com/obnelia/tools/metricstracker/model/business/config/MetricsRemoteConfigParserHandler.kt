package br.com.obnelia.tools.metricstracker.model.business.config

import br.com.obnelia.tools.config.AbstractConfigParserConfigurator
import br.com.obnelia.tools.metricstracker.model.bean.config.TrackingMetricsConfigBean

/**
 * Pairs the "metrics-tracking" config tag with TrackingMetricsConfigBean for the base parser.
 */
class MetricsRemoteConfigParserHandler : AbstractConfigParserConfigurator<TrackingMetricsConfigBean>(TrackingMetricsConfigBean::class.java) {

    override fun getConfigTag(): String = "metrics-tracking"
}
