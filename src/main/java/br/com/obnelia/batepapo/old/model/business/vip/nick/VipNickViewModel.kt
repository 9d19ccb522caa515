/*
 * Holds the state of a screen where a VIP user loads, edits, recolors, saves or deletes a
 * nickname, exposing LiveData and observable fields for data binding. Typing goes through
 * textChanged, which resets feedback and waits one second before validationsNick runs local checks
 * (regex and length limits from remote config) and, only if they pass, a server check through
 * model.validateNick. Results drive the icons, the info text and the validationNickname flag.
 * getServerNick fills originNick and originColor, the baseline that later edits and color changes
 * are compared with. Save, update and delete outcomes are posted to getExitResult, and every
 * server call shares one lazily built LoginAuthModel.
 */
package br.com.obnelia.batepapo.old.model.business.vip.nick

import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipNickBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.model.business.vip.ExitResultEnum
import br.com.obnelia.tools.config.UOLConfigManager
import java.sql.Timestamp
import java.util.concurrent.TimeUnit

class VipNickViewModel(private val model: VipUserModel) : ViewModel() {

    /**
     * Set from the server in getServerNick; while null, timeExpirationHours returns its fixed "48
     * horas" text.
     */
    var expiration: Timestamp? = null

    /**
     * Saved nickname and color, null until getServerNick succeeds; validationsNick and changeColor
     * compare the current input against them.
     */
    var originNick: String? = null
    var originColor: String? = null

    var nickname: MutableLiveData<String?>          = MutableLiveData()
    /**
     * True when the server reports the nick as not updatable; clearTextListener and action check
     * it on every tap, and timeExpirationHours clears it once the remaining time is one second or
     * less.
     */
    var editionBlocked: ObservableBoolean           = ObservableBoolean(false)
    var infoTextField: MutableLiveData<String>      = MutableLiveData()
    var helperErrorIcon: ObservableInt              = ObservableInt(View.GONE)
    var helperGreenIcon: ObservableInt              = ObservableInt(View.GONE)
    /**
     * Holds a string resource id, paired with the toastError visibility below; toastError() sets
     * both after wiping the other feedback.
     */
    var toastErrorMessage: ObservableInt            = ObservableInt(R.string.empty)
    var toastError: ObservableInt                   = ObservableInt(View.GONE)
    var nickOvalColor: ObservableField<String?>     = ObservableField(DEFAULT_OVAL_COLOR)
    var nickTextColor: ObservableField<Int?>        = ObservableField(Color.parseColor(DEFAULT_NICK_COLOR))
    /**
     * validNickname follows infoNicknameValidation and is true only for success or deletion text;
     * validationNickname is the overall acceptance flag, set by validation, deletion and
     * changeColor.
     */
    var validNickname: ObservableBoolean            = ObservableBoolean(false)
    var validationNickname: ObservableBoolean       = ObservableBoolean(false)
    /**
     * Written with postValue, so the model callbacks may deliver results from any thread.
     */
    val getExitResult: MutableLiveData<ExitResultEnum> = MutableLiveData()

    /**
     * Limits are read once at construction from the remote config; later config changes do not
     * reach an existing instance.
     */
    val maxChars: Int = AppSingleton.instance.remoteConfigBean.nickConfigBean.maxChars
    private val minChars: Int = AppSingleton.instance.remoteConfigBean.nickConfigBean.minChars
    private val regexPattern: String = AppSingleton.instance.remoteConfigBean.nickConfigBean.regexPattern

    /**
     * The no-argument Handler binds to the looper of the constructing thread; it is used only to
     * delay validationRun after typing.
     */
    private val validationHandler: Handler = Handler()
    private val validationRun: () -> Unit = { validationsNick() }

    /**
     * Cache for getLoginAuthModel, so one instance serves every server call of this view model.
     */
    private var loginAuthModel: LoginAuthModel? = null

    private fun action(view: View, listener: VipNickListener) {
        // While blocked, the alert shows now and the listeners show it on every later tap.
        // Otherwise taps and long presses are consumed with no action. The listeners read the
        // current blocked state on each tap.
        if(editionBlocked.get()) {
            listener.showAlertEditionBlocked(view)
        }
        view.setOnClickListener { if (editionBlocked.get()) listener.showAlertEditionBlocked(view) }
        view.setOnLongClickListener {
            if (editionBlocked.get()) listener.showAlertEditionBlocked(view)
            true
        }
    }

