/*
 * Runs a browser-based login. openAuthLogin opens the auth page in a Custom Tab, and the caller
 * later passes the returned authorization code to getAuthToken. A successful token exchange stores
 * the token in AppSingleton and LoginAuthPersistence and refreshes the blocked-message list.
 * Outside LOGIN_FLOW it then checks the user profile, and in every flow it checks subscriber
 * status before reporting success. All outcomes go through the LoginAuthCallback given to
 * setCallback, so that must be set first. logout and resetToken clear the stored token state, and
 * getProxyUrl rewrites endpoints through the configured proxy.
 */
package br.com.obnelia.batepapo.view.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.login.AuthBean
import br.com.obnelia.batepapo.model.bean.login.UserProfileBean
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.bean.subscriber.SubscriberBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity.LoginFlow
import br.com.obnelia.tools.log.model.extensions.logD
import net.openid.appauth.browser.BrowserSelector
import java.net.URL
import java.util.Calendar

class AuthModel(
    val loginModel: LoginModel,
    val blockMessageModel: BlockMessageModelContract,
    val vipModel: VipUserModel
    ) {

    /**
     * Error codes passed to LoginAuthCallback.onLoginAuthError; each failure path below reports
     * one of them.
     */
    companion object {
        const val ERROR_INVALID_CONFIG = 2001
        const val ERROR_NO_BROWSER = 2002
        const val ERROR_CODE_NULL = 2003
        const val ERROR_TOKEN_EXCEPTION = 2004
        const val ERROR_NOT_A_PERSON = 2005
        const val ERROR_PERSON_SERVICES = 2006
        const val ERROR_USER_INFO = 2007
        const val ERROR_NOT_A_SUBSCRIBER = 2008
    }

    val loginAuthPersistence = LoginAuthPersistence()

    /**
     * Null until setCallback runs; every report uses ?., so with no callback set, successes and
     * errors are silently ignored.
     */
    private var callback: LoginAuthCallback? = null

    // region LoginAuth Service

    fun openAuthLogin(context: Context, socialManagerConfigBean: SocialManagerConfigBean) {
        // Any exception while launching, such as no app able to handle the intent, is reported as
        // ERROR_NO_BROWSER.
        try {
            val uri = socialManagerConfigBean.uolAuthUrl
            val customTabs = CustomTabsIntent.Builder().build()
            customTabs.launchUrl(context, Uri.parse(uri))
        } catch (e: Exception) {
            callback?.onLoginAuthError(ERROR_NO_BROWSER)
        }
    }


    /**
     * Exchanges the authorization code for a token through loginModel. Results only come back
     * through the two lambdas below, so every follow-up step runs inside successTokenFunction.
     */
    fun getAuthToken(
            code: String,
            socialManagerConfigBean: SocialManagerConfigBean,
            loginAuthModel: LoginAuthModel,
            loginFlow: LoginFlow
    ) {
        val errorTokenFunction: () -> Unit = {
            callback?.onLoginAuthError(ERROR_TOKEN_EXCEPTION)
        }

        // The token is written to AppSingleton before getBlockedMessagesFromServer, which checks
        // AppSingleton.hasToken() before it requests anything. Expiration is now plus expires_in
        // divided by 1000, added as seconds: an expires_in of 3600000 adds 3600 seconds.
        val successTokenFunction: (AuthBean) -> Unit = { authBean ->
            AppSingleton.getInstance().tempToken = authBean.access_token
            AppSingleton.getInstance().token = authBean.access_token
            AppSingleton.getInstance().tokenType = authBean.token_type
            loginAuthPersistence.persistAuthBean(authBean)

            val expiresIn = authBean.expires_in
            val expiration: Calendar = Calendar.getInstance()
            expiration.add(Calendar.SECOND, (expiresIn / 1000).toInt())
            loginAuthPersistence.persistTokenExpiration(expiration.timeInMillis)

            getBlockedMessagesFromServer()

            if (loginFlow == LoginFlow.LOGIN_FLOW) {
                // LOGIN_FLOW skips the profile check and goes straight to the subscriber check.
                getUserSubscriber(loginAuthModel)
            } else {
                // Other flows must first pass the individual-person profile check.
                getUserProfile(socialManagerConfigBean, loginAuthModel)
            }
        }

        loginModel.getAuthToken(code, socialManagerConfigBean,
            errorTokenFunction, successTokenFunction)
    }

    /**
     * The stored list is cleared up front, so old entries are gone even when there is no token and
     * no request is sent; a null response leaves the list empty.
     */
    private fun getBlockedMessagesFromServer() {
        val successBlockedMessage: (MutableList<BlockedMessage>?) -> Unit = {
            if (it != null)
                blockMessageModel.saveBlockedMessageList(it)
        }

        blockMessageModel.clearBlockedMessageList()

        // First parameter is left at its default value
        if (AppSingleton.getInstance().hasToken())
            vipModel.getVipBlockedMessages { successBlockedMessage(it) }
    }

    private fun getUserProfile(
            socialManagerConfigBean: SocialManagerConfigBean,
            loginAuthModel: LoginAuthModel
    ) {

        // The type comparison ignores case, so "individual" passes; a null profile or a null type
        // is reported as ERROR_NOT_A_PERSON.
        val successFunction: (UserProfileBean?) -> Unit = {
            if (it != null && it.type?.equals("INDIVIDUAL", true) == true) {
                getUserSubscriber(loginAuthModel)
            } else {
                callback?.onLoginAuthError(ERROR_NOT_A_PERSON)
            }
        }

        val errorFunction: () -> Unit = {
            callback?.onLoginAuthError(ERROR_PERSON_SERVICES)
        }

        loginModel.getUserProfile(socialManagerConfigBean, errorFunction, successFunction)
    }


    private fun getUserSubscriber(loginAuthModel: LoginAuthModel) {
        val errorFunction: () -> Unit = {
            callback?.onLoginAuthError(ERROR_USER_INFO)
        }

        // Success is reported only when the subscriber flag is true; a null bean counts as not a
        // subscriber.
        val successFunction: (SubscriberBean?) -> Unit = {
            if (it != null && it.subscriber) {
                callback?.onLoginAuthSuccess()
            } else {
                callback?.onLoginAuthError(ERROR_NOT_A_SUBSCRIBER)
            }
        }

        loginModel.getSubscriberForProduct(loginAuthModel, errorFunction, successFunction)
    }

    /**
     * Opens the logout URL in a Custom Tab, then clears all local token state through resetToken.
     */
    fun logout(context: Context, socialManagerConfigBean: SocialManagerConfigBean) {
        val customTabs = CustomTabsIntent.Builder().build()
        // NEW_TASK lets the tab be started from a Context that is not an Activity.
        customTabs.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Pins the tab to the first browser found. When none is found, the error is reported, but
        // the launch and resetToken below still run.
        if (BrowserSelector.getAllBrowsers(context).size > 0) {
            val browser = BrowserSelector.getAllBrowsers(context)[0]
            if (!browser.packageName.isNullOrEmpty()) {
                customTabs.intent.setPackage(browser.packageName)
            }
        } else {
            callback?.onLoginAuthError(ERROR_NO_BROWSER)
        }

        customTabs.launchUrl(context, Uri.parse(socialManagerConfigBean.uolLogoutUrl))

        resetToken()
    }

    /**
     * True only when every URL and auth credential field is non-empty and enabledNetwork maps
     * "uol" to true; a missing key gives null, which counts as false.
     */
    private fun isConfigValid(socialManagerConfigBean: SocialManagerConfigBean): Boolean {
        val uolAuthInfo = socialManagerConfigBean.uolAuthInfo
        val uolAuthProxy = socialManagerConfigBean.uolAuthProxy
        return (!socialManagerConfigBean.uolAuthUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolTokenUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolLogoutUrl.isNullOrEmpty()
                && !uolAuthInfo?.clientId.isNullOrEmpty()
                && !uolAuthInfo?.clientSecret.isNullOrEmpty()
                && !uolAuthInfo?.redirectUri.isNullOrEmpty()
                && !uolAuthInfo?.logoutRedirectUri.isNullOrEmpty()
                && !uolAuthProxy?.url.isNullOrEmpty()
                && socialManagerConfigBean.enabledNetwork["uol"] == true)
    }

    /**
     * Returns endpoint unchanged unless the config is valid, proxy keys exist and some key occurs
     * in the host. In that case it returns the proxy template with ${replacer} set to that key's
     * value and ${url} set to the path with a leading slash.
     */
    fun getProxyUrl(baseUrl: String, endpoint: String, socialManagerConfigBean: SocialManagerConfigBean): String {
        var url = baseUrl
        var path = endpoint
        var finalUrl = path

        // Passing this check guarantees that uolAuthProxy and its url are non-empty, so the !!
        // below cannot throw.
        if (isConfigValid(socialManagerConfigBean)) {

            val configUrl = socialManagerConfigBean.uolAuthProxy!!.url!!
            val configKeys = socialManagerConfigBean.uolAuthProxy?.keys

            if (configKeys != null) {
                // Full endpoint URL: take host and path from it
                if (endpoint.startsWith("http", true)) {
                    // A relative endpoint keeps baseUrl as the string that is matched against the
                    // keys.
                    val theUrl = URL(endpoint)
                    url = theUrl.host
                    path = theUrl.path
                }

                // Each matching key overwrites finalUrl, so when several keys match, the last one
                // iterated wins. Example: key "chat" with value "p1", a url containing "chat" and
                // path "v1/me" give the template with ${replacer} as "p1" and ${url} as "/v1/me".
                configKeys.map {
                    // get replacer from config
                    val key: String = it.key
                    val value: String = it.value

                    if (url.contains(key, true)) {
                        finalUrl = if (path.startsWith("/")) {
                            configUrl.replace("\${replacer}", value).replace("\${url}", path)
                        } else {
                            configUrl.replace("\${replacer}", value).replace("\${url}", "/" + path)
                        }
                    }
                }
            }
        }

        logD("getProxyUrl: $finalUrl")
        return finalUrl
    }

    fun openCheckout(context: Context, socialManagerConfigBean: SocialManagerConfigBean) {
        try {
            // Any exception here, including a null checkout URL failing the !!, is reported as
            // ERROR_NO_BROWSER. ${token} in the URL is replaced with the current AppSingleton
            // token.
            var uri = socialManagerConfigBean.uolCheckoutUrl!!
            uri = uri.replace("\${token}", AppSingleton.getInstance().token.toString())
            val customTabs = CustomTabsIntent.Builder().build()
            customTabs.launchUrl(context, Uri.parse(uri))
        } catch (e: Exception) {
            callback?.onLoginAuthError(ERROR_NO_BROWSER)
        }
    }

    /**
     * Clears the token in AppSingleton, the persisted auth bean and the blocked-message list;
     * logout calls it, and it can also be called on its own.
     */
    fun resetToken() {
        AppSingleton.getInstance().resetToken()
        loginAuthPersistence.clearAuthBean()
        blockMessageModel.clearBlockedMessageList()
    }

    fun setCallback(callback: LoginAuthCallback) {
        this.callback = callback
    }
    // endregion
}
