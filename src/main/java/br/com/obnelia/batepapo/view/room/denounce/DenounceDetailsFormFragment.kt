/*
 * Shows the image of a reported message and a form that asks for a reason, an email and a
 * description, then passes the filled report on to the captcha step. The report bean comes in
 * through setArguments, and onViewCreated binds the views and draws the image from base64 data or
 * a file path. Tapping next checks all three fields and recolors each one. If all pass, it writes
 * the reason, subject, email and text into the bean and hands it in a Bundle to the host's
 * goToCaptcha. The host must be a DenounceSenderActivity, because mCallback is set only for that
 * host.
 */
package br.com.obnelia.batepapo.view.room.denounce

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatRadioButton
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.room.denounce.DenounceReasonType
import br.com.obnelia.batepapo.model.business.room.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton

import java.io.File

class DenounceDetailsFormFragment : Fragment() {

  /**
   * Assigned only in onAttach and only when the host is a DenounceSenderActivity; the next button
   * reaches the captcha step only through it.
   */
  private lateinit var mCallback: FragmentInterface
  /**
   * Null when no arguments were set or they hold no bean of this type; then no image is drawn and
   * the writes on tap are skipped.
   */
  private var denounceMessageDataBean: DenounceMessageDataBean? = null
  private lateinit var imageMessage: ImageView
  private lateinit var requiredRadio: TextView
  private lateinit var requiredEmail: TextView
  private lateinit var requiredDescription: TextView
  private lateinit var textMotivo: TextView
  private lateinit var textEmail: TextView
  private lateinit var textDescricao: TextView
  private lateinit var editEmail: EditText
  private lateinit var editDescricao: EditText
  private lateinit var radioMotivo: RadioGroup
  private lateinit var radio1: AppCompatRadioButton
  private lateinit var radio2: AppCompatRadioButton
  private lateinit var radio3: AppCompatRadioButton
  private lateinit var radio4: AppCompatRadioButton
  private lateinit var nextButtton: UOLButton

  override fun onAttach(context: Context) {
    super.onAttach(context)
    try {
      if (context is DenounceSenderActivity) {
        mCallback = context as FragmentInterface
      }
    } catch (e: ClassNotFoundException) {
    }
  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater?.inflate(R.layout.fragment_denounce_details_form, container, false)
  }

  /**
   * Reads the bean each time arguments are attached, so it is ready before onViewCreated draws the
   * image.
   */
  override fun setArguments(args: Bundle?) {
    super.setArguments(args)
    denounceMessageDataBean = getMessageDenounced(args)
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    view?.let {
      imageMessage = it.findViewById(R.id.denounce_details_form_message_image)
      requiredRadio = it.findViewById(R.id.denounce_details_form_reason_signal_required)
      requiredEmail = it.findViewById(R.id.denounce_details_form_email_signal_required)
      requiredDescription = it.findViewById(R.id.denounce_details_form_description_signal_required)
      textMotivo = it.findViewById(R.id.denounce_details_form_reason_title)
      textEmail = it.findViewById(R.id.denounce_details_form_email_title)
      textDescricao = it.findViewById(R.id.denounce_details_form_description_title)
      editEmail = it.findViewById(R.id.denounce_details_form_email_field)
      editDescricao = it.findViewById(R.id.denounce_details_form_description_field)
      radioMotivo = it.findViewById(R.id.denounce_details_form_reason_options_container)
      radio1 = it.findViewById(R.id.denounce_details_form_reason_option_1)
      radio2 = it.findViewById(R.id.denounce_details_form_reason_option_2)
      radio3 = it.findViewById(R.id.denounce_details_form_reason_option_3)
      radio4 = it.findViewById(R.id.denounce_details_form_reason_option_4)
      nextButtton = it.findViewById(R.id.denounce_details_form_next_button)

      // Base64 data wins; the elvis branch runs only when base64 is null, and it loads pathFile
      // only for BPM messages, otherwise the image stays empty.
      denounceMessageDataBean?.base64?.let { imageBase64 ->
        imageMessage.setImageBitmap(decodeBase64(imageBase64))
      } ?: denounceMessageDataBean?.let {
        if (it.isBPM) {
          imageMessage.setImageURI(Uri.fromFile(File(denounceMessageDataBean?.pathFile)))
        }
      }

      // Nothing changes unless every field passes, so a failed tap only recolors the form.
      nextButtton.setOnClickListener {
        if (validateFields(radioMotivo, editEmail, editDescricao)) {

          val context = ChatUOLApplication.getInstance().applicationContext

          val subject: String
          val reasonType: DenounceReasonType
          // Validation has already ensured some button is checked, so any id other than options 1
          // to 3 maps to option 4 and OTHER_DENOUNCES.
          when (radioMotivo.checkedRadioButtonId) {
            radio1.id -> {
              subject = context.resources.getString(R.string.denounce_details_form_reason_option_1)
              reasonType = DenounceReasonType.SEXUAL_CRIMES
            }
            radio2.id -> {
              subject = context.resources.getString(R.string.denounce_details_form_reason_option_2)
              reasonType = DenounceReasonType.HATE_CRIMES
            }
            radio3.id -> {
              subject = context.resources.getString(R.string.denounce_details_form_reason_option_3)
              reasonType = DenounceReasonType.COPYRIGHT_INFRINGEMENT
            }
            else -> {
              subject = context.resources.getString(R.string.denounce_details_form_reason_option_4)
              reasonType = DenounceReasonType.OTHER_DENOUNCES
            }
          }

          // Safe calls make these writes no-ops on a null bean, yet goToCaptcha is still called.
          denounceMessageDataBean?.reasonType = reasonType
          denounceMessageDataBean?.reportSubject = subject
          // Validation checks the trimmed email, and the trimmed text is stored here.
          denounceMessageDataBean?.reportEmail = editEmail.text.toString().trim()
          // The description is stored as typed, with surrounding spaces kept, although validation
          // trims it.
          denounceMessageDataBean?.reportMessage = editDescricao.text.toString()

          // Go to captcha Fragment
          val denounceMessageBundle = Bundle()
          // This key must match the one read by getMessageDenounced, since the next step expects
          // the same extra.
          denounceMessageBundle.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", denounceMessageDataBean)
          mCallback.goToCaptcha(denounceMessageBundle)
        }
      }
    }

  }

