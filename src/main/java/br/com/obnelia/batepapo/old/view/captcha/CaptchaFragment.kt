/*
 * Drives a captcha screen for entering a chat room, choosing among a web multicaptcha page, a
 * SafetyNet reCAPTCHA challenge, a DNA validation attempt or a server image captcha, and passing
 * the resulting token and answer to joinRoom from SecurityBaseFragment. onResume picks the path,
 * and doCaptcha ranks the captcha options. loadCaptchaToken starts a countdown and asks the base
 * fragment for a token; its success callback either joins at once or loads the image through
 * Picasso into a Target that reveals the form and stops the countdown. If the countdown runs out,
 * or the fetch times out, a timeout panel replaces the form until the reload button asks for a new
 * token. Separately, a pre-draw listener tracks the root view height and slides the captcha
 * container up or down when that height changes.
 */
package br.com.obnelia.batepapo.old.view.captcha

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.room.JoinTokenBean
import br.com.obnelia.batepapo.model.business.audio.AudioPlayer
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.metrics.tracks.SecurityCaptchaMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.multicaptcha.MulticaptchaErrorValidationActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.recaptcha.RecaptchaErrorActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.recaptcha.RecaptchaSuccessActionTrack
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.animations.ScrollAnimation
import br.com.obnelia.batepapo.old.view.animations.ScrollAnimation.ScrollDirection
import br.com.obnelia.batepapo.old.view.security.SecurityBaseFragment
import br.com.obnelia.batepapo.old.view.security.UserValidationUtils
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.old.batepapo.CaptchaAudioPlayerException
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.log.model.extensions.logD
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.squareup.picasso.Picasso

import java.util.Date
import java.util.HashMap

import okhttp3.ResponseBody

/**
 * Registers itself as a pre-draw listener on the root view, so onPreDraw runs before every frame
 * while registered.
 */
class CaptchaFragment : SecurityBaseFragment(), ViewTreeObserver.OnPreDrawListener {
    companion object {
        val TAG: String = CaptchaFragment::class.java.simpleName

        /**
         * Tick interval in milliseconds for CountDownTimeout; onTick does nothing, so only the
         * total duration matters.
         */
        const val COUNT_DOWN_INTERVAL: Long = 1_000
        /**
         * Length in milliseconds of the container slide started by startScrollAnimation.
         */
        const val SCROLL_ANIMATION_DURATION: Long = 300
    }

    /**
     * Assigned in onCreateView; doCaptcha reads it, so doCaptcha must only run once the view
     * exists, which holds when it is reached from onResume.
     */
    lateinit var multicaptchaWebview: WebView

    private var mAudioButton: UOLButton? = null
    private var mAudioLoadingProgressView: View? = null
    private var mCaptchaBitmap: Bitmap? = null
    private var mCaptchaContainer: View? = null
    private var mCaptchaEditText: EditText? = null
    private var mCaptchaImage: ImageView? = null
    private var mCaptchaInstructionsTextView: CustomTextView? = null
    private var mCaptchaProgressContainer: FrameLayout? = null
    /**
     * Set by successFunction from the server response; the audio button ignores clicks while it is
     * null, and the join button passes it as is.
     */
    private var mCaptchaToken: String? = null
    /**
     * Created on the first loadCaptchaToken call and reused afterwards, being cancelled and
     * restarted for each new token.
     */
    private var mCountDownTimeout: CountDownTimeout? = null
    /**
     * Holds -1 until onPreDraw sees a nonzero root height, and is then the baseline that height
     * changes are compared against.
     */
    private var mCurrentRootHeight: Int = 0
    /**
     * Top padding of the captcha container when the baseline height was taken; onPreDraw compares
     * against it to decide whether a slide is still needed.
     */
    private var mInitialContainerPadddingTop: Int = 0
    private var mRootView: View? = null
    private var mTimeoutContainer: View? = null
    /**
     * Set when the login activity is launched and cleared by the next onResume, which then
     * finishes the host activity.
     */
    private var loginFlow: Boolean = false
    /**
     * Set once the SafetyNet challenge reports success or failure; doCaptcha uses it to tell a
     * challenge that returned from one that is still pending.
     */
    private var hasUsedRecaptcha: Boolean = false
    /**
     * Set when the web page or SafetyNet challenge is started, so later onResume calls do not
     * start it again.
     */
    private var hasShownRecaptcha: Boolean = false
    /**
     * Kept as a field because Picasso references Target objects weakly, so a local one could be
     * collected before the image arrives.
     */
    private val mCaptchaTarget = Target()

