/*
 * Runs an OAuth authorization-code login with AppAuth against the configured server, then checks
 * that the account may use the app. login() validates the config, creates a fresh
 * AuthorizationService and runs LoginAsync, which builds the request intent on a worker thread and
 * starts it from the Fragment or Activity under LOGIN_RESULT_REQUEST_CODE. The host must pass the
 * result to processActivityResult, which exchanges the code for tokens through that same service.
 * CustomTokenResponse stores the tokens, loads blocked messages, then checks profile type and
 * subscription and reports success or an error code to the LoginAuthCallback. Later failures and
 * logout clear the stored token, and getProxyUrl rewrites endpoints through a proxy template.
 */
package br.com.obnelia.batepapo.model.business.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.log.model.extensions.logD
import br.com.obnelia.tools.log.model.extensions.logE
import br.com.obnelia.tools.log.model.extensions.logW
import br.com.obnelia.tools.parser.util.UtilsString

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.BrowserSelector
import net.openid.appauth.connectivity.ConnectionBuilder

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Keeps at most one AuthorizationService in authorizationService; login() replaces it and finish()
 * disposes it.
 */
class LoginAuthModel(
    private val loginAuthPersistence: LoginAuthPersistence,
    private val socialManagerConfigBean: SocialManagerConfigBean
) : KoinComponent {
    /**
     * The ERROR_ codes are what LoginAuthCallback.onLoginAuthError receives;
     * LOGIN_RESULT_REQUEST_CODE is the only request code processActivityResult acts on.
     */
    companion object {
        /**
         * Header name that TokenConnectionBuilder adds to every connection it opens.
         */
        const val DATE_PARAM = "date"
        const val LOGIN_RESULT_REQUEST_CODE = 666
        const val ERROR_INVALID_CONFIG = 1001
        const val ERROR_REQUEST_NULL = 1002
        const val ERROR_NO_BROWSER = 1003
        const val ERROR_RESPONSE_NULL = 1004
        const val ERROR_INTENT_NULL = 1005
        const val ERROR_TOKEN_EXCEPTION = 1006
        const val ERROR_TOKEN_RESPONSE_NULL = 1007
        const val ERROR_URL = 1008
        const val ERROR_NOT_A_PERSON = 1009
        const val ERROR_PERSON_SERVICES = 1010
        const val ERROR_USER_INFO = 1011
        const val ERROR_NOT_A_SUBSCRIBER = 1012
        const val ERROR_CANCEL_COMPLETE_CHECKOUT = 1013
    }

    /**
     * Resolved lazily through Koin on first use, which is why the class implements KoinComponent.
     */
    private val blockMessageModel by inject<BlockMessageModelContract>()
    private val vipModel by inject<VipUserModel>()
    private val loginModel by inject<LoginModel>()

    inner class LoginAsync(
        activity: Activity?,
        fragment: Fragment?,
        private val authorizationService: AuthorizationService,
        loginAuthCallback: LoginAuthCallback
    ) : AsyncTask<Void?, Void?, Intent?>() {

        // Weak references let the UI objects be collected while the task runs; if they are gone by
        // onPostExecute, nothing is started and no error is reported.
        private val activity = WeakReference(activity)

        private val fragment = WeakReference(fragment)

        private val authCallback = WeakReference(loginAuthCallback)

        // Starts as ERROR_URL and is overwritten only for a null request or a missing browser, so
        // any other exception in doInBackground is reported as ERROR_URL.
        private var errorCode = ERROR_URL

        // Returns null when either URL fails UtilsString.isUrlValid. clientId and redirectUri are
        // force-unwrapped, so a null one throws, and doInBackground turns that into ERROR_URL.
        fun createAuthRequest(
            socialManagerConfigBean: SocialManagerConfigBean
        ): AuthorizationRequest? {
            var authRequest: AuthorizationRequest? = null
            if (!UtilsString.isUrlValid(socialManagerConfigBean.uolAuthUrl)
                || !UtilsString.isUrlValid(socialManagerConfigBean.uolTokenUrl)
            ) {
                return authRequest
            }

            val serviceConfiguration = AuthorizationServiceConfiguration(
                Uri.parse(socialManagerConfigBean.uolAuthUrl),
                Uri.parse(socialManagerConfigBean.uolTokenUrl)
            )

            // ResponseTypeValues.CODE asks for an authorization code, which
            // handleAuthorizationResponse later trades for tokens.
            val builder = AuthorizationRequest.Builder(
                serviceConfiguration,
                socialManagerConfigBean.uolAuthInfo?.clientId!!,
                ResponseTypeValues.CODE,
                Uri.parse(socialManagerConfigBean.uolAuthInfo?.redirectUri!!)
            )

            authRequest = builder.build()

            return authRequest
        }

        // Runs off the main thread, so the errors found here are kept and reported from
        // onPostExecute.
        override fun doInBackground(vararg voids: Void?): Intent? {
            var authIntent: Intent? = null
            try {
                val authRequest = createAuthRequest(socialManagerConfigBean)
                if (authRequest != null) {
                    try {
                        authIntent = authorizationService.getAuthorizationRequestIntent(authRequest)
                        logW("Async authorization request done")
                    } catch (e: ActivityNotFoundException) {
                        logW("Usuário sem browser instalado!")
                        // The intent stays null, so onPostExecute reports this error; the same
                        // happens with ERROR_REQUEST_NULL.
                        errorCode = ERROR_NO_BROWSER
                    }
                } else {
                    errorCode = ERROR_REQUEST_NULL
                }
            } catch (e: Exception) {
                // Reached when the service was disposed before this ran, or when createAuthRequest
                // throws; authIntent stays null and errorCode keeps its value.
                logW("AuthorizationService has been disposed")
            }
            return authIntent
        }

        // Runs on the main thread after doInBackground, with its return value.
        override fun onPostExecute(authIntent: Intent?) {
            if (authIntent != null) {
                // When both an Activity and a Fragment were given, only the Fragment starts the
                // authorization intent.
                fragment.get()?.startActivityForResult(authIntent, LOGIN_RESULT_REQUEST_CODE)
                    ?: activity.get()?.startActivityForResult(authIntent, LOGIN_RESULT_REQUEST_CODE)
            } else {
                authCallback.get()?.onLoginAuthError(errorCode)
            }
            // Clears all three references after one use, so the task holds none of them
            // afterwards.
            activity.clear()
            fragment.clear()
            authCallback.clear()
        }
    }

    /**
     * AppAuth opens its HTTP connections through this builder, including the token exchange; each
     * request gets a date header holding Date().toString() in the JVM default format and time
     * zone.
     */
    class TokenConnectionBuilder : ConnectionBuilder {
        @Throws(IOException::class)
        override fun openConnection(uri: Uri): HttpURLConnection {
            val url = URL(uri.toString())
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.addRequestProperty(
                DATE_PARAM,
                Date().toString()
            )
            return urlConnection
        }
    }

    /**
     * Inner class so the callback can reach the outer persistence and models after the token
     * exchange finishes.
     */
    inner class CustomTokenResponse constructor(
        private val authState: AuthState,
        private val loginAuthCallback: LoginAuthCallback
    ) : AuthorizationService.TokenResponseCallback {
        override fun onTokenRequestCompleted(
            tokenResponse: TokenResponse?,
            exception: AuthorizationException?
        ) {
            // An exception takes precedence; a response is used only when no exception came back.
            if (exception != null) {
                logW("Não foi possível recuperar o token. $exception")
                loginAuthCallback.onLoginAuthError(ERROR_TOKEN_EXCEPTION)
            } else if (tokenResponse != null) {
                authState.update(tokenResponse, null)
                loginAuthPersistence.persistTokenResponse(tokenResponse)
                // The access token is always overwritten, but tokenType is replaced only when the
                // response carries a non-empty one, otherwise the previous value stays.
                with(AppSingleton.getInstance()) {
                    token = tokenResponse.accessToken
                    if (!tokenResponse.tokenType.isNullOrEmpty()) {
                        tokenType = tokenResponse.tokenType!!
                    }
                }
                logW("Token de Acesso e Token id recebidos")
                // Blocked messages are requested before the profile check; if the check later
                // fails, resetToken clears that list again.
                getBlockedMessagesFromServer()
                getUserProfile(loginAuthCallback)
            } else {
                logW("Estado inválido, tokenResponse == null e exception == null.")
                loginAuthCallback.onLoginAuthError(ERROR_TOKEN_RESPONSE_NULL)
            }
        }
    }

    /**
     * Set only in login(); handleAuthorizationResponse needs it non-null to run the token
     * exchange.
     */
    private var authorizationService: AuthorizationService? = null
    private fun createAppAuthConfiguration(): AppAuthConfiguration {
        return AppAuthConfiguration.Builder()
            .setConnectionBuilder(TokenConnectionBuilder()).build()
    }

    /**
     * Nulling after dispose lets handleAuthorizationResponse see that no usable service is left.
     */
    private fun finishService() {
        authorizationService?.dispose()
        authorizationService = null
    }

    /**
     * The list is cleared first, so without a token it stays empty; the callback saves a list only
     * when it is non-null.
     */
    private fun getBlockedMessagesFromServer() {
        blockMessageModel.clearBlockedMessageList()
        if (AppSingleton.getInstance().hasToken()) {
            vipModel.getVipBlockedMessages { blockedMessages ->
                blockedMessages?.run {
                    blockMessageModel.saveBlockedMessageList(this)
                }
            }
        }
    }

    /**
     * First lambda is the failure path, second the result. Only a profile whose type equals
     * INDIVIDUAL, ignoring case, goes on: "individual" passes, while a null profile, null type or
     * any other value resets the token with ERROR_NOT_A_PERSON.
     */
    private fun getUserProfile(loginAuthCallback: LoginAuthCallback) {
        loginModel.getUserProfile(
            socialManagerConfigBean,
            {
                resetToken()
                loginAuthCallback.onLoginAuthError(ERROR_PERSON_SERVICES)
            },
            { userProfileBean ->
                if (userProfileBean == null || userProfileBean.type?.equals(
                        "INDIVIDUAL",
                        true
                    ) != true
                ) {
                    resetToken()
                    loginAuthCallback.onLoginAuthError(ERROR_NOT_A_PERSON)
                } else {
                    getUserSubscriber(loginAuthCallback)
                }
            }
        )
    }

    private fun getUserSubscriber(loginAuthCallback: LoginAuthCallback) {
        // A new LoginAuthModel with the same persistence and config is passed on; its own
        // authorizationService is null.
        val model = LoginAuthModel(loginAuthPersistence, socialManagerConfigBean)
        loginModel.getSubscriberForProduct(
            model,
            {
                resetToken()
                loginAuthCallback.onLoginAuthError(ERROR_USER_INFO)
            },
            { subscriberBean ->
                if (subscriberBean?.subscriber == true) {
                    loginAuthCallback.onLoginAuthSuccess()
                } else {
                    resetToken()
                    loginAuthCallback.onLoginAuthError(ERROR_NOT_A_SUBSCRIBER)
                }
            })
    }

    private fun handleAuthorizationResponse(intent: Intent?, loginAuthCallback: LoginAuthCallback) {
        if (intent != null) {
            // Both are read from the same intent; the AuthState below keeps the exception
            // alongside the response.
            val authResponse = AuthorizationResponse.fromIntent(intent)
            val authException = AuthorizationException.fromIntent(intent)
            // The service is set only by login() after isConfigValid(), so clientSecret is
            // non-null below; finishService() and finish() dispose and null it.
            if (authResponse != null && authorizationService != null) {
                val authState = AuthState(authResponse, authException)
                logD("Resposta da autenticação recebida")
                val clientAuth = ClientSecretPost(socialManagerConfigBean.uolAuthInfo?.clientSecret!!)
                // ClientSecretPost sends the client secret in the token request body;
                // CustomTokenResponse receives the outcome.
                authorizationService?.performTokenRequest(
                    authResponse.createTokenExchangeRequest(),
                    clientAuth,
                    CustomTokenResponse(authState, loginAuthCallback)
                )
            } else {
                logE("handleAuthorizationResponse: onError with response and authorizationService: $authResponse / $authorizationService")
                loginAuthCallback.onLoginAuthError(ERROR_RESPONSE_NULL)
            }
        } else {
            logE("handleAuthorizationResponse: onError with intent: $intent")
            loginAuthCallback.onLoginAuthError(ERROR_INTENT_NULL)
        }
    }

    /**
     * Checks only that each value is non-empty, not URL shape, which createAuthRequest checks. The
     * uol network must map to true, so a null map or a missing key fails.
     */
    private fun isConfigValid(): Boolean {
        return !socialManagerConfigBean.uolAuthUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolTokenUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolLogoutUrl.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.clientId.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.clientSecret.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.redirectUri.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthInfo?.logoutRedirectUri.isNullOrEmpty()
                && !socialManagerConfigBean.uolAuthProxy?.url.isNullOrEmpty()
                && socialManagerConfigBean.enabledNetwork?.get("uol") == true
    }

    /**
     * Clears the in-memory token, the persisted token response and the blocked message list
     * together.
     */
    private fun resetToken() {
        AppSingleton.getInstance().resetToken()
        loginAuthPersistence.clearTokenResponse()
        blockMessageModel.clearBlockedMessageList()
    }

    /**
     * Disposes the service; a login result arriving after this gets ERROR_RESPONSE_NULL.
     */
    fun finish() {
        finishService()
    }

    /**
     * Retorna a URL de proxy dependendo do host do servidor.
     *
     * @param baseUrl: url base usada como host quando o endpoint não é uma URL completa.
     * @param endpoint: url do endpoint a ser chamado
     */
    fun getProxyUrl(baseUrl: String,  endpoint: String): String {
        // The endpoint is returned unchanged when the config is invalid, no keys are set or no key
        // matches the host.
        var finalUrl = endpoint;
        if (isConfigValid()) {
            val proxyUrl = socialManagerConfigBean.uolAuthProxy?.url!!
            val proxyUrlKeys = socialManagerConfigBean.uolAuthProxy?.keys
            if (proxyUrlKeys != null) {
                var host = baseUrl;
                var url = endpoint;
                // A full http or https endpoint supplies its own host and path, and URL.path drops
                // any query; otherwise baseUrl is the host and the endpoint is the path.
                if (endpoint.startsWith("http", true)) {
                    val serviceUrl = URL(endpoint)
                    host = serviceUrl.host
                    url = serviceUrl.path
                }
                var proxyKey: String
                // Each key found in the host, ignoring case, rewrites finalUrl, so when several
                // keys match the last one iterated wins.
                proxyUrlKeys.entries.forEach {
                    proxyKey = it.value
                    if (host.contains(it.key, true)) {
                        finalUrl = if (url.startsWith("/")) {
                            proxyUrl.replace(
                                oldValue = "\${replacer}", newValue = proxyKey, ignoreCase = false
                            ).replace(oldValue = "\${url}", newValue = url, ignoreCase = false)
                        } else {
                            proxyUrl.replace(
                                oldValue = "\${replacer}", newValue = proxyKey, ignoreCase = false
                            ).replace(oldValue = "\${url}", newValue = "/$url", ignoreCase = false)
                        }
                    }
                }
            }
        }
        logD("getProxyUrl: $finalUrl")
        return finalUrl
    }
    /**
     * Realiza o login do Usuário na página de autenticação.
     *
     * @param activity: instância de activity para realizar o callback
     * @param fragment: instância de fragment para realizar o callback
     * @param loginAuthCallback: instância de callback a ser usado.
     */
    fun login(
        activity: Activity? = null,
        fragment: Fragment?,
        loginAuthCallback: LoginAuthCallback
    ) {
        // The event is sent on every call, before the config is checked.
        val loginEvent =
            UOLAppsFlyerEvent.LOGIN
        UOLAppsFlyerManager.getInstance().sendEvent(loginEvent)

        if (isConfigValid()) {
            // Disposes any previous service first, so only one exists and the result is handled by
            // the new one.
            finishService()
            // The Fragment's context is preferred, and requireContext needs the Fragment attached;
            // with neither given, nothing starts and no callback fires.
            val context = fragment?.requireContext() ?: activity?.baseContext
            if (context != null) {
                authorizationService = AuthorizationService(context, createAppAuthConfiguration())
                authorizationService?.run {
                    LoginAsync(activity, fragment, this, loginAuthCallback).execute()
                }
            }
        } else {
            // run only chains the callback after logging; the invalid config is reported
            // synchronously.
            logE("Invalid config: $socialManagerConfigBean").run {
                loginAuthCallback.onLoginAuthError(ERROR_INVALID_CONFIG)
            }
        }
    }

    /**
     * Realiza o logout do Usuário na página de autenticação.
     *
     * @param context: Instância de context pra realizar o logout.
     */
    fun logout(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets launchUrl start from a non-Activity context.
        val customTabsIntentBuilder = CustomTabsIntent.Builder()
        val customTabsIntent = customTabsIntentBuilder.build()
        val chromeIntent = customTabsIntent.intent
        chromeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Pins the custom tab to the first browser AppAuth finds; with none found, launchUrl picks
        // the app itself.
        val browsers = BrowserSelector.getAllBrowsers(context)
        if (browsers.size > 0) {
            val packageName = browsers[0].packageName
            if (!packageName.isNullOrEmpty()) {
                customTabsIntent.intent.setPackage(packageName)
            }
        }
        customTabsIntent.launchUrl(
            context,
            Uri.parse(socialManagerConfigBean.uolLogoutUrl)
        )
        // The local token is cleared right after the logout page is launched, without waiting for
        // it to load.
        resetToken()
    }

    /**
     * Trata o resultado do login realizado pelo usuário na página de autenticação.
     *
     * @param requestCode: código do login
     * @param resultCode: código do retorno
     * @param data: intent de resposta do login
     * @param loginAuthCallback: callback para retornar informações da autenticação.
     */
    fun processActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        loginAuthCallback: LoginAuthCallback
    ) {
        // resultCode is not checked: a null data gives ERROR_INTENT_NULL, and data without an
        // authorization response gives ERROR_RESPONSE_NULL.
        when (requestCode) {
            LOGIN_RESULT_REQUEST_CODE ->
                handleAuthorizationResponse(data, loginAuthCallback)
        }
    }
}
