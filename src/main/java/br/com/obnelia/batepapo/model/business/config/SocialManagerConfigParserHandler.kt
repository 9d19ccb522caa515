/*
 * Binds SocialManagerConfigBean to the shared config parser base class and supplies
 * "social-manager" as its config tag.
 */
package br.com.obnelia.batepapo.model.business.config

import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator

class SocialManagerConfigParserHandler : AbstractConfigParserConfigurator<SocialManagerConfigBean>(SocialManagerConfigBean::class.java) {
	override fun getConfigTag() = "social-manager"
}
