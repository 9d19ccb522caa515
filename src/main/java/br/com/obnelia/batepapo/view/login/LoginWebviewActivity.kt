/*
 * Runs a WebView sign-in that loads an authentication page, a checkout page or a logout page,
 * depending on the flow passed in the launching intent. onCreate reads the flow, the conversion
 * label and the social config, builds the LoginAuthModel and registers this activity as the
 * callback of the injected AuthModel. Only after that does setupViews load the first page. The
 * WebViewClient catches navigations to the app's callback scheme: the login callback hands its
 * code to getAuthToken, the redirector callback opens BillingActivity, and the logout callback
 * wipes the session. Results return through onLoginAuthSuccess or onLoginAuthError.
 */
package br.com.obnelia.batepapo.view.login

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppScreenType
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppTrack
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.view.billing.BillingActivity
import br.com.obnelia.batepapo.old.view.login.LoginNoSubscriberFragment
import br.com.obnelia.batepapo.old.view.menu.MenuFragment
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageChangeFragment
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import org.koin.android.ext.android.inject

class LoginWebviewActivity : AppCompatActivity(), LoginAuthCallback {

  /**
   * Koin resolves this lazily, on first access. That first access is the setCallback call in
   * onCreate.
   */
  private val authModel: AuthModel by inject()

  /**
   * These are the intent extra keys: ARG_LOGIN_FLOW holds a serialized LoginFlow, and
   * ARG_IN_APP_CONVERSION holds a label that is later forwarded to BillingActivity.
   */
  companion object {
    const val ARG_LOGIN_FLOW = "ARG_LOGIN_FLOW"
    const val ARG_IN_APP_CONVERSION = "ARG_IN_APP_CONVERSION"
  }

  /**
   * setupViews assigns all of these views, and loginWebview is assigned last there. Reading one
   * before its assignment throws UninitializedPropertyAccessException.
   */
  lateinit var loginContainer: View
  lateinit var loginLoading: ProgressBar
  lateinit var loginWebview: WebView
  lateinit var loginCheckoutTitle: TextView
  lateinit var loginCheckoutComplete: Button
  lateinit var loginCheckoutCancel: Button

  /**
   * When the extra is missing or is not a LoginFlow, this defaults to LOGIN_FLOW. It picks the
   * first page in setupViews and the branch taken in handleError.
   */
  lateinit var loginFlow: LoginFlow
  /**
   * Its value is null when the intent has no extras, and an empty string when extras exist but
   * lack the key. The no-subscriber dialog's positive action overwrites it before checkout.
   */
  var inAppConversion: String? = null
  /**
   * A default-constructed bean stands in when the config manager returns null.
   */
  lateinit var socialManagerConfigBean: SocialManagerConfigBean
  private lateinit var loginAuthModel: LoginAuthModel
  private val loginAuthPersistence = LoginAuthPersistence()

  enum class LoginFlow {
    LOGIN_FLOW,
    IN_APP_FLOW,
    LOGOUT_FLOW
  }

  /**
   * Removes both persistent and session cookies from the process-wide CookieManager, then flushes
   * so the removal reaches storage. The null callbacks mean the results are not observed.
   */
  private fun clearCookies() {
    CookieManager.getInstance().removeAllCookies(null)
    CookieManager.getInstance().removeSessionCookies(null)
    CookieManager.getInstance().flush()
  }

