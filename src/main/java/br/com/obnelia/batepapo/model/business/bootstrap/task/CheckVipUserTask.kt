/*
 * Bootstrap step that keeps a stored token only for a confirmed subscriber. When a token is
 * present, it asks LoginModel for the subscriber. The token is cleared through AuthModel on the
 * first callback, or when the second callback gets a null or non-subscriber result. Every path
 * ends in finishedWithSuccess.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.config.UOLConfigManager

class CheckVipUserTask(val loginModel: LoginModel,
                       val authModel: AuthModel,
                       val loginAuthPersistence: LoginAuthPersistence) :
        BootstrapTask(CheckVipUserTask::class.java.simpleName, true) {

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    if (AppSingleton.getInstance().hasToken()) {
      // Uses a default config bean when none is registered.
      val config: SocialManagerConfigBean = UOLConfigManager.getInstance()
          .getBean(SocialManagerConfigBean::class.java) ?: SocialManagerConfigBean()

      // This local LoginAuthModel shadows the authModel property, so the callbacks use
      // this.authModel to reach the injected AuthModel.
      val authModel = LoginAuthModel(loginAuthPersistence, config)

      loginModel.getSubscriberForProduct(authModel, {
        this.authModel.resetToken()
        finishedWithSuccess()
      }, { subscriberBean ->
        if (subscriberBean == null || !subscriberBean.subscriber)
          this.authModel.resetToken()
        finishedWithSuccess()
      })
    } else {
      finishedWithSuccess()
    }
  }
}
