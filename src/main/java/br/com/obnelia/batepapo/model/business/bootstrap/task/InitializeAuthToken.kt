/*
 * Restores the persisted auth token into AppSingleton when its stored expiration is still ahead,
 * and otherwise resets it through AuthModel; success is reported in both cases.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.login.AuthBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain

import java.util.Calendar

/**
 * Initialize Auth token with the current token stored on preferences
 * if it hasn't expired
 */

class InitializeAuthToken(val loginAuthPersistence: LoginAuthPersistence,
                          val authModel: AuthModel) :
    BootstrapTask(InitializeAuthToken::class.java.simpleName, true) {

  /**
   * Compares now with the expiration in epoch milliseconds. Only a strictly later current time
   * means expired, so 0 counts as expired while a value equal to the current instant does not.
   */
  private fun isExpired(expirationTime: Long): Boolean {
    with(Calendar.getInstance()) {
      timeInMillis = expirationTime
      return Calendar.getInstance().after(this)
    }
  }

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    val tokenExpiration = loginAuthPersistence.restoreTokenExpiration()
    val authBean: AuthBean? = loginAuthPersistence.restoreAuthBean()

    if (!isExpired(tokenExpiration)) {
      // With no stored AuthBean nothing is set, even when the expiration has not passed.
      authBean?.let {
        AppSingleton.getInstance().token = it.access_token
        // A null token_type leaves any tokenType already in AppSingleton unchanged.
        it.token_type?.let { tokenType ->
          AppSingleton.getInstance().tokenType = tokenType
        }
      }
    } else {
      authModel.resetToken()
    }
    finishedWithSuccess()
  }
}