  /**
   * The AppSingleton token is always reset first, and the method then branches by flow and code;
   * LOGOUT_FLOW does nothing more. Take ERROR_NOT_A_SUBSCRIBER: in LOGIN_FLOW it opens the
   * no-subscriber dialog, while in IN_APP_FLOW it reveals the complete-form container. Any other
   * code, such as 500, tracks "login erro 500", shows an alert that finishes the activity when
   * tapped, and resets AuthModel's token.
   */
  private fun handleError(errorCode: Int) {
    AppSingleton.getInstance().resetToken()

    when (loginFlow) {
      LoginFlow.LOGIN_FLOW -> {

        when (errorCode) {

          AuthModel.ERROR_NOT_A_SUBSCRIBER -> {

            // Blanks the WebView before the dialog appears, so neither dialog action depends on
            // the page that was showing.
            loginWebview.loadUrl("about:blank")
            UOLMetricsTrackerManager.getInstance().sendTrack(InAppTrack(InAppScreenType.SCREEN_LOGIN_NO_SUBSCRIBER))

            // The positive action replaces the literal ${token} placeholder in the checkout URL
            // with AppSingleton's tempToken. For example, "…?t=${token}" with tempToken "abc"
            // becomes "…?t=abc", and that URL is loaded. The negative action loads the logout URL
            // and resets AuthModel's token.
            val loginNoSubscriberFragment = LoginNoSubscriberFragment.newInstance(
                positiveListener = {
                  val modifiedUrl = socialManagerConfigBean.uolCheckoutUrl!!.replace("\${token}", AppSingleton.getInstance().tempToken.toString())
                  UOLMetricsTrackerManager.getInstance().sendTrack(
                      InAppActionTrack(InAppScreenType.SCREEN_LOGIN_NO_SUBSCRIBER, "clicou em tornar vip"))
                  inAppConversion = "login sem assinatura"
                  loginWebview.loadUrl(modifiedUrl)
                },
                negativeListener = {
                  UOLMetricsTrackerManager.getInstance().sendTrack(
                      InAppActionTrack(InAppScreenType.SCREEN_LOGIN_NO_SUBSCRIBER, "clicou em nao tenho interesse"))
                  loginWebview.loadUrl(socialManagerConfigBean.uolLogoutUrl)
                  authModel.resetToken()
                })
            loginNoSubscriberFragment.show(supportFragmentManager, LoginNoSubscriberFragment.TAG)

          }

          else -> {
            UOLMetricsTrackerManager.getInstance().sendTrack(
                InAppActionTrack(InAppScreenType.SCREEN_ACCOUNT, "login erro $errorCode"))
            showMessage(errorCode)
            authModel.resetToken()
          }
        }

      }

      LoginFlow.IN_APP_FLOW -> {

        when (errorCode) {

          AuthModel.ERROR_NOT_A_SUBSCRIBER -> {
            // Unlike the login flow, this branch shows the in-layout container, whose buttons are
            // wired in setupViews, instead of a dialog.
            loginWebview.loadUrl("about:blank")
            UOLMetricsTrackerManager.getInstance().sendTrack(InAppTrack(InAppScreenType.SCREEN_COMPLETE_FORM))
            loginLoading.invisible()
            loginContainer.visible()

          }

          else -> {
            UOLMetricsTrackerManager.getInstance().sendTrack(
                InAppActionTrack(InAppScreenType.SCREEN_ACCOUNT, "login erro $errorCode"))
            authModel.resetToken()
            showMessage(errorCode)
          }
        }

      }

      LoginFlow.LOGOUT_FLOW -> {
      }
    }
  }