    /**
     * Ignores both the response body and the throwable and always shows the generic error dialog
     * with the change-room action.
     */
    private val errorFunction: (ResponseBody?, Throwable?) -> Unit = { _, _ ->
        showErrorDialog(
            resources.getString(R.string.unknown_text_error),
            resources.getString(R.string.confirm_button),
            mChangeRoomListener,
            SecurityBaseFragment.ErrorAction.CHANGE_ROOM
        )
    }

    /**
     * Has the same effect as CountDownTimeout.onFinish: the timeout panel is shown and the captcha
     * form hidden.
     */
    private val timeoutFunction: () -> Unit = {
        Utils.updateVisibility(arrayOf(mTimeoutContainer), null, arrayOf(mCaptchaContainer))
    }

    /**
     * Any result that is not a JoinTokenBean, including null, falls to the generic error dialog.
     */
    private val successFunction: (bean: Any?) -> Unit = { data ->
        if (data is JoinTokenBean) {
            mCaptchaToken = data.captchaToken

            // A response code of 4 skips the image entirely and joins with the token alone,
            // without an answer.
            if (data.code != null && data.code!!.toInt() == 4) {
                joinRoom(mCaptchaToken, null, null)
            } else {
                // Fills the remote-config template, for example x/[captcha-token]/[file-type] with
                // token abc becomes x/abc/jpg.
                val captchaImageUrl = AppSingleton.getInstance().remoteConfigBean.turingConfigBean.url
                    .replace("[captcha-token]", mCaptchaToken!!)
                    .replace("[file-type]", "jpg")

                // The countdown keeps running until Target.onBitmapLoaded cancels it; since
                // onBitmapFailed is empty, a failed load ends on the timeout panel.
                Picasso.get().load(captchaImageUrl).into(mCaptchaTarget)
            }
        } else {
            showErrorDialog(
                resources.getString(R.string.unknown_text_error),
                resources.getString(R.string.confirm_button),
                mChangeRoomListener,
                SecurityBaseFragment.ErrorAction.CHANGE_ROOM
            )
        }
    }

