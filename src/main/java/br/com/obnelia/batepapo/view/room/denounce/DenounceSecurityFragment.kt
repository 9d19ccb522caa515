/*
 * Runs the second step of reporting a message: it shows the reported message and the chosen
 * reason, fetches a captcha, and sends the report with the typed answer. setArguments decodes the
 * message bean before any view exists, and onViewCreated binds the views and shows the message.
 * onStart then calls loadCaptcha, which requests the captcha service; on success,
 * loadCaptchaImageSound downloads the image and wires the listen and send buttons to that
 * captcha's token and sound address. Every failed or empty send shows an error and restarts
 * loadCaptcha, so each attempt uses a fresh captcha, while a successful send opens the feedback
 * screen and finishes the hosting activity.
 */
package br.com.obnelia.batepapo.view.room.denounce

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.graphics.Bitmap

import br.com.obnelia.batepapo.CaptchaAudioPlayerException
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.room.denounce.DenounceResultData
import br.com.obnelia.batepapo.bean.room.denounce.DenounceServiceBean
import br.com.obnelia.batepapo.controller.AsyncTaskListener
import br.com.obnelia.batepapo.controller.ImageLoader
import br.com.obnelia.batepapo.controller.captcha.AudioPlayer
import br.com.obnelia.batepapo.model.business.room.denounce.DenounceBusiness
import br.com.obnelia.batepapo.model.business.room.denounce.DenounceCaptchaRequestListener
import br.com.obnelia.batepapo.model.business.room.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.model.business.room.denounce.DenounceSendRequestListener
import br.com.obnelia.batepapo.utils.UtilsView
import br.com.obnelia.batepapo.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException
import br.com.obnelia.tools.request.model.business.UIRequestListener
import br.com.obnelia.tools.widgets.textview.CustomTextView

import java.io.File

import org.apache.http.cookie.Cookie

class DenounceSecurityFragment : Fragment() {

    /**
     * Holds the last captcha service response; it is replaced on every successful loadCaptcha and
     * read by loadCaptchaImageSound.
     */
    private var denounceService: DenounceServiceBean? = null
    /**
     * The message being reported, taken from the arguments; the send button writes the captcha
     * answer, the token and, for BPM messages, a base64 image into it before posting.
     */
    private var denounceMessageDataBean: DenounceMessageDataBean? = null

    private lateinit var imageMessage: ImageView
    private lateinit var iconError: ImageView
    private lateinit var labelError: TextView
    private lateinit var captchaEdit: EditText
    private lateinit var sendButton: UOLButton
    private lateinit var reasonChosen: CustomTextView
    private lateinit var imageCaptcha: ImageView
    private lateinit var errorImageCaptcha: CustomTextView
    private lateinit var loadingImageCaptcha: ProgressBar
    private lateinit var changeImageCaptcha: UOLButton
    private lateinit var listenCaptcha: UOLButton

    private val LOG_TAG = "DenounceSecurityFrag"

