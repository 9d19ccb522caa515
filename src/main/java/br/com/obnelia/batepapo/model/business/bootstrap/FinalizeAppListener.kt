package br.com.obnelia.batepapo.model.business.bootstrap

import br.com.obnelia.tools.base.business.lifecycle.BackgroundListener

/**
 * Listener to know when the app goes to background
 */
class FinalizeAppListener : BackgroundListener {

    companion object {
        @JvmField
        val LOG_TAG: String = FinalizeAppListener::class.java.simpleName
    }

    override fun appOnBackground() {
    }
}