    /**
     * Pressing back on an error dialog asks for a fresh captcha token rather than leaving.
     */
    override fun dialogBackPressed() {
        errorAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login request code is forwarded, and the fragment itself is passed as the
        // callback that receives the outcome.
        if (requestCode == LoginAuthModel.LOGIN_RESULT_REQUEST_CODE) {
            loginAuthModel.processActivityResult(requestCode, resultCode, data, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are reset on every creation so that the first measured frame sets a new
        // baseline.
        mCurrentRootHeight = -1
        mInitialContainerPadddingTop = -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_captcha, container, false)

        rootView.findViewById<UOLButton>(R.id.captcha_enter_button).setOnClickListener(JoinClickListener())
        mAudioButton = rootView.findViewById(R.id.captcha_listen_button)
        mAudioButton!!.setOnClickListener(CaptchaAudioClickListener())
        mRootView = rootView.findViewById(R.id.captcha_root_view)
        // Removed again in onDestroyView and, temporarily, while a slide animation runs.
        mRootView!!.viewTreeObserver.addOnPreDrawListener(this)
        mCaptchaInstructionsTextView = rootView.findViewById(R.id.captcha_instructions_textview)
        mCaptchaEditText = rootView.findViewById(R.id.captcha_edittext)
        mCaptchaImage = rootView.findViewById(R.id.captcha_imageview)
        mCaptchaContainer = rootView.findViewById(R.id.captcha_container)
        mCaptchaProgressContainer = rootView.findViewById(R.id.captcha_loading)
        mTimeoutContainer = rootView.findViewById(R.id.captcha_timeout)
        mAudioLoadingProgressView = rootView.findViewById(R.id.progress_button)

        rootView.findViewById<UOLButton>(R.id.captcha_change_image_button).setOnClickListener(ChangeImageClickListener())
        rootView.findViewById<UOLButton>(R.id.timeout_reload_button).setOnClickListener(ReloadClickListener())

        // Falls back to a default bean when the config manager has none, or returns an object of
        // another type.
        val socialManagerConfigBean =
            UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean
                ?: SocialManagerConfigBean()

        // Created here and finished in onDestroy, so it exists for the lifetime of the view.
        loginAuthModel = LoginAuthModel(LoginAuthPersistence(), socialManagerConfigBean)

        multicaptchaWebview = rootView.findViewById(R.id.multicaptcha_webview)
        val webSettings = multicaptchaWebview.settings
        // JavaScript is required because the multicaptcha page reports its result through console
        // messages, which the chrome client below parses.
        webSettings.javaScriptEnabled = true
        multicaptchaWebview.webChromeClient = object : WebChromeClient() {
            // Messages are fields separated by "|", and the first keyword found, matched without
            // regard to case, selects the parse.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                val message = consoleMessage?.message()

                // For example "recaptchaResponseCallback|T" calls joinRoom(null, "T", true); a
                // message without a second field throws, and only a metrics track is sent.
                if (message?.contains("recaptchaResponseCallback", true) == true) {
                    try {
                        joinRoom(null, message.split("|")[1], true)
                    } catch (e: Exception) {
                        UOLMetricsTrackerManager.getInstance().sendTrack(
                            MulticaptchaErrorValidationActionTrack(
                                MulticaptchaErrorValidationActionTrack.MulticaptchaErrorType.TOKEN_PARSER_ERROR,
                                roomFlow,
                                AppSingleton.getInstance().hasToken()
                            )
                        )
                    }
                } else if (message?.contains("turingResponseCallback", true) == true) {
                    try {
                        // The turing message carries the answer before the token, for example
                        // "turingResponseCallback|A|T" becomes joinRoom("T", "A", true).
                        val answer: String = message.split("|")[1]
                        val token: String = message.split("|")[2]
                        joinRoom(token, answer, true)
                    } catch (e: Exception) {
                        UOLMetricsTrackerManager.getInstance().sendTrack(
                            MulticaptchaErrorValidationActionTrack(
                                MulticaptchaErrorValidationActionTrack.MulticaptchaErrorType.TOKEN_PARSER_ERROR,
                                roomFlow,
                                AppSingleton.getInstance().hasToken()
                            )
                        )
                    }
                }
                // The default handling runs for every message, whether or not it was parsed.
                return super.onConsoleMessage(consoleMessage)
            }
        }

        multicaptchaWebview.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            }

