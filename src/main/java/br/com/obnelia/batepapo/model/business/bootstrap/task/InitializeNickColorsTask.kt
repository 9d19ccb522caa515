/*
 * Bootstrap step that loads the VIP nick color list into NickVipSingleton. It asks the injected
 * model first and reads a bundled JSON asset when that request reports failure. The task ends with
 * an error only if that fallback cannot be read or parsed.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import org.koin.core.KoinComponent
import org.koin.core.inject

class InitializeNickColorsTask : BootstrapTask(InitializeNickColorsTask::class.java.simpleName, true), KoinComponent {

    val model: VipUserModel by inject()

    val mapper: ObjectMapper by inject()

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        // A null list leaves the singleton's current list untouched, yet the task still reports
        // success.
        fun success(nickColors : List<VipDescriptionOptionsBean>?) {
            nickColors?.let {
                NickVipSingleton.instance.nickColorList = nickColors
            }
            finishedWithSuccess()
        }

        // Falls back to the color list bundled in the app assets
        fun error() {
            try {
                val colorsString = AppSingleton.instance.appContext.assets.open(FALLBACK_FILE).bufferedReader().use { it.readText() }
                // The anonymous TypeReference keeps the element type at runtime, so Jackson builds
                // VipDescriptionOptionsBean items instead of generic maps.
                val colorList : List<VipDescriptionOptionsBean> = mapper.readValue(colorsString, object : TypeReference<List<VipDescriptionOptionsBean>>() {})
                NickVipSingleton.instance.nickColorList = colorList
                finishedWithSuccess()
            } catch (ex: Exception) {
                ex.printStackTrace()
                finishedWithError()
            }
        }

        // The error callback is passed first and the success callback second; one of them must end
        // the task, since nothing after this call does.
        model.requestVipNickColors(::error, ::success)

    }

    companion object {
        const val FALLBACK_FILE = "nick-colors-list.json"
        private val TAG by lazy { InitializeNickColorsTask::class.java.simpleName }
    }

}
