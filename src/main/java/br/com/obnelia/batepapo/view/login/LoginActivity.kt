/*
 * Drives the login screen through a browser-based auth round trip. onResume opens the login page
 * once, and the callback comes back through onNewIntent, whose URI host sets one of three step
 * flags that the next onResume acts on. A login callback's code is exchanged for a token, a
 * redirect callback hands off to the billing screen, and a logout callback closes the screen.
 * Results arrive through the LoginAuthCallback methods, and errors go to handleError, which either
 * shows an alert that finishes the activity or, in the in-app flow, reveals the checkout buttons.
 */
package br.com.obnelia.batepapo.view.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.view.billing.BillingActivity
import br.com.obnelia.batepapo.old.view.login.LoginNoSubscriberFragment
import br.com.obnelia.batepapo.old.view.menu.MenuFragment
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageChangeFragment
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.config.UOLConfigManager

import org.koin.android.ext.android.inject

class LoginActivity : AppCompatActivity(), LoginAuthCallback {

    companion object {
        /**
         * Compared against the host of the callback URI in onNewIntent, not its scheme or path.
         */
        private const val CALLBACK_LOGIN = "login"
        private const val CALLBACK_LOGOUT = "logout"
        private const val CALLBACK_REDIRECT: String = "redirector"

        const val ARG_IN_APP_CONVERSION = "ARG_IN_APP_CONVERSION"
        const val ARG_LOGIN_FLOW = "ARG_LOGIN_FLOW"
    }

    /**
     * Selects how handleError treats errors; onResume maps it by name onto
     * LoginWebviewActivity.LoginFlow, so both enums need the same constant names.
     */
    enum class LoginFlow {
        LOGIN_FLOW,
        IN_APP_FLOW
    }

    private val authModel: AuthModel by inject()

    private lateinit var loginLoading: ProgressBar
    private lateinit var loginCheckoutComplete: Button
    private lateinit var loginCheckoutCancel: Button
    private lateinit var loginCheckoutTitle: TextView

    private lateinit var socialManagerConfigBean: SocialManagerConfigBean
    private lateinit var loginFlow: LoginFlow

    private var inAppConversion: String? = null

    private val loginAuthPersistence = LoginAuthPersistence()
    private var loginAuthModel: LoginAuthModel? = null

    /**
     * Authorization code from the last callback URI; it is null when the query has no code
     * parameter, which onResume then reports as an error.
     */
    private var code: String? = null

    /**
     * Step flags written together in onNewIntent, so at most one of them is true; a host that
     * matches no constant leaves them unchanged.
     */
    private var exchangeCode = false
    private var checkoutResult = false
    private var logout = false
    /**
     * Lets the login page open only once; a later resume with no recognized callback closes the
     * screen instead of reopening the page.
     */
    private var hasShownLogin = false

    /**
     * Shows an alert and clears the token for most errors. Only the not-a-subscriber case keeps
     * the token, offering a dialog in LOGIN_FLOW or the checkout buttons in IN_APP_FLOW. For
     * example, 2008 in the in-app flow hides the spinner and shows the three checkout views.
     */
    private fun handleError(errorCode: Int) {
        if (loginFlow == LoginFlow.LOGIN_FLOW) {
            // 2008: the user is not a subscriber
            if (errorCode != AuthModel.ERROR_NOT_A_SUBSCRIBER) {
                showMessage(errorCode)
                authModel.resetToken()
            } else {
                LoginNoSubscriberFragment.newInstance({}, {}).also {
                    it.show(supportFragmentManager, LoginNoSubscriberFragment.TAG)
                }
            }
        } else if (loginFlow == LoginFlow.IN_APP_FLOW) {
            if (errorCode != AuthModel.ERROR_NOT_A_PERSON) {
                if (errorCode != AuthModel.ERROR_NOT_A_SUBSCRIBER) {
                    authModel.resetToken()
                    showMessage(errorCode)
                } else {
                    // Offer the checkout to a user without a subscription
                    loginLoading.invisible()
                    loginCheckoutTitle.visible()
                    loginCheckoutComplete.visible()
                    loginCheckoutCancel.visible()
                }
            } else {
                authModel.resetToken()
                showMessage(errorCode)
            }
        }
    }

    /**
     * True only when every URL and client setting is non-empty and the network map marks the key
     * "uol" as enabled; a missing key or a false value fails the check.
     */
    private fun isConfigValid() =
        !socialManagerConfigBean.uolAuthUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolTokenUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolLogoutUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.clientId.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.clientSecret.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.redirectUri.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.logoutRedirectUri.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthProxy?.url.isNullOrEmpty()
                && (socialManagerConfigBean.enabledNetwork["uol"] == true)