            // HTTP errors are only tracked as a server-down metric when the request URL contains
            // the host string checked below; the screen does not change.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                request?.url?.toString()?.let { url ->
                    if (url.contains("tts.chatservice.example", true)) {
                        UOLMetricsTrackerManager.getInstance().sendTrack(
                            MulticaptchaErrorValidationActionTrack(
                                MulticaptchaErrorValidationActionTrack.MulticaptchaErrorType.TURING_SERVER_DOWN,
                                roomFlow,
                                AppSingleton.getInstance().hasToken()
                            )
                        )
                    }
                }
            }
        }

        return rootView
    }

    override fun onDestroy() {
        // The login model is finished before the base class tears the fragment down.
        loginAuthModel.finish()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removing the listener keeps onPreDraw from running against a view that is going away.
        mRootView?.viewTreeObserver?.removeOnPreDrawListener(this)
        super.onDestroyView()
    }

    override fun onLoginAuthError(errorCode: Int) {}

    override fun onLoginAuthSuccess() {}

    override fun onLoginCancelled() {}

    /**
     * The login button launches the intermediate login activity, and onResume handles the return.
     */
    override fun onLoginClicked() {
        startLoginFlow()
    }

    /**
     * Returns true to let the frame draw and false only while the views are not bound, which
     * cancels that frame. The baseline is not updated here: it stays fixed until the slide
     * finishes, and ResizeAnimationListener records the new height.
     */
    override fun onPreDraw(): Boolean {
        var drawNow = false
        var viewMoveDistance = 0
        var scrollDirection: ScrollDirection? = null

        if (mRootView != null && mCaptchaInstructionsTextView != null) {
            // The first frame with a nonzero height only records the baseline height and padding;
            // frames at height zero are skipped.
            if (mCurrentRootHeight < 0) {
                if (mRootView!!.height != 0) {
                    mCurrentRootHeight = mRootView!!.height
                    mInitialContainerPadddingTop = mCaptchaContainer!!.paddingTop
                }
            } else if (mRootView!!.height < mCurrentRootHeight) {
                if (mCaptchaContainer!!.paddingTop != mInitialContainerPadddingTop) {
                    return true
                }

                drawNow = true
                viewMoveDistance = mCaptchaInstructionsTextView!!.height
                scrollDirection = ScrollDirection.UP

            } else if (mRootView!!.height > mCurrentRootHeight) {
                if (mCaptchaContainer!!.paddingTop >= mInitialContainerPadddingTop) {
                    return true
                }

                drawNow = true
                viewMoveDistance = mCaptchaInstructionsTextView!!.height
                scrollDirection = ScrollDirection.DOWN
            }

            if (drawNow) {
                // Non-null here, because drawNow is only set in branches that also set a
                // direction.
                startScrollAnimation(viewMoveDistance, scrollDirection!!)
            }

            return true
        }

        return false
    }

    override fun onResume() {
        super.onResume()

        val context: FragmentActivity? = activity

        if (null != context) {
            // On the return from login, the host activity finishes whether or not a token was
            // obtained; it first starts security validation when the user is now logged in.
            if (loginFlow) {
                loginFlow = false
                if (AppSingleton.getInstance().hasToken()) {
                    UserValidationUtils.loadSecurityValidation(false, context, room, user, roomFlow)

                    context.finish()
                } else {
                    context.finish()
                }
            }
        }

        // Geo rooms always go straight to the captcha; other rooms try DNA validation first when
        // it is enabled and available.
        if (RoomFlow.GEO_ROOM == roomFlow) {
            doCaptcha()
        } else if (AppSingleton.getInstance().remoteConfigBean.dnaConfigBean.enabled && AppSingleton.getInstance().hasDna()) {
            tryDnaValidation = true

            // The form is hidden while the DNA join runs; an error code of 1011 comes back through
            // processError and falls back to doCaptcha.
            Utils.updateVisibility(null, null, arrayOf(mCaptchaContainer))
            joinRoom(null)
        } else {
            doCaptcha()
        }
    }

    /**
     * The image is kept in a field, not in the bundle, so it only outlives view recreation within
     * the same fragment instance.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        var captchaBitmap: Bitmap? = null

        if (mCaptchaImage!!.drawable is BitmapDrawable) {
            captchaBitmap = (mCaptchaImage!!.drawable as BitmapDrawable).bitmap
            // Bitmap.createBitmap returns an immutable bitmap from the source, which doCaptcha
            // restores instead of fetching a new token.
            captchaBitmap = Bitmap.createBitmap(captchaBitmap)
        }

        mCaptchaBitmap = captchaBitmap
    }

    /**
     * Cancelling here stops the timeout panel from appearing while the screen is not visible; the
     * audio player is also released.
     */
    override fun onStop() {
        if (mCountDownTimeout != null) {
            mCountDownTimeout!!.cancel()
        }

        AudioPlayer.getInstance().releasePlayer()
        super.onStop()
    }

    /**
     * Every branch except 1011 shows the server description, and confirming that dialog requests a
     * new token through errorAction.
     */
    override fun processError(errorCode: Int, errorDescription: String) {
        val actionButtonLabel = activity?.resources?.getString(R.string.confirm_button)

        when (errorCode) {
            16,
            1202,
            1206,
            1207,
            1209,
            1210 -> showErrorDialog(
                errorDescription,
                actionButtonLabel,
                ErrorDialogListener(),
                SecurityBaseFragment.ErrorAction.GENERAL
            )
            // Marks the DNA attempt as failed and shows a captcha instead of an error.
            1011 -> {
                dnaValidationFail = true
                doCaptcha()
            }
            else -> {
                val currentActivity = activity
                val resources = currentActivity?.resources

                showErrorDialog(
                    errorDescription,
                    if (resources == null) null else resources.getString(R.string.confirm_button),
                    ErrorDialogListener(),
                    SecurityBaseFragment.ErrorAction.GENERAL
                )
            }
        }
    }

    override fun sendMetrics() {
        UOLMetricsTrackerManager.getInstance().sendTrack(SecurityCaptchaMetricsTrack())
    }

    /**
     * Picks the captcha in priority order: the multicaptcha web page when reCAPTCHA and the
     * multicaptcha flag are enabled, then SafetyNet when enabled with a non-empty key, and
     * otherwise the server image, which is restored from mCaptchaBitmap when one was saved.
     */
    private fun doCaptcha() {
        val recaptchaConfigBean = AppSingleton.getInstance().remoteConfigBean.recaptchaConfigBean

        if (recaptchaConfigBean.enabled && recaptchaConfigBean.multicaptcha) {
            Utils.updateVisibility(arrayOf(multicaptchaWebview), null, arrayOf(mCaptchaContainer))

            if (!hasShownRecaptcha && activity != null) {
                Utils.updateVisibility(arrayOf(mCaptchaProgressContainer), null, arrayOf(mCaptchaContainer))
                // The date placeholder becomes the current time in milliseconds, so each load
                // requests a distinct URL.
                val multicaptchaUrl = AppServicesConfigBean
                    .multicaptcha
                    .replace("\${date}", "${Date().time}")
                multicaptchaWebview.loadUrl(multicaptchaUrl)
                hasShownRecaptcha = true
            }
        } else if (recaptchaConfigBean.enabled && !recaptchaConfigBean.key.isNullOrEmpty()) {
            Utils.updateVisibility(arrayOf(multicaptchaWebview), null, arrayOf(mCaptchaContainer))

            // Reaching this branch again after the challenge was started, but before either
            // listener has run, closes the host activity.
            if (hasShownRecaptcha && !hasUsedRecaptcha) {
                activity?.finish()
            }

            if (!hasShownRecaptcha) {
                activity?.let {
                    Utils.updateVisibility(arrayOf(mCaptchaProgressContainer), null, arrayOf(mCaptchaContainer))
                    hasShownRecaptcha = true
                    // Listeners registered with the activity are removed automatically when that
                    // activity stops.
                    SafetyNet.getClient(it).verifyWithRecaptcha(recaptchaConfigBean.key!!)
                        .addOnSuccessListener(it, object : OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
                            override fun onSuccess(recaptchaTokenResponse: SafetyNetApi.RecaptchaTokenResponse) {
                                hasUsedRecaptcha = true
                                val userResponseToken = recaptchaTokenResponse.tokenResult
                                // An empty token sends no track and starts no join, so the screen
                                // stays on the progress view.
                                if (!recaptchaTokenResponse.tokenResult.isNullOrEmpty() && userResponseToken!!.isNotEmpty()) {
                                    UOLMetricsTrackerManager.getInstance().
                                    sendTrack(
                                        RecaptchaSuccessActionTrack(
                                            roomFlow,
                                            AppSingleton.getInstance().hasToken()
                                        )
                                    )
                                    joinRoom(null, userResponseToken, true)
                                }
                            }
                        })
                        .addOnFailureListener(it, object : OnFailureListener {
                            override fun onFailure(exception: Exception) {
                                hasUsedRecaptcha = true
                                // API failures are tracked with their status code and other
                                // exceptions with 0; both then fall back to the image captcha.
                                if (exception is ApiException) {
                                    this@CaptchaFragment.logD("Error: ${CommonStatusCodes.getStatusCodeString(exception.statusCode)}")
                                    UOLMetricsTrackerManager.getInstance().
                                    sendTrack(
                                        RecaptchaErrorActionTrack(
                                            exception.statusCode,
                                            roomFlow,
                                            AppSingleton.getInstance().hasToken()
                                        )
                                    )
                                } else {
                                    this@CaptchaFragment.logD("Error: ${exception.message}")
                                    UOLMetricsTrackerManager.getInstance().
                                    sendTrack(
                                        RecaptchaErrorActionTrack(
                                            0,
                                            roomFlow,
                                            AppSingleton.getInstance().hasToken()
                                        )
                                    )
                                }
                                loadCaptchaToken()
                            }
                        })
                }
            }
        } else if (mCaptchaBitmap == null) {
            loadCaptchaToken()
        } else {
            mCaptchaImage!!.setImageBitmap(mCaptchaBitmap)
            mCaptchaBitmap = null
        }
    }

    /**
     * Every error path that retries goes through here and requests a new captcha token.
     */
    private fun errorAction() {
        loadCaptchaToken()
    }

    private fun hideAudioLoadingProgress() {
        mAudioLoadingProgressView!!.visibility = View.GONE
        mAudioButton!!.visibility = View.VISIBLE
    }

    /**
     * Each call restarts the full countdown, using Utils.getTimeout() as its length, before
     * showing the progress view and asking the base fragment for a token.
     */
    private fun loadCaptchaToken() {
        if (mCountDownTimeout == null) {
            mCountDownTimeout = CountDownTimeout(Utils.getTimeout().toLong(), COUNT_DOWN_INTERVAL)
        } else {
            mCountDownTimeout!!.cancel()
        }

        mCountDownTimeout!!.start()

        Utils.updateVisibility(arrayOf(mCaptchaProgressContainer), null, arrayOf(mCaptchaContainer))

        super.loadCaptchaToken(errorFunction, timeoutFunction, successFunction)

        // Audio cached for the previous token is dropped, so the next listen request fetches audio
        // for the new one.
        AudioPlayer.getInstance().releasePlayer()
    }

    private fun showAudioLoadingProgress() {
        mAudioButton!!.visibility = View.GONE
        mAudioLoadingProgressView!!.visibility = View.VISIBLE
    }

    /**
     * Metodo de inicializaçao do fluxo de login intermediario
     */
    private fun startLoginFlow() {
        // The login flag is only set when an activity exists to launch from.
        activity?.let {
            loginFlow = true
            val intent = Intent(activity, LoginWebviewActivity::class.java)
            intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGIN_FLOW)
            it.startActivity(intent)
        }
    }

    /**
     * Inicia a açlão de scroll, caso a view está deslocada.
     */
    private fun startScrollAnimation(delta: Int, scrollDirection: ScrollDirection) {
        // The pre-draw listener is removed while the container slides, so frames of the animation
        // itself cannot start another slide.
        val scrollAnimation = ScrollAnimation(mCaptchaContainer, delta, scrollDirection)
        scrollAnimation.duration = SCROLL_ANIMATION_DURATION
        scrollAnimation.setAnimationListener(ResizeAnimationListener())

        mRootView!!.viewTreeObserver.removeOnPreDrawListener(this)
        mCaptchaContainer!!.startAnimation(scrollAnimation)
    }

    /**
     * Restores the listen button whenever preparation succeeds or fails.
     */
    private inner class AudioListener : AudioPlayer.PreparedAudioListener {

        override fun onCompleted() {}

        override fun onError(errorDescription: String) {
            hideAudioLoadingProgress()
            showErrorDialog(errorDescription)
        }

        override fun onPrepared() {
            hideAudioLoadingProgress()
        }

        /**
         * If the player has not buffered by the time this runs, it is released and an error is
         * shown, posted through runOnUiThread because it touches views.
         */
        override fun runTimeout() {
            val audioPlayer = AudioPlayer.getInstance()

            if (!audioPlayer.isPlayerBuffered) {
                audioPlayer.releasePlayer()

                if (activity != null) {
                    activity!!.runOnUiThread {
                        hideAudioLoadingProgress()
                        showErrorDialog(activity?.resources?.getString(R.string.captcha_player_error))
                    }
                }
            }
        }

    }

    /**
     * Does nothing until a token exists; a buffered clip is replayed, and otherwise the media URL
     * is built from the config key, with the token and "wav" as values.
     */
    private inner class CaptchaAudioClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            if (mCaptchaToken != null) {
                val audioPlayer = AudioPlayer.getInstance()

                if (audioPlayer.isPlayerBuffered) {
                    audioPlayer.replayLastAudio()
                } else {
                    showAudioLoadingProgress()
                    audioPlayer.setPreparedAudioListener(AudioListener())

                    val headers = HashMap<String, String>()
                    headers["captcha-token"] = mCaptchaToken!!
                    headers["file-type"] = "wav"

                    val retrieveUrl: String = Utils.getConfigURL(activity?.applicationContext, "bp-turing-media", headers)

                    // A playback setup failure shows an alert through the host activity, which is
                    // cast to ActionBarBaseActivity.
                    try {
                        audioPlayer.playAudioFileFromServer(retrieveUrl)
                    } catch (e: CaptchaAudioPlayerException) {
                        (activity as ActionBarBaseActivity).showAlertDialog(
                            resources.getString(R.string.captcha_audio_error_title),
                            resources.getString(R.string.captcha_audio_error_description),
                            resources.getString(R.string.captcha_audio_confirm_button),
                            null,
                            false
                        )
                    }
                }
            }
        }

    }

    /**
     * Hides the audio spinner and shows the listen button again before requesting a new image and
     * token.
     */
    private inner class ChangeImageClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            if (mAudioButton != null) {
                hideAudioLoadingProgress()
            }

            loadCaptchaToken()
        }

    }

    /**
     * Only completion matters: it swaps the form for the timeout panel unless
     * Target.onBitmapLoaded or onStop cancels it first.
     */
    private inner class CountDownTimeout(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            Utils.updateVisibility(arrayOf(mTimeoutContainer), null, arrayOf(mCaptchaContainer))
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    private inner class ErrorDialogListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            errorAction()
        }

    }

    /**
     * Releases any playing audio and restores the listen button before the answer is checked.
     */
    private inner class JoinClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            AudioPlayer.getInstance().releasePlayer()

            if (mAudioButton != null) {
                hideAudioLoadingProgress()
            }

            val captchaAnswer = mCaptchaEditText!!.text.toString()

            // An answer made only of whitespace or control characters counts as empty and is not
            // sent.
            if (captchaAnswer.trim { it <= ' ' }.isEmpty()) {
                showErrorDialog(resources.getString(R.string.empty_text_error))
            } else {
                // The typed answer joins with the image token and a null third argument, while the
                // web and SafetyNet paths pass true.
                joinRoom(mCaptchaToken, captchaAnswer, null)
            }
        }
    }

    /**
     * Shows the form again, hides the timeout panel, then restarts the countdown and token fetch.
     */
    private inner class ReloadClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            Utils.updateVisibility(arrayOf(mCaptchaContainer), null, arrayOf(mTimeoutContainer))
            loadCaptchaToken()
        }
    }

    private inner class ResizeAnimationListener : Animation.AnimationListener {

        /**
         * Records the settled height as the new baseline and puts the pre-draw listener back, so
         * that only later height changes trigger a slide.
         */
        override fun onAnimationEnd(animation: Animation) {
            mCurrentRootHeight = mRootView!!.height
            mRootView!!.viewTreeObserver.addOnPreDrawListener(this@CaptchaFragment)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationStart(animation: Animation) {
        }

    }

    /**
     * A loaded image replaces the old one, clears the previous answer, swaps the progress view for
     * the form and cancels the countdown; a null bitmap changes nothing.
     */
    private inner class Target : com.squareup.picasso.Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            bitmap?.let {
                mCaptchaImage!!.setImageBitmap(it)
                mCaptchaEditText!!.setText("")
                Utils.updateVisibility(arrayOf(mCaptchaContainer), null, arrayOf(mCaptchaProgressContainer))

                if (mCountDownTimeout != null) {
                    mCountDownTimeout!!.cancel()
                }

            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
    }
}