    /**
     * Used for transport failures, a null error, and error codes outside the validation range; the
     * toast also clears info text and icons.
     */
    private fun errorOnValidationNickFeedback() {
        validationNickname.set(false)
        toastError(R.string.vipNickValidation_error)
    }

    /**
     * Empty info text yet validNick true, so a deletion counts as an acceptable change.
     */
    private fun feedbackDeleteValid() {
        infoNicknameValidation(getResString(R.string.empty), true)
        helperErrorIcon.set(View.GONE)
        helperGreenIcon.set(View.GONE)
    }

    /**
     * INVISIBLE rather than GONE keeps the error icon's layout space while the green icon shows.
     */
    private fun feedbackNickAvailable() {
        infoNicknameValidation(getResString(R.string.vipNickValidation_success), true)
        helperErrorIcon.set(View.INVISIBLE)
        helperGreenIcon.set(View.VISIBLE)
    }

    /**
     * Leaves the info text untouched, so the message already written by the local or server check
     * stays visible.
     */
    private fun feedbackNickInvalid() {
        helperErrorIcon.set(View.VISIBLE)
        helperGreenIcon.set(View.INVISIBLE)
    }

    private fun feedbackResetValidationIcons() {
        infoNicknameValidation(getResString(R.string.empty))
        toastErrorMessage.set(R.string.empty)
        toastError.set(View.GONE)
        helperErrorIcon.set(View.GONE)
        helperGreenIcon.set(View.GONE)
    }

    /**
     * Built on first use; falls back to a default SocialManagerConfigBean when the config manager
     * has none or returns another type.
     */
    @SuppressWarnings("ForbiddenMethodCall")
    private fun getLoginAuthModel(): LoginAuthModel {
        var model = loginAuthModel
        if (model == null) {
            model = LoginAuthModel(
                LoginAuthPersistence(),
                ((UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean) ?: SocialManagerConfigBean())
            )
            loginAuthModel = model
        }
        return model
    }

    private fun getResString(@StringRes resId: Int): String {
        return AppSingleton.instance.appContext.getString(resId)
    }

    private fun getResString(@StringRes resId: Int, intParam: Int): String {
        return AppSingleton.instance.appContext.getString(resId, intParam)
    }

    /**
     * validNick defaults to false, so every error or neutral message also clears the success flag.
     */
    private fun infoNicknameValidation(infoText: String, validNick: Boolean = false) {
        infoTextField.value = infoText
        validNickname.set(validNick)
    }

    /**
     * Retorna true para o nick válido
     */
    private fun nickValidationLocal(nicknameTrim: String): Boolean {
        // regexPattern describes forbidden characters: any match anywhere rejects the nick, and
        // that message wins over the length messages. With minChars 3 and maxChars 12 (example
        // values), "ab" shows the minimum error and returns false; a 13-character nick shows the
        // maximum error; "abc" returns true with no text written.
        Log.d(TAG, "nickValidationLocal: $nicknameTrim")
        val isCharRegex = regexPattern.toRegex().containsMatchIn(nicknameTrim)
        val isNoMaxChar = nicknameTrim.length <= maxChars
        val isNoMinChar = nicknameTrim.length >= minChars
        when {
            isCharRegex  -> infoNicknameValidation(getResString(R.string.vipNickValidation_invalid_character_error))
            else -> {
                if (!isNoMaxChar) {
                    infoNicknameValidation(getResString(R.string.vipNickValidation_max_error, maxChars))
                }
                if (!isNoMinChar) {
                    infoNicknameValidation(getResString(R.string.vipNickValidation_min_error, minChars))
                }
            }
        }
        return nicknameTrim.isNotBlank() && !isCharRegex && isNoMinChar && isNoMaxChar
    }

    /**
     * The first callback gets an error object whose code string is parsed: codes 4000 to 4499 show
     * the server's description and mark the nick invalid, while a non-numeric code, any other code
     * or a null object shows the toast. The second callback also toasts; the third marks the nick
     * available.
     */
    private fun nickValidationServer(nicknameTrim: String) {
        Log.d(TAG, "nickValidationServer $nicknameTrim")
        model.validateNick(nicknameTrim,
            {
                it?.let {
                    val errorCode: Int? = it.code.toIntOrNull()
                    if (errorCode in 4000..4499) { // faixa de erros de validação
                        Log.d(TAG, "Exibe mensagem ao usuário: ${it.description}")
                        it.description?.let {
                            infoNicknameValidation(it) // exibe o erro no campo de validação
                        }
                        validationNickFeedback(false)
                    } else {
                        errorOnValidationNickFeedback()
                    }
                } ?: errorOnValidationNickFeedback()
            },
            {
                errorOnValidationNickFeedback()
            },
            {
                validationNickFeedback(true)
            },
            getLoginAuthModel()
        )
    }