  /**
   * Call this only after loginFlow and socialManagerConfigBean are set, because the click handlers
   * and the first page load read both.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private fun setupViews() {
    loginContainer = findViewById(R.id.login_container)
    loginLoading = findViewById(R.id.login_loading)
    loginCheckoutTitle = findViewById(R.id.login_checkout_title)
    loginCheckoutComplete = findViewById(R.id.login_checkout_complete)
    loginCheckoutCancel = findViewById(R.id.login_checkout_cancel)
    // Hides the container, then loads the checkout URL using the same ${token} substitution as the
    // no-subscriber dialog, tracking both the click and the checkout screen.
    loginCheckoutComplete.setOnClickListener {
      loginContainer.invisible()

      val modifiedUrl = socialManagerConfigBean.uolCheckoutUrl!!.replace("\${token}", AppSingleton.getInstance().tempToken.toString())
      UOLMetricsTrackerManager.getInstance().sendTrack(
          InAppActionTrack(InAppScreenType.SCREEN_COMPLETE_FORM, "clicou em completar cadastro"))
      UOLMetricsTrackerManager.getInstance().sendTrack(InAppTrack(InAppScreenType.SCREEN_CHECKOUT))
      loginWebview.loadUrl(modifiedUrl)
    }
    // Loads the logout URL but leaves the container visible.
    loginCheckoutCancel.setOnClickListener {
      UOLMetricsTrackerManager.getInstance().sendTrack(
          InAppActionTrack(InAppScreenType.SCREEN_COMPLETE_FORM, "clicou em cancelar"))
      loginWebview.loadUrl(socialManagerConfigBean.uolLogoutUrl)
    }
    // The container starts hidden. Only the IN_APP_FLOW not-a-subscriber branch of handleError
    // shows it.
    loginContainer.invisible()

    loginWebview = findViewById(R.id.login_webview)
    loginWebview.settings.javaScriptEnabled = true
    loginWebview.webViewClient = object : WebViewClient() {

      @RequiresApi(Build.VERSION_CODES.M)
      override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {

      }

      override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

      }

      override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {

      }

      // Matches callbacks by a string prefix of the full URL. Returning true stops the WebView
      // from loading the custom-scheme URL, and returning false lets any other URL load normally.
      // For example, the login callback with "?code=XYZ" passes "XYZ" to getAuthToken, while the
      // same callback without a code parameter goes to handleError with ERROR_CODE_NULL.
      @TargetApi(Build.VERSION_CODES.N)
      override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when {
          request?.url.toString().startsWith("uol-bate-papo-callback://login") -> {
            val code = request?.url?.getQueryParameter("code")
            if (code != null) {
              authModel.getAuthToken(code, socialManagerConfigBean, loginAuthModel, loginFlow)
            } else {
              handleError(AuthModel.ERROR_CODE_NULL)
            }
            return true
          }
          request?.url.toString().startsWith("uol-bate-papo-callback://redirector") -> {
            finish()
            // The billing screen receives inAppConversion, possibly null or empty, under the
            // EXTRA_IN_APP_CONVERSION key.
            startActivity(Intent(this@LoginWebviewActivity, BillingActivity::class.java).apply {
              putExtra("br.com.obnelia.batepapo.EXTRA_IN_APP_CONVERSION", inAppConversion)
            })
            return true
          }
          request?.url.toString().startsWith("uol-bate-papo-callback://logout") -> {
            // Resets the token, then clears the cache (including disk files, because of true), the
            // history and the cookies. It finishes without setting a result.
            authModel.resetToken()
            loginWebview.clearCache(true)
            loginWebview.clearHistory()
            clearCookies()
            finish()
            return true
          }
          else -> return false
        }
      }

      // This string-based overload repeats the request-based logic for older platform versions, so
      // any change to one callback branch has to be mirrored in the other.
      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        when {
          url?.startsWith("uol-bate-papo-callback://login") == true -> {
            val code = Uri.parse(url).getQueryParameter("code")
            if (code != null) {
              authModel.getAuthToken(code, socialManagerConfigBean, loginAuthModel, loginFlow)
            } else {
              handleError(AuthModel.ERROR_CODE_NULL)
            }
            return true
          }
          url?.startsWith("uol-bate-papo-callback://redirector") == true -> {
            finish()
            startActivity(Intent(this@LoginWebviewActivity, BillingActivity::class.java).apply {
              putExtra("br.com.obnelia.batepapo.EXTRA_IN_APP_CONVERSION", inAppConversion)
            })
            return true
          }
          url?.startsWith("uol-bate-papo-callback://logout") == true -> {
            authModel.resetToken()
            loginWebview.clearCache(true)
            loginWebview.clearHistory()
            clearCookies()
            finish()
            return true
          }
          else -> return false
        }
      }

    }
    // LOGIN_FLOW and IN_APP_FLOW both track SCREEN_ACCOUNT and open the auth URL. LOGOUT_FLOW goes
    // straight to the logout URL without a track.
    when (loginFlow) {
      LoginFlow.LOGIN_FLOW -> {
        UOLMetricsTrackerManager.getInstance().sendTrack(InAppTrack(InAppScreenType.SCREEN_ACCOUNT))
        loginWebview.loadUrl(socialManagerConfigBean.uolAuthUrl)
      }
      LoginFlow.IN_APP_FLOW -> {
        UOLMetricsTrackerManager.getInstance().sendTrack(InAppTrack(InAppScreenType.SCREEN_ACCOUNT))
        loginWebview.loadUrl(socialManagerConfigBean.uolAuthUrl)
      }
      LoginFlow.LOGOUT_FLOW -> {
        loginWebview.loadUrl(socialManagerConfigBean.uolLogoutUrl)
      }
    }
  }

  /**
   * Formats login_error_message with the numeric code. Tapping the alert finishes the activity.
   */
  private fun showMessage(errorCode: Int) {
    if (baseContext != null) {
      val message = getString(R.string.login_error_message, errorCode)
      val dialog = LoginMessageAlert.newInstance(message)
      dialog.setOnClickListener { _, _ ->
        finish()
      }
      dialog.show(supportFragmentManager, LoginMessageAlert.TAG)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_login_webview)
    // The safe cast falls back to LOGIN_FLOW instead of throwing when the extra holds something
    // other than a LoginFlow.
    loginFlow = intent.extras?.getSerializable(ARG_LOGIN_FLOW) as? LoginFlow ?: LoginFlow.LOGIN_FLOW
    inAppConversion = intent.extras?.getString(ARG_IN_APP_CONVERSION, "")
    socialManagerConfigBean = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java)
        ?: SocialManagerConfigBean()
    // This model is built once here and passed to every getAuthToken call made from a login
    // callback.
    loginAuthModel = LoginAuthModel(loginAuthPersistence, socialManagerConfigBean)
    // Registering before setupViews means the callback is in place before any page, and so any
    // login callback, can load.
    authModel.setCallback(this)
    setupViews()
  }

  override fun onLoginAuthError(errorCode: Int) {
    handleError(errorCode)
  }

  /**
   * Subscribes all rooms, shows a toast and broadcasts INTENT_LOGGED_VIP. If this activity hosts a
   * MenuFragment in menu_fragment, it refreshes that menu; otherwise the safe cast yields null and
   * the step is skipped. Finally it shows BlockMessageChangeFragment through a lifecycle-observing
   * presenter.
   */
  override fun onLoginAuthSuccess() {
    ChatManager.getInstance().subscriberAllRooms()
    Toast.makeText(this, getString(R.string.login_success_message), Toast.LENGTH_LONG).show()
    sendBroadcast(Intent("br.com.obnelia.batepapo.INTENT_LOGGED_VIP"))
    (supportFragmentManager.findFragmentById(R.id.menu_fragment) as? MenuFragment)?.updateItemsMenu()
    DialogFragmentPresenter(this).apply {
      lifecycle.addObserver(this)
      show(
          BlockMessageChangeFragment.newInstance({
            // RESULT_OK is set only when BlockMessageChangeFragment invokes this lambda, so the
            // caller sees success only after that fragment finishes.
            setResult(Activity.RESULT_OK)
            finish()
          }),
          BlockMessageChangeFragment.TAG
      )
    }
  }

  override fun onLoginCancelled() {
  }

  override fun onLoginClicked() {
  }
}