    /**
     * Decoding here means the bean is ready as soon as arguments are attached, before
     * onViewCreated reads it.
     */
    override fun setArguments(arguments: Bundle?) {
        super.setArguments(arguments)

        denounceMessageDataBean = getMessageDenounced(arguments)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen always fetches a new captcha; it relies
        // on onViewCreated having already bound the lateinit views.
        loadCaptcha()
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater?.inflate(R.layout.fragment_denounce_security, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.apply {

            imageMessage = findViewById<ImageView>(R.id.denounce_security_message_image)
            iconError = findViewById<ImageView>(R.id.denounce_security_captcha_error_icon)
            labelError = findViewById<TextView>(R.id.denounce_security_captcha_error_text)
            captchaEdit = findViewById<EditText>(R.id.denounce_security_captcha_field)
            sendButton = findViewById<UOLButton>(R.id.denounce_security_send_button)
            reasonChosen = findViewById<CustomTextView>(R.id.denounce_security_reason_chosen)
            imageCaptcha = findViewById<ImageView>(R.id.denounce_security_captcha_image)
            errorImageCaptcha = findViewById<CustomTextView>(R.id.denounce_security_captcha_image_error_text)
            loadingImageCaptcha = findViewById<ProgressBar>(R.id.denounce_security_captcha_image_loading)
            changeImageCaptcha = findViewById<UOLButton>(R.id.denounce_security_captcha_change_image_button)
            listenCaptcha = findViewById<UOLButton>(R.id.denounce_security_captcha_listen_button)

            // BPM messages are shown from the saved file, others from their base64 image
            denounceMessageDataBean?.takeIf { it.isBPM }?.let {
                // Because this let yields Unit, the elvis branch below runs only for non-BPM
                // messages, and a message with neither the flag nor base64 leaves the image view
                // empty.
                imageMessage.setImageURI(Uri.fromFile(File(denounceMessageDataBean?.pathFile)))
            } ?: denounceMessageDataBean?.takeIf { it.base64 != null }?.apply { imageMessage.setImageBitmap(decodeBase64(denounceMessageDataBean!!.base64!!)) }

            // A null bean leaves the reason label empty.
            reasonChosen.text = denounceMessageDataBean?.reportSubject

        }

    }

    /**
     * Listen stays disabled until the service answers, so no sound is played for a captcha that is
     * not loaded yet; change stays enabled so the user can retry.
     */
    private fun loadCaptcha() {

        changeImageCaptcha.isEnabled = true
        listenCaptcha.isEnabled = false

        // Both the change button and a tap on the image request a whole new captcha from the
        // service, not only a new image.
        changeImageCaptcha.setOnClickListener { loadCaptcha() }
        imageCaptcha.setOnClickListener { loadCaptcha() }

        loadingImageCaptcha.visibility = View.VISIBLE

        val denounceBusiness = DenounceBusiness()
        denounceBusiness.getDenounceService(object : UIRequestListener<DenounceServiceBean> {

            // The loading spinner is not hidden here; the callbacks in loadCaptchaImage hide it
            // once the image download ends.
            override fun onSuccess(responseData: DenounceServiceBean?, responseCookies: MutableList<Cookie>?, responseHeaders: MutableMap<String, String>?) {
                denounceService = responseData

                loadCaptchaImageSound()

                errorImageCaptcha.visibility = View.GONE

                changeImageCaptcha.isEnabled = true
                listenCaptcha.isEnabled = true

            }

            // Error and timeout are handled the same way: the error text is shown, the spinner
            // stops and only the change button stays usable.
            override fun onError(statusCode: Int, exception: UOLCommRequestException?) {
                errorImageCaptcha.visibility = View.VISIBLE
                loadingImageCaptcha.visibility = View.GONE

                changeImageCaptcha.isEnabled = true
                listenCaptcha.isEnabled = false
            }

            override fun onTimeout() {
                errorImageCaptcha.visibility = View.VISIBLE
                loadingImageCaptcha.visibility = View.GONE

                changeImageCaptcha.isEnabled = true
                listenCaptcha.isEnabled = false
            }

        }, DenounceCaptchaRequestListener())

    }

    /**
     * Token and sound address are captured as locals, so the send and listen handlers keep using
     * this captcha's values even if denounceService is later replaced.
     */
    private fun loadCaptchaImageSound() {

        if (denounceService != null) {

            val imageUrl = (denounceService as DenounceServiceBean).imageUrl
            val soundUrl = (denounceService as DenounceServiceBean).soundUrl
            val tokenCaptcha = (denounceService as DenounceServiceBean).token

            loadCaptchaImage(imageUrl)

            listenCaptcha.setOnClickListener {
                loadCaptchaSound(soundUrl)
            }

            // Clears any answer typed for the previous captcha.
            captchaEdit.text.clear()

            sendButton.setOnClickListener {

                // Whitespace-only input counts as empty, but the untrimmed text is what is stored
                // as the key; for example, " ab " passes the check and is stored as " ab ".
                var textCaptcha = captchaEdit.text.trim()
                if (textCaptcha.isNotEmpty()) {
                    denounceMessageDataBean?.let {
                        it.key = captchaEdit.text.toString()
                        it.keyWord = tokenCaptcha
                        // For BPM messages, the image currently shown is encoded to base64 so that
                        // the report carries a picture of the message.
                        if (it.isBPM) {
                            it.base64 = UtilsView.generateBase64From(imageMessage)
                        }
                    }

                    sendPostDataDenounce()

                } else {
                    // An empty answer is treated like a rejected one: the error is shown and a new
                    // captcha is loaded.
                    showErrorCaptchaResult()
                }

            }
        }

    }

    private fun loadCaptchaImage(imageUrl: String) {
        val listener = object : AsyncTaskListener {

            override fun onPreExecute() {
                loadingImageCaptcha.visibility = View.VISIBLE
            }


            override fun onCancelled() {
                loadingImageCaptcha.visibility = View.GONE
            }

            // A result that is not a Bitmap leaves the previous captcha image in place, but the
            // spinner is still hidden.
            override fun onPostExecute(`object`: Any?) {
                if (`object` is Bitmap) {
                    imageCaptcha.setImageBitmap(`object`)
                }
                loadingImageCaptcha.visibility = View.GONE
            }
        }
        val imageLoader = ImageLoader(listener)
        imageLoader.isEnableCache = false
        imageLoader.execute(imageUrl)
    }

    private fun loadCaptchaSound(soundUrl: String) {

        // The player comes from getInstance, and a fresh listener is set on it on each click
        // before playback starts.
        val audioPlayer = AudioPlayer.getInstance()

        audioPlayer.setPreparedAudioListener(object : AudioPlayer.PreparedAudioListener {

            override fun runTimeout() {
            }

            // The button stays disabled while the audio plays and comes back in onCompleted, which
            // prevents overlapping playback.
            override fun onPrepared() {
                listenCaptcha.isEnabled = false
            }

            override fun onCompleted() {
                listenCaptcha.isEnabled = true
            }

            // A playback error disables listening until the next captcha load and shows an alert
            // only when the host is an ActionBarBaseActivity.
            override fun onError(imageCaptchaErrorDescription: String?) {

                listenCaptcha.isEnabled = false

               if (activity is ActionBarBaseActivity) {

                   val title = resources.getString(R.string.error_title)
                   val message = resources.getString(R.string.denounce_security_captcha_listen_error_message)
                   val accept = resources.getString(R.string.confirm_button)

                   (activity as ActionBarBaseActivity).showAlertDialog(title, message, accept, null, false)

               }

            }

        })

        // A CaptchaAudioPlayerException thrown by the call gets the same treatment as the
        // listener's onError.
        try {
            audioPlayer.playAudioFileFromServer(soundUrl)
        } catch (e: CaptchaAudioPlayerException) {
            e.printStackTrace()
            listenCaptcha.isEnabled = false
            (activity as? ActionBarBaseActivity)?.showAlertDialog(resources.getString(R.string.error_title), resources.getString(R.string.denounce_security_captcha_listen_error_message), resources.getString(R.string.confirm_button), null, false)
        }

    }

    /**
     * Posts the current message bean; a reply without hadSuccess, a transport error and a timeout
     * all count as a rejected captcha.
     */
    fun sendPostDataDenounce() {

        val requestListener = object : UIRequestListener<DenounceResultData> {
            override fun onSuccess(responseData: DenounceResultData?, cookies: MutableList<Cookie>?, headers: MutableMap<String, String>?) {

                if (responseData != null && responseData.hadSuccess) {
                    goToFeedback()

                } else {
                    showErrorCaptchaResult()
                }

            }

            override fun onError(statusCode: Int, exception: UOLCommRequestException?) {
                showErrorCaptchaResult()
            }

            override fun onTimeout() {
                showErrorCaptchaResult()
            }
        }

        val sendDenounceBusiness = DenounceBusiness()
        sendDenounceBusiness.sendDenounce(requestListener, DenounceSendRequestListener(), denounceMessageDataBean)

    }

    /**
     * Shows the error icon and label, which this class never hides again, then fetches a fresh
     * captcha so the next attempt uses a new token.
     */
    private fun showErrorCaptchaResult() {
        iconError.visibility = View.VISIBLE
        labelError.visibility = View.VISIBLE
        captchaEdit.text.clear()

        loadCaptcha()
    }

    /**
     * The feedback screen is started before the host activity is finished.
     */
    private fun goToFeedback() {
        startActivity(Intent(activity, DenounceFeedbackActivity::class.java))
        finishActivity()
    }

    private fun finishActivity() {
        // Finishing is posted to this thread's looper, so it runs after startActivity returns
        // rather than inside the current callback.
        val activityHandler = Handler()
        activityHandler.post { activity.finish() }
    }

    /**
     * Returns null when the arguments are missing or the extra is not a DenounceMessageDataBean.
     */
    private fun getMessageDenounced(arguments: Bundle?) : DenounceMessageDataBean? {

        val objectData = arguments?.getSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED")

        return if(objectData is DenounceMessageDataBean) {
            objectData
        } else {
            null
        }
    }


}

/**
 * Looks the id up in this fragment's root view and casts the result to T; if the fragment has no
 * root view, the cast of null to a non-null T throws.
 */
private inline fun <reified T : View> Fragment.findViewById(res: Int): T {
    return this.view?.findViewById(res) as T
}