    /**
     * Resets first, so validation icons and info text disappear while the toast is visible.
     */
    private fun toastError(@StringRes resId: Int) {
        feedbackResetValidationIcons()
        toastErrorMessage.set(resId)
        toastError.set(View.VISIBLE)
    }

    private fun validationNickFeedback(isNickValid: Boolean) {
        validationNickname.set(isNickValid)
        if(isNickValid) {
            feedbackNickAvailable()
        } else {
            feedbackNickInvalid()
        }
    }

    /**
     * Does nothing when nickname is null. The local check runs before the branches, so its message
     * may be written and then wiped by the unchanged branch. Order matters: an unchanged nick
     * (e.g. saved "ana", typed "ana ") sets the flag false before deletion or validity are
     * considered; only a locally valid nick reaches the server.
     */
    private fun validationsNick() {
        Log.d(TAG, "validationsNick: ${nickname.value}")
        nickname.value?.trim()?.let { currentNickname ->
            val isDeletingNick      = VipNickHandler.isDeletingNick(originNick, currentNickname)
            val isValidNick         = if(isDeletingNick) false else nickValidationLocal(currentNickname) // no caso, de remoção, não tem porque testar o nick

            if(originNick == currentNickname) { // nunca criou ou apagou, neste caso; ou está igual ao já salvo, neste caso
                Log.d(TAG, "SEM MUDANÇAS!")
                validationNickname.set(false)
                feedbackResetValidationIcons()
            } else if (isDeletingNick) { // removendo, após ter salvo/criado
                Log.d(TAG, "REMOVENDO NICK!")
                validationNickname.set(true)
                feedbackDeleteValid()
            } else if (isValidNick) { // nick válido, fazer validação no serviço
                nickValidationServer(currentNickname)
            } else if (currentNickname.isEmpty()) {
                feedbackResetValidationIcons()
            } else {
                validationNickFeedback(isValidNick)
            }
        }
    }

    /**
     * Adds "#" only when the string has none anywhere: "026FEF" becomes "#026FEF".
     */
    private fun withHash(color: String) = if (!color.contains("#")) "#$color" else color // coloca a hastag se não tiver

    /**
     * A null color falls back to the default. The oval color is set before parsing, so an
     * unparsable string still reaches nickOvalColor while the text turns black.
     */
    fun changeColor(color: String?) {
        val colorDescription = color ?: kotlin.run { DEFAULT_NICK_COLOR }
        var nickDescColor = withHash(colorDescription)
        nickOvalColor.set(nickDescColor)
        try {
            var textColor: Int = Color.parseColor(nickDescColor)
            nickTextColor.set(textColor)

            // Se for nick novo OU caso a cor seja alterada
            val newNickOrColor = originNick.isNullOrEmpty() || (withHash(originColor ?: DEFAULT_NICK_COLOR) != nickDescColor)
            // True when there is no saved nick, or when the chosen color differs from the saved
            // one (no saved color counts as the default). On a parse failure this flag keeps its
            // old value.
            validationNickname.set(newNickOrColor)
        } catch (ex: IllegalArgumentException) {
            Log.d(TAG, "Color não pode ser parseado: $colorDescription")
            nickTextColor.set(Color.BLACK)
        }
    }

    /**
     * Has no effect while editing is blocked.
     */
    fun clearTextListener(): View.OnClickListener {
        return View.OnClickListener {
            if (!editionBlocked.get()) {
                nickname.value = ""
            }
        }
    }

    /**
     * The first callback shows the delete error toast; the second posts NICK_DELETED.
     */
    fun deleteNick() {
        model.deleteVipNick({
            toastError(R.string.vipNickDelete_error)
        }, {

            getExitResult.postValue(ExitResultEnum.NICK_DELETED)

        }, getLoginAuthModel())
    }

    /**
     * On failure the screen gets CANCELED; a null result changes nothing. Origin values are set
     * before changeColor, so with a saved nick and its own color validationNickname ends false.
     * nickname is assigned with setValue, which LiveData allows only on the main thread.
     */
    fun getServerNick() {
        model.requestVipNick({
            getExitResult.postValue(ExitResultEnum.CANCELED)
        }, {
            it?.let {

                originNick = it.nickname
                originColor = it.color?.description

                nickname.value = it.nickname
                // expiration is taken as epoch milliseconds by the Timestamp constructor.
                editionBlocked.set(!it.updatable) // a negação pois a validação usa a flag de bloqueio
                expiration = Timestamp(it.expiration)
                changeColor(it.color?.description)
            }
        }, getLoginAuthModel())
    }

