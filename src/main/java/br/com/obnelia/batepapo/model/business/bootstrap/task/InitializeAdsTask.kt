/*
 * Starts ad setup on AdsTask and reports success at once, without waiting for it to finish. The
 * inner task initializes AdsSingleton with the app context, the app version and the advertising
 * id. Only if ads come back enabled does it set the interstitial start flag and reset the
 * interstitial counter.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.old.view.ads.UOLAdsInterstitial
import br.com.obnelia.batepapo.util.Utils
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton
import br.com.obnelia.tools.ads.AdsSingleton
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.base.controller.AbstractAsyncTask
import br.com.obnelia.tools.metricstracker.util.MetricsTrackerUtils

class InitializeAdsTask : BootstrapTask(InitializeAdsTask::class.java.simpleName, true) {

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    AdsTask().executeAsyncTask()
    finishedWithSuccess()
  }

  inner class AdsTask : AbstractAsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
      val context = UOLSingleton.getInstance().applicationContext
      AdsSingleton.getInstance().initAds(context, Utils.getAppVersion(),
          MetricsTrackerUtils.getAdvId(context))

      // adsBean is checked for null before isEnabled is read, so a missing bean just skips the
      // interstitial setup.
      if(AdsSingleton.getInstance().adsBean != null && AdsSingleton.getInstance().adsBean.isEnabled){
        ChatUOLSingleton.getInstance().interstitialStart = true
        UOLAdsInterstitial.getInstance().resetCount()
      }
      return null
    }
  }


}
