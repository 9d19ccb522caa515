/*
 * Runs the report form screen: a reason choice, email, state, city and description fields, plus a
 * preview of the reported message image. The message bean arrives through setArguments, and the
 * callback to the host arrives through onAttach. Pressing next runs every field validator; each
 * one recolors its title and required marker, and some also swap the field background. Only when
 * all of them pass are the values written into the bean, which is then handed to the host's
 * goToCaptcha inside a Bundle. Tapping reason options 1 or 2 clears the choice and opens a dialog
 * instead of selecting it.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean
import br.com.obnelia.batepapo.model.bean.denounce.DenounceReasonType
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import java.io.File

class DenounceDetailsFormFragment : BaseFragment() {

    /**
     * Assigned only in onAttach and only when the host is a DenounceSenderActivity, so the form
     * must be hosted there before a valid submit calls goToCaptcha on it.
     */
    lateinit var mCallback: FragmentInterface

    /**
     * Filled from the arguments Bundle in setArguments; stays null when the Bundle lacks the
     * extra, in which case no preview is shown and every bean write on submit is skipped through
     * the safe calls.
     */
    var denounceMessageDataBean: DenounceMessageDataBean? = null

    /**
     * Required markers shown beside each title; the validators recolor them, and the email marker
     * also gets its text replaced.
     */
    private lateinit var requiredRadio: TextView
    private lateinit var requiredEmail: TextView
    private lateinit var requiredEstado: TextView
    private lateinit var requiredCidade: TextView
    private lateinit var requiredDescription: TextView

    private lateinit var textMotivo: TextView
    private lateinit var textEmail: TextView
    private lateinit var textEstado: TextView
    private lateinit var textCidade: TextView
    private lateinit var textDescricao: TextView

    private lateinit var editEmail: EditText
    private lateinit var editEstado: EditText
    private lateinit var editCidade: EditText
    private lateinit var editDescricao: EditText

    private lateinit var radioMotivo: RadioGroup
    private lateinit var radio1: AppCompatRadioButton
    private lateinit var radio2: AppCompatRadioButton
    private lateinit var radio3: AppCompatRadioButton
    private lateinit var radio4: AppCompatRadioButton

    private lateinit var nextButtton: UOLButton

    private lateinit var imageMessage: ImageView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a ClassNotFoundException is caught around the cast.
        try {
            (context as? DenounceSenderActivity)?.let {
                // The cast to FragmentInterface is reached only when the context is a
                // DenounceSenderActivity; any other host leaves mCallback uninitialised.
                mCallback = context as FragmentInterface
            }
        } catch (e: ClassNotFoundException) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_denounce_details_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All the lateinit views are bound here, so the validators and helpers below must not run
        // before onViewCreated.
        imageMessage = view.findViewById(R.id.denounce_details_form_message_image)

        requiredRadio = view.findViewById(R.id.denounce_details_form_reason_signal_required)
        requiredEmail = view.findViewById(R.id.denounce_details_form_email_signal_required)
        requiredEstado = view.findViewById(R.id.denounce_details_form_state_signal_required)
        requiredCidade = view.findViewById(R.id.denounce_details_form_city_signal_required)
        requiredDescription = view.findViewById(R.id.denounce_details_form_description_signal_required)

        textMotivo = view.findViewById(R.id.denounce_details_form_reason_title)
        textEmail = view.findViewById(R.id.denounce_details_form_email_title)
        textEstado = view.findViewById(R.id.denounce_details_form_state_title)
        textCidade = view.findViewById(R.id.denounce_details_form_city_title)
        textDescricao = view.findViewById(R.id.denounce_details_form_description_title)

        editEmail = view.findViewById(R.id.denounce_details_form_email_field)
        editEstado = view.findViewById(R.id.denounce_details_form_state_field)
        editCidade = view.findViewById(R.id.denounce_details_form_city_field)
        editDescricao = view.findViewById(R.id.denounce_details_form_description_field)

        radioMotivo = view.findViewById(R.id.denounce_details_form_reason_options_container)
        radio1 = view.findViewById(R.id.denounce_details_form_reason_option_1)
        radio2 = view.findViewById(R.id.denounce_details_form_reason_option_2)
        radio3 = view.findViewById(R.id.denounce_details_form_reason_option_3)
        radio4 = view.findViewById(R.id.denounce_details_form_reason_option_4)

        nextButtton = view.findViewById(R.id.denounce_details_form_next_button)

        // The click listener runs after the button has been checked, so clearing the group here
        // leaves nothing selected; options 1 and 2 therefore never stay chosen through a tap, and
        // validateRadio fails until option 3 or 4 is picked.
        radio1.setOnClickListener {
            radioMotivo.clearCheck()
            openMpfDialog()
        }
        radio2.setOnClickListener {
            radioMotivo.clearCheck()
            openMpfDialog()
        }

        when {
            // A base64 image takes priority; the file path is used only when there is no base64
            // data and isBPM is true, and otherwise the image view keeps its layout default.
            denounceMessageDataBean?.base64 != null -> imageMessage.setImageBitmap(decodeBase64(denounceMessageDataBean?.base64!!))
            denounceMessageDataBean != null && denounceMessageDataBean!!.isBPM ->
                imageMessage.setImageURI(Uri.fromFile(File(denounceMessageDataBean?.pathFile)))
        }

        nextButtton.setOnClickListener {
            // All five validators run before the result is used, so every invalid field is
            // highlighted in one press rather than only the first.
            if (validateFields(radioMotivo, editEmail, editEstado, editCidade, editDescricao)) {

                // The reason label is read from the application context held by AppSingleton
                // rather than from this fragment's context.
                val appContext = AppSingleton.instance.appContext!!

                val messageType: String
                val denounceOption = when (radioMotivo.checkedRadioButtonId) {
                    R.id.denounce_details_form_reason_option_1 -> {
                        messageType = appContext.resources.getString(R.string.denounce_details_form_reason_option_1)
                        DenounceReasonType.SEXUAL_CRIMES
                    }
                    R.id.denounce_details_form_reason_option_2 -> {
                        messageType = appContext.resources.getString(R.string.denounce_details_form_reason_option_2)
                        DenounceReasonType.HATE_CRIMES
                    }
                    R.id.denounce_details_form_reason_option_3 -> {
                        messageType = appContext.resources.getString(R.string.denounce_details_form_reason_option_3)
                        DenounceReasonType.COPYRIGHT_INFRINGEMENT
                    }
                    R.id.denounce_details_form_reason_option_4 -> {
                        messageType = appContext.resources.getString(R.string.denounce_details_form_reason_option_4)
                        DenounceReasonType.OTHER_DENOUNCES
                    }
                    else -> {
                        messageType = appContext.resources.getString(R.string.denounce_details_form_reason_option_4)
                        DenounceReasonType.OTHER_DENOUNCES
                    }
                }


                // If the bean is null these writes do nothing and the Bundle below carries a null
                // value.
                denounceMessageDataBean?.reasonType = denounceOption
                denounceMessageDataBean?.reportSubject = messageType
                // Validation trims the email, and the trimmed email is stored; the other values
                // are the raw text, including any surrounding spaces.
                denounceMessageDataBean?.reportEmail = editEmail.text.toString().trim()
                // State, city and description have passed trimmed emptiness checks but are stored
                // untrimmed.
                denounceMessageDataBean?.state = editEstado.text.toString()
                denounceMessageDataBean?.city = editCidade.text.toString()
                denounceMessageDataBean?.reportMessage = editDescricao.text.toString()
                val bundle = Bundle()
                // The same key is read back by getMessageDenounced, so the next screen can unpack
                // the bean the same way.
                bundle.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", denounceMessageDataBean)

                mCallback.goToCaptcha(bundle)
            }
        }
    }

    /**
     * The bean is captured only here, so it reflects whichever Bundle was last passed to
     * setArguments.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        denounceMessageDataBean = getMessageDenounced(args)
    }

    /**
     * Both BaseFragment hooks are left empty, so this screen sends no metrics and does nothing on
     * reload.
     */
    override fun sendMetrics() {}

    override fun reload() {}

    private fun getMessageDenounced(bundle: Bundle?): DenounceMessageDataBean? {
        return (bundle?.getSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED") as? DenounceMessageDataBean)
    }

    private fun isEmailValid(text: CharSequence): Boolean {
        val EMAIL_ADDRESS_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}".toRegex()
        if (text.isEmpty()) {
            return false
        }
        return EMAIL_ADDRESS_PATTERN.matches(text)
    }

    private fun validateRadio(radioMotivo: RadioGroup): Boolean {
        // A RadioGroup reports -1 when nothing is checked, so any real child id counts as a chosen
        // reason.
        if (radioMotivo.checkedRadioButtonId > 0) {
            changeColorViewComponents(
                arrayOf(
                    textMotivo to R.color.denounce_details_form_default_title,
                    requiredRadio to R.color.denounce_details_form_default_signal_required
                )
            ) {}
        } else {
            changeColorViewComponents(
                arrayOf(
                    textMotivo to R.color.denounce_details_form_default_signal_required_invalid,
                    requiredRadio to R.color.denounce_details_form_default_signal_required_invalid
                )
            ) {}
            return false
        }
        return true
    }

    /**
     * Checks the trimmed text; failure recolors title and marker, replaces the marker text with
     * the invalid message and switches the field to the red background, while success restores all
     * three.
     */
    private fun validadeEmail(editEmail: EditText): Boolean {
        val editText = editEmail.text
        if (!isEmailValid(editText.trim())) {
            changeColorViewComponents(
                arrayOf(
                    textEmail to R.color.denounce_details_form_default_signal_required_invalid,
                    requiredEmail to R.color.denounce_details_form_default_signal_required_invalid
                )
            ) {
                requiredEmail.text =
                    resources.getString(R.string.denounce_details_form_email_signal_required_invalid)
                changeBackgroundOnEditField(editEmail, R.drawable.denounce_default_container_field_red_shape)
            }
            return false
        } else {
            changeColorViewComponents(
                arrayOf(
                    textEmail to R.color.denounce_details_form_default_title,
                    requiredEmail to R.color.denounce_details_form_default_signal_required
                )
            ) {
                requiredEmail.text = resources.getString(R.string.denounce_details_form_default_signal_required)
                changeBackgroundOnEditField(editEmail, R.drawable.denounce_default_container_field_shape)
            }
        }
        return true
    }

    /**
     * Only title and marker colors change for state, with no background swap; whitespace-only
     * input counts as empty.
     */
    private fun validateEstado(editEstado: EditText): Boolean {
        if (editEstado.text.trim().isEmpty()) {
            changeColorViewComponents(
                arrayOf(
                    textEstado to R.color.denounce_details_form_default_signal_required_invalid,
                    requiredEstado to R.color.denounce_details_form_default_signal_required_invalid
                )
            ) {}
            return false
        } else {
            changeColorViewComponents(
                arrayOf(
                    textEstado to R.color.denounce_details_form_default_title,
                    requiredEstado to R.color.denounce_details_form_default_signal_required
                )
            ) {}
        }
        return true
    }

    /**
     * Same rule as the state field: whitespace-only text fails and only colors are changed.
     */
    private fun validateCidade(editCidade: EditText): Boolean {
        if (editCidade.text.trim().isEmpty()) {
            changeColorViewComponents(
                arrayOf(
                    textCidade to R.color.denounce_details_form_default_signal_required_invalid,
                    requiredCidade to R.color.denounce_details_form_default_signal_required_invalid
                )
            ) {}
            return false
        } else {
            changeColorViewComponents(
                arrayOf(
                    textCidade to R.color.denounce_details_form_default_title,
                    requiredCidade to R.color.denounce_details_form_default_signal_required
                )
            ) {}
        }
        return true
    }

    private fun validateDescription(editDescricao: EditText): Boolean {
        // Like the email check, description also swaps its field background between the red and
        // default shapes.
        if (editDescricao.text.trim().isEmpty()) {
            changeColorViewComponents(
                arrayOf(
                    textDescricao to R.color.denounce_details_form_default_signal_required_invalid,
                    requiredDescription to R.color.denounce_details_form_default_signal_required_invalid
                )
            ) {
                changeBackgroundOnEditField(editDescricao, R.drawable.denounce_default_container_field_red_shape)
            }
            return false
        } else {
            changeColorViewComponents(
                arrayOf(
                    textDescricao to R.color.denounce_details_form_default_title,
                    requiredDescription to R.color.denounce_details_form_default_signal_required
                )
            ) {
                changeBackgroundOnEditField(editDescricao, R.drawable.denounce_default_container_field_shape)
            }
        }
        return true
    }

    private fun validateFields(
        radioGroup: RadioGroup,
        editEmail: EditText,
        editEstado: EditText,
        editCidade: EditText,
        editDescricao: EditText
    ): Boolean {
        val isValidRadio = validateRadio(radioGroup)
        val isValidEmail = validadeEmail(editEmail)
        val isValidEstado = validateEstado(editEstado)
        val isValidCidade = validateCidade(editCidade)
        val isValidDescription = validateDescription(editDescricao)
        // The non-short-circuit and combines results that were all computed above, so the form is
        // valid only when all five checks return true.
        if (isValidRadio and isValidEmail and isValidEstado and isValidCidade and isValidDescription) {
            return true
        }
        return false
    }

    private fun openMpfDialog() {
        // Does nothing while the fragment has no activity; the presenter is registered as an
        // observer of this fragment's lifecycle before the dialog is shown.
        activity?.let {
            val dialog = DialogFragmentPresenter(it)
            lifecycle.addObserver(dialog)
            dialog.show(
                DenounceMpFragment.newInstance(),
                DenounceMpFragment.tag
            )
        }
    }

    /**
     * Applies each color to its TextView, then runs then for per-field extras such as marker text
     * or background; it needs an attached context because of the non-null assertion.
     */
    private fun changeColorViewComponents(
        textsAndColors: Array<Pair<TextView, Int>>,
        then: () -> Unit
    ) {
        for ((textView, color) in textsAndColors) {
            textView.setTextColor(ContextCompat.getColor(context!!, color))
        }
        then()
    }

    /**
     * Despite the parameter name, it is used for both the email and description fields, loading
     * the drawable with no theme.
     */
    private fun changeBackgroundOnEditField(editEmail: EditText, idDrawable: Int) {
        editEmail.background = ResourcesCompat.getDrawable(resources, idDrawable, null)
    }

}