    /**
     * Drops the pending delayed validation and the in-flight server check, so no callback updates
     * a cleared view model.
     */
    public override fun onCleared() {
        validationHandler.removeCallbacksAndMessages(null)
        model.cancelNickValidation()
        super.onCleared()
    }

    fun onClickColor(listener: VipNickListener) {
        Log.d(TAG, "onClickColor")
        listener.showColorChoices()
    }

    fun onClickNick(view: View, listener: VipNickListener) {
        Log.d(TAG, "onClickNick")
        action(view, listener)
    }

    /**
     * Returns true to consume the long press; action installs the listeners that handle later
     * taps.
     */
    fun onLongClickNick(view: View, listener: VipNickListener) : Boolean {
        Log.d(TAG, "onLongClickNick")
        action(view, listener)
        return true
    }

    /**
     * Updates when NickVipSingleton already holds a nick, otherwise creates one; both error
     * callbacks show the same toast and success posts NICK_SAVED.
     */
    fun saveNick(nick: String, color: VipDescriptionOptionsBean? = null) {

        if(NickVipSingleton.instance.nickVipBean?.nick != null) {

            model.updateVipNick(VipNickBean(nick, color), {
                toastError(R.string.vipNickSave_error)
            }, {
                toastError(R.string.vipNickSave_error)
            }, {
                getExitResult.postValue(ExitResultEnum.NICK_SAVED)
            }, getLoginAuthModel())

        } else {

            model.saveVipNick(VipNickBean(nick, color), {
                toastError(R.string.vipNickSave_error)

            }, {
                toastError(R.string.vipNickSave_error)

            }, {
                getExitResult.postValue(ExitResultEnum.NICK_SAVED)

            }, getLoginAuthModel())

        }
    }

    /**
     * Each change clears feedback, cancels the pending timer and the server check, then schedules
     * validation 1000 ms later, so quickly typing "abc" leads to a single validation of "abc".
     */
    fun textChanged(): TextViewBindingAdapter.OnTextChanged {
        return TextViewBindingAdapter.OnTextChanged { chars, _, _, _ ->
            Log.d(TAG, "textChanged $chars")

            feedbackResetValidationIcons()
            validationHandler.removeCallbacksAndMessages(null)
            model.cancelNickValidation()
            validationHandler.postDelayed(validationRun, 1000)
        }
    }

    /**
     * Reports remaining time in the largest whole unit: 90 minutes left gives "1 hora", 59.5
     * minutes gives "59 minutos", 45 seconds gives "45 segundos". TimeUnit truncates toward zero,
     * so a time 30 minutes past gives 0 hours, -30 minutes and then 0 seconds, which unblocks
     * editing and returns "0 segundo".
     */
    @SuppressWarnings("ForbiddenMethodCall")
    fun timeExpirationHours(): String {
        if(expiration == null) {
            return "48 horas"
        }

        val currentDate = Timestamp(System.currentTimeMillis())

        // Pegando a diferença entre o tempo atual e o pasado
        var different = expiration!!.time - currentDate.time

        val elapsedHours   = TimeUnit.MILLISECONDS.toHours(different)
        different -= TimeUnit.HOURS.toMillis(elapsedHours)

        return when {
            elapsedHours > 1 -> {
                "${elapsedHours} horas"
            }
            elapsedHours == 1L -> {
                "${elapsedHours} hora"
            }
            else -> {
                val elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(different)
                different -= TimeUnit.MINUTES.toMillis(elapsedMinutes)

                when {
                    elapsedMinutes > 1 -> {
                        "${elapsedMinutes} minutos"
                    }
                    elapsedMinutes == 1L -> {
                        "${elapsedMinutes} minuto"
                    }
                    else -> {
                        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(different)
                        when {
                            elapsedSeconds > 1 -> {
                                "${elapsedSeconds} segundos"
                            }
                            elapsedSeconds <= 1L -> {
                                editionBlocked.set(false)
                                "0 segundo"
                            }
                            else -> "48 horas"
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * TAG is resolved lazily once; the two defaults are the text and oval colors used before a
         * color is chosen.
         */
        private val TAG: String by lazy { VipNickViewModel::class.java.simpleName }
        const val DEFAULT_NICK_COLOR = "#000000"
        const val DEFAULT_OVAL_COLOR  = "#026FEF"
    }
}
