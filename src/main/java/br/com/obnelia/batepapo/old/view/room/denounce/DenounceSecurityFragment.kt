/*
 * Runs the captcha step of reporting a chat message: it previews the reported message and chosen
 * reason, fetches a captcha page from DenounceModel and posts the report with the typed answer.
 * The message bean arrives through setArguments before the view exists. onViewCreated fills the
 * preview from it, and onStart calls loadCaptcha, whose success callback stores denounceService
 * and wires the image, sound and send buttons. Sending copies the answer and captcha token into
 * the bean. A refused or failed send shows the error label and restarts loadCaptcha, while an
 * accepted one opens DenounceFeedbackActivity and finishes this activity.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.model.bean.denounce.DenounceServiceBean
import br.com.obnelia.batepapo.model.business.audio.AudioPlayer
import br.com.obnelia.batepapo.model.business.denounce.DenounceModel
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.old.batepapo.CaptchaAudioPlayerException
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.log.model.extensions.clogE
import br.com.obnelia.tools.log.model.extensions.clogW
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.squareup.picasso.Picasso

import java.io.File

class DenounceSecurityFragment : BaseFragment() {

    private lateinit var changeImageCaptcha: UOLButton
    private lateinit var captchaEdit: EditText
    private lateinit var errorImageCaptcha: CustomTextView
    private lateinit var imageCaptcha: ImageView
    private lateinit var imageMessage: ImageView
    private lateinit var labelError: TextView
    private lateinit var listenCaptcha: UOLButton
    private lateinit var loadingImageCaptcha: ProgressBar
    private lateinit var iconError: ImageView
    private lateinit var reasonChosen: CustomTextView
    private lateinit var sendButton: UOLButton
    /**
     * Filled only in setArguments. It is null when the bundle lacks the extra or holds another
     * type; then the preview stays empty, the reason text is cleared and a send ends in the catch
     * of sendPostDataDenounce.
     */
    private var denounceMessageDataBean: DenounceMessageDataBean? = null
    /**
     * Latest captcha page from getPageDenounce, replaced on each successful load.
     */
    private var denounceService: DenounceServiceBean? = null
    /**
     * Kept in a field because Picasso holds its Target only weakly, so a local target could be
     * collected before the bitmap arrives.
     */
    private val captchaTarget = Target()
    private val rootScope = getKoin()._scopeRegistry.rootScope
    /**
     * Resolved from the Koin root scope on first use, which is the first loadCaptcha call in
     * onStart.
     */
    private val denounceModel: DenounceModel by lazy { rootScope.get<DenounceModel>() }

    private val LOG_TAG = "DenounceSecurityFrag"

    override fun reload() {
        // Sem implementação
    }

    override fun sendMetrics() {
        // Sem implementação
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageMessage = view.findViewById(R.id.denounce_security_message_image)
        iconError = view.findViewById(R.id.denounce_security_captcha_error_icon)
        labelError = view.findViewById(R.id.denounce_security_captcha_error_text)
        captchaEdit = view.findViewById(R.id.denounce_security_captcha_field)
        sendButton = view.findViewById(R.id.denounce_security_send_button)
        reasonChosen = view.findViewById(R.id.denounce_security_reason_chosen)
        imageCaptcha = view.findViewById(R.id.denounce_security_captcha_image)
        errorImageCaptcha = view.findViewById(R.id.denounce_security_captcha_image_error_text)
        loadingImageCaptcha = view.findViewById(R.id.denounce_security_captcha_image_loading)
        changeImageCaptcha = view.findViewById(R.id.denounce_security_captcha_change_image_button)
        listenCaptcha = view.findViewById(R.id.denounce_security_captcha_listen_button)
        // An isBPM message is previewed from its file on disk; otherwise the base64 field is used,
        // and with neither the image view keeps its layout default.
        if (denounceMessageDataBean?.isBPM == true) {
            imageMessage.setImageURI(Uri.fromFile(File(denounceMessageDataBean?.pathFile)))
        } else if (denounceMessageDataBean?.base64 != null) {
            imageMessage.setImageBitmap(denounceMessageDataBean?.base64?.let(::decodeBase64))
        }
        reasonChosen.text = denounceMessageDataBean?.reportSubject
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen fetches a fresh captcha, and the typed
        // answer is cleared once it loads.
        loadCaptcha()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Parsed here rather than in onViewCreated so the bean is ready before any view binding
        // reads it.
        denounceMessageDataBean = getMessageDenounced(args)
    }

    private fun finishActivity() {
        // Posting defers finish to a later pass of this thread's looper, after startActivity has
        // returned.
        Handler().post {
            activity?.finish()
        }
    }

    private fun getMessageDenounced(bundle: Bundle?): DenounceMessageDataBean? =
        bundle?.getSerializable(
            "br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED") as? DenounceMessageDataBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_denounce_security, container, false)

    private fun goToFeedback() {
        startActivity(Intent(activity, DenounceFeedbackActivity::class.java))
        finishActivity()
    }

    private fun loadCaptcha() {
        // Listening stays off until a page with a sound URL arrives. The change button and a tap
        // on the image both re-enter this method.
        changeImageCaptcha.isEnabled = true
        listenCaptcha.isEnabled = false
        changeImageCaptcha.setOnClickListener { loadCaptcha() }
        imageCaptcha.setOnClickListener { loadCaptcha() }
        // The spinner is hidden by the error or timeout callbacks, or, on success, only once the
        // Target receives a bitmap or fails.
        loadingImageCaptcha.visibility = View.VISIBLE

        // error, timeout and success callbacks, in that order
        denounceModel.getPageDenounce(
            { _ ->
                errorImageCaptcha.visibility = View.VISIBLE
                loadingImageCaptcha.visibility = View.GONE
                changeImageCaptcha.isEnabled = true
                listenCaptcha.isEnabled = false
            },
            {
                clogW("onTimeout: Carregamento do captcha")
                errorImageCaptcha.visibility = View.VISIBLE
                loadingImageCaptcha.visibility = View.GONE
                changeImageCaptcha.isEnabled = true
                listenCaptcha.isEnabled = false
            },
            { result ->
                denounceService = result
                loadCaptchaImageSound()
                // Hides only the image error text; iconError and labelError from an earlier wrong
                // answer stay visible.
                errorImageCaptcha.visibility = View.GONE
                changeImageCaptcha.isEnabled = true
                listenCaptcha.isEnabled = true
            }
        )
    }

    private fun loadCaptchaImageSound() {
        denounceService?.apply {
            // Copied into locals so the listeners keep this page's sound URL and token, pairing
            // the typed answer with the captcha that was shown.
            val imageUrl = this.imageUrl
            val soundUrl = this.soundUrl
            val tokenCaptcha = this.token

            Picasso.get().load(imageUrl).into(captchaTarget)

            listenCaptcha.setOnClickListener { loadCaptchaSound(soundUrl) }
            // A new captcha makes any answer typed for the previous one useless.
            captchaEdit.text.clear()
            sendButton.setOnClickListener {
                // Whitespace-only input counts as empty, but the stored key is the untrimmed text:
                // typing " ab " sends " ab ".
                if (captchaEdit.text.trim().isNotEmpty()) {
                    denounceMessageDataBean?.apply {
                        key = captchaEdit.text.toString()
                    }
                    denounceMessageDataBean?.apply {
                        keyWord = tokenCaptcha
                    }
                    denounceMessageDataBean?.apply {
                        // For isBPM messages, the preview shown from the file is re-encoded from
                        // imageMessage into base64 so the report carries the image.
                        if (isBPM) {
                            base64 = UtilsView.generateBase64FromCanvas(imageMessage)
                        }
                    }
                    sendPostDataDenounce()
                } else {
                    showErrorCaptchaResult()
                }
            }
        }
    }

    private fun loadCaptchaSound(soundUrl: String) {
        AudioPlayer.getInstance().apply {
            // The shared player gets a new listener on each tap. onPrepared turns listening off
            // while the sound plays, and onCompleted turns it back on.
            val listener = object : AudioPlayer.PreparedAudioListener {
                override fun onCompleted() {
                    listenCaptcha.isEnabled = true
                }

                override fun onError(errorDescription: String) {
                    listenCaptcha.isEnabled = false
                    // The alert appears only when the host is an ActionBarBaseActivity; elsewhere
                    // the failure just disables the button.
                    if (activity is ActionBarBaseActivity) {
                        val title =  resources.getString(R.string.error_title)
                        val message =  resources.getString(R.string.denounce_security_captcha_listen_error_message)
                        val confirmButton = resources.getString(R.string.confirm_button)
                        (activity as ActionBarBaseActivity)
                            .showAlertDialog(title, message, confirmButton, null, false)
                    }
                }

                override fun onPrepared() {
                    listenCaptcha.isEnabled = false
                }

                override fun runTimeout() {
                    // Sem implementação
                }
            }
            setPreparedAudioListener(listener)

            try {
                playAudioFileFromServer(soundUrl)
            } catch (e: CaptchaAudioPlayerException) {
                // Handled as the listener's onError: listening off and the same alert.
                e.printStackTrace()
                listener.onError(e.message ?: "")
            }
        }
    }

    inner class Target : com.squareup.picasso.Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // A null bitmap leaves the previous captcha image in place, but the spinner is hidden
            // either way.
            bitmap?.apply {
                imageCaptcha.setImageBitmap(bitmap)
            }
            loadingImageCaptcha.visibility = View.GONE
        }

        override fun onBitmapFailed(exception: Exception?, errorDrawable: Drawable?) {
            // No error text is shown here; the user can retry by tapping the image or the change
            // button.
            clogE("ImageLoader:onBitmapFailed", exception)
            loadingImageCaptcha.visibility = View.GONE
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            // Sem implementação
        }
    }

    private fun sendPostDataDenounce() {
        // The !! throws when setArguments found no bean. That exception, like any thrown while
        // posting, is only logged, and the screen does not change.
        try {
            // error, timeout and success callbacks, in that order
            denounceModel.postDenounce(
                denounceMessageDataBean!!,
                // A refused answer (bad request) or a failed send, timeouts included: a new
                // captcha, as after an empty one.
                { _, _ -> showErrorCaptchaResult() },
                { },
                { result ->
                    if (result?.hadSuccess == true) {
                        goToFeedback()
                    } else {
                        showErrorCaptchaResult()
                    }
                }
            )
        } catch (iae: Exception) {
            clogE("Erro ao enviar Denúncia", iae)
        }
    }

    private fun showErrorCaptchaResult() {
        // Every empty, wrong or failed attempt ends here, showing the error and costing a new
        // captcha request and a cleared field.
        iconError.visibility = View.VISIBLE
        labelError.visibility = View.VISIBLE
        captchaEdit.text.clear()
        loadCaptcha()
    }
}