  /**
   * Uses the infix `and` rather than `&&`, so all three checks always run and every field is
   * recolored; with no reason, a bad email and an empty text, all three turn red at once.
   */
  fun validateFields(radioMotivo: RadioGroup, editEmail: EditText, editDescricao: EditText): Boolean {
    return (
        validateRadio(radioMotivo) and
            validadeEmail(editEmail) and
            validateDescription(editDescricao)
        )
  }

  private fun validateRadio(radioMotivo: RadioGroup): Boolean {
    // checkedRadioButtonId is -1 when nothing is checked, and view ids are positive, so this test
    // means some option is selected.
    val valid = radioMotivo.checkedRadioButtonId > 0
    if (!valid) {
      // The radio group has no text field or label to change, so the trailing lambda is empty.
      changeColorViewComponents(arrayOf(
          Pair(textMotivo, R.color.denounce_details_form_default_signal_required_invalid),
          Pair(requiredRadio, R.color.denounce_details_form_default_signal_required_invalid))) {}
    } else {
      changeColorViewComponents(arrayOf(
          Pair(textMotivo, R.color.denounce_details_form_default_title),
          Pair(requiredRadio, R.color.denounce_details_form_default_signal_required))) {}
    }
    return valid
  }

  private fun validadeEmail(editEmail: EditText): Boolean {
    val valid = isEmailValid(editEmail.text.trim())
    if (!valid) {
      changeColorViewComponents(arrayOf(
          Pair(textEmail, R.color.denounce_details_form_default_signal_required_invalid),
          Pair(requiredEmail, R.color.denounce_details_form_default_signal_required_invalid))) {
        // The lambda runs after the colors are set; it swaps the hint text under the field and
        // gives the field a red or default border.
        requiredEmail.text = resources.getString(R.string.denounce_details_form_email_signal_required_invalid)
        changeBackgroundOnEditField(editEmail, R.drawable.denounce_default_container_field_red_shape)
      }
    } else {
      changeColorViewComponents(arrayOf(
          Pair(textEmail, R.color.denounce_details_form_default_title),
          Pair(requiredEmail, R.color.denounce_details_form_default_signal_required))) {
        requiredEmail.text = resources.getString(R.string.denounce_details_form_default_signal_required)
        changeBackgroundOnEditField(editEmail, R.drawable.denounce_default_container_field_shape)
      }
    }

    return valid
  }

  private fun validateDescription(editDescricao: EditText): Boolean {
    // Only blank input fails; any visible character passes.
    val valid = editDescricao.text.trim().isNotEmpty()
    if (!valid) {
      changeColorViewComponents(arrayOf(
          Pair(textDescricao, R.color.denounce_details_form_default_signal_required_invalid),
          Pair(requiredDescription, R.color.denounce_details_form_default_signal_required_invalid))) {
        changeBackgroundOnEditField(editDescricao, R.drawable.denounce_default_container_field_red_shape)
      }
    } else {
      changeColorViewComponents(arrayOf(
          Pair(textDescricao, R.color.denounce_details_form_default_title),
          Pair(requiredDescription, R.color.denounce_details_form_default_signal_required))) {
        changeBackgroundOnEditField(editDescricao, R.drawable.denounce_default_container_field_shape)
      }
    }

    return valid
  }

  /**
   * Serves both the email and the description fields despite the parameter name; below API 16 it
   * uses the older setBackgroundDrawable setter.
   */
  private fun changeBackgroundOnEditField(editEmail: EditText, drawableId: Int) {
    val drawable = ResourcesCompat.getDrawable(resources, drawableId, null)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      editEmail.setBackgroundDrawable(drawable)
    } else {
      editEmail.background = drawable
    }
  }

  /**
   * Applies each color resource to its TextView, then runs the extra step; colors resolve against
   * activity, so the fragment must be attached.
   */
  private fun changeColorViewComponents(textsAndColors: Array<Pair<TextView, Int>>, function: () -> Unit) {
    textsAndColors.forEach {
      it.first.setTextColor(ContextCompat.getColor(activity, it.second))
    }
    function.invoke()
  }

  // Pattern for email adress
  private fun isEmailValid(email: CharSequence): Boolean {
    return when {
      email.isEmpty() -> false
      else -> Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}").matches(email)
    }
  }

  /**
   * The `as?` cast yields null, not an exception, when the extra is missing or of another type.
   */
  private fun getMessageDenounced(bundle: Bundle?): DenounceMessageDataBean? = bundle?.getSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED") as? DenounceMessageDataBean

}

/**
 * Flag 0 is Base64.DEFAULT; malformed base64 makes Base64.decode throw IllegalArgumentException.
 */
fun decodeBase64(input: String): Bitmap {
    val decodedBytes = Base64.decode(input, 0)
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
}

private inline fun <reified T : View> AppCompatActivity.findViewById(res: Int): T {
    return this.findViewById(res) as T
}
