package br.com.obnelia.tools.featuredapps.model.business

import br.com.obnelia.tools.config.AbstractConfigParserConfigurator
import br.com.obnelia.tools.featuredapps.model.bean.config.FeaturedAppsConfigBean

/**
 * Pairs the "featured-apps" config tag with FeaturedAppsConfigBean for the base parser.
 */
class FeaturedConfigParserHandler : AbstractConfigParserConfigurator<FeaturedAppsConfigBean>(FeaturedAppsConfigBean::class.java) {

    override fun getConfigTag(): String = "featured-apps"
}