    /**
     * The error code is formatted into the message string, and tapping the alert's button finishes
     * the activity.
     */
    private fun showMessage(errorCode: Int) {
        if (baseContext != null) {
            val message = this.getString(R.string.login_error_message, errorCode)
            LoginMessageAlert.newInstance(message).apply {
                setOnClickListener { _, _ -> finish() }
            }.also {
                it.show(supportFragmentManager, LoginMessageAlert.TAG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // A missing extra or a value of another type falls back to LOGIN_FLOW; inAppConversion
        // becomes "" when the key is absent but stays null when the intent has no extras at all.
        loginFlow = (intent.extras?.getSerializable(ARG_LOGIN_FLOW) as? LoginFlow) ?: LoginFlow.LOGIN_FLOW
        inAppConversion = intent.extras?.getString(ARG_IN_APP_CONVERSION, "")

        loginLoading = findViewById(R.id.login_loading)
        loginCheckoutTitle = findViewById(R.id.login_checkout_title)
        loginCheckoutComplete = findViewById(R.id.login_checkout_complete)
        loginCheckoutCancel = findViewById(R.id.login_checkout_cancel)

        // Both click handlers read socialManagerConfigBean only when clicked, so assigning it
        // further down in onCreate is enough.
        loginCheckoutCancel.setOnClickListener {
            finish()
            authModel.logout(
                it.context,
                socialManagerConfigBean
            )
        }

        loginCheckoutComplete.setOnClickListener {
            loginLoading.visible()
            authModel.openCheckout(this, socialManagerConfigBean)
        }

        loginCheckoutTitle.invisible()
        loginCheckoutComplete.invisible()
        loginCheckoutCancel.invisible()

        // Without a stored bean an empty one is used, which fails isConfigValid and makes onResume
        // report the invalid-config error.
        socialManagerConfigBean =
            UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java)
                ?: SocialManagerConfigBean()

        loginAuthModel = LoginAuthModel(loginAuthPersistence, socialManagerConfigBean)
        // Registers this activity to receive onLoginAuthSuccess and onLoginAuthError from the auth
        // model.
        authModel.setCallback(this)
    }

    override fun onLoginClicked() {}

    override fun onLoginCancelled() {}

    override fun onLoginAuthError(errorCode: Int) {
        handleError(errorCode)
    }

    /**
     * After a successful token exchange, subscribes to all rooms, broadcasts the VIP login action
     * and refreshes the menu if its fragment is present. It returns RESULT_OK and finishes only
     * once the block-message dialog calls back.
     */
    override fun onLoginAuthSuccess() {
        ChatManager.getInstance().subscriberAllRooms()

        Toast.makeText(
            this, getString(R.string.login_success_message),
            Toast.LENGTH_LONG
        ).show()

        val intent = Intent("br.com.obnelia.batepapo.INTENT_LOGGED_VIP")
        sendBroadcast(intent)

        (supportFragmentManager.findFragmentById(R.id.menu_fragment) as? MenuFragment)?.updateItemsMenu()

        DialogFragmentPresenter(this).also {
            lifecycle.addObserver(it)
            it.show(
                BlockMessageChangeFragment.newInstance {
                    setResult(Activity.RESULT_OK)
                    finish()
                },
                BlockMessageChangeFragment.TAG
            )
        }
    }

    /**
     * Android delivers the callback here before onResume, so the flags set below are in place when
     * onResume branches on them.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        code = intent?.data?.getQueryParameter("code")
        intent?.data?.scheme
        // The callback host tells which step of the auth flow returned
        when (intent?.data?.host) {
            CALLBACK_REDIRECT -> {
                exchangeCode = false
                checkoutResult = true
                logout = false
            }
            CALLBACK_LOGIN -> {
                exchangeCode = true
                checkoutResult = false
                logout = false
            }
            CALLBACK_LOGOUT -> {
                exchangeCode = false
                checkoutResult = false
                logout = true
            }
        }
    }

    /**
     * Marks the app as being in the foreground each time this screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        UOLApplication.getInstance().setAppInBackground(false)
    }

    /**
     * The order of checks matters: a token exchange wins over a checkout result, which wins over
     * logout. With no flag set, the first resume opens the login page.
     */
    override fun onResume() {
        super.onResume()
        if (isConfigValid()) {
            when {
                exchangeCode == true -> {
                    // 2003: no authorization code in the callback; a code is exchanged for the token
                    if (code == null) {
                        handleError(AuthModel.ERROR_CODE_NULL)
                    } else {
                        // The !! on loginAuthModel relies on onCreate having built it before the
                        // first resume.
                        authModel.getAuthToken(code!!, socialManagerConfigBean, loginAuthModel!!, LoginWebviewActivity.LoginFlow.valueOf(loginFlow.name))
                    }
                }
                checkoutResult == true -> {
                    finish()
                    // The screen finishes before the billing screen starts, passing along the
                    // in-app conversion value read in onCreate.
                    Intent(this, BillingActivity::class.java).apply {
                        putExtra("br.com.obnelia.batepapo.EXTRA_IN_APP_CONVERSION", inAppConversion)
                    }.also {
                        startActivity(it)
                    }
                }
                logout == true -> {
                    finish()
                }
                else -> {
                    if (!hasShownLogin) {
                        authModel.openAuthLogin(this, socialManagerConfigBean)
                        hasShownLogin = true
                    } else {
                        finish()
                    }
                }
            }
        } else {
            // 2001: invalid auth configuration
            handleError(AuthModel.ERROR_INVALID_CONFIG)
        }
    }

}
