/*
 * Holds the state of a VIP description edit form, loads its age and civil-status choices, and
 * builds a VipDescriptionBean from the form to save through VipUserModel. getOptions and
 * onClickSave each call resetFeedbacks first, then the callbacks move the loading, errorRequest
 * and editing flags to the error or normal state. updateData fills the text LiveData from a loaded
 * bean, the height and weight handlers reformat typed text with units, and getDescriptionOfForm
 * strips those units off again. Writes use postValue, so observers see them on a later main-thread
 * pass.
 */
package br.com.obnelia.batepapo.old.model.business.vip.edit

import android.text.Editable
import android.text.Selection
import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.tools.config.UOLConfigManager

class VipEditDescriptionViewModel(val model: VipUserModel) : ViewModel() {

    companion object {
        @JvmField
        val TAG: String = VipEditDescriptionViewModel::class.java.simpleName

        const val KILOGRAMS = "kg"
        const val METERS = "m"

        const val DOT = "."
        const val COMMA = ","
        const val SPACE = " "

        /**
         * Matches the text "null", which updateData posts to weightData when the bean has no
         * weight.
         */
        const val NULL = "null"
        const val EMPTY = ""
        const val DEFAULT_DESCRIPTION_MAX_CHARS = 200
    }

    private var loginAuthModel: LoginAuthModel? = null

    val maxChars: Int = DEFAULT_DESCRIPTION_MAX_CHARS

    /**
     * Starts true so the form shows as loading until getOptions gets an answer.
     */
    var loading = ObservableBoolean(true)

    var errorRequest = ObservableBoolean(false)

    var editing = ObservableBoolean(false)

    var data: VipDescriptionBean? = null

    var agesData: MutableLiveData<List<VipDescriptionOptionsBean>> = MutableLiveData()

    var civilStatusData: MutableLiveData<List<VipDescriptionOptionsBean>> = MutableLiveData()

    var saveData: MutableLiveData<Int> = MutableLiveData()

    val agesItemPosition: MutableLiveData<Int> = MutableLiveData()

    val civilStatusItemPosition: MutableLiveData<Int> = MutableLiveData()

    var descriptionData: MutableLiveData<String> = MutableLiveData()

    var heightData: MutableLiveData<String> = MutableLiveData()

    var weightData: MutableLiveData<String> = MutableLiveData()

    var cityStateData: MutableLiveData<String> = MutableLiveData()

    val exitDescriptionSaved = MutableLiveData<VipDescriptionBean>()

    /**
     * Makes the form editable again and posts the error message's string id to saveData for the
     * view.
     */
    private val onError: () -> Unit = {
        toNormalState()
        saveData.postValue(R.string.vip_edit_description_save_error)
    }

    private val onSuccess: (VipDescriptionBean?) -> Unit = {
        exitDescriptionSaved.postValue(it)
    }

    /**
     * Parses the form back into numbers. For example, "72 kg" becomes 72.0 and "1,75 m" becomes
     * "1.75", which parses to 1.75. Text that does not parse gives null.
     */
    private fun getDescriptionOfForm(): VipDescriptionBean {
        val weight = weightData.value?.removeSuffix(KILOGRAMS)
            ?.trim()
            ?.toFloatOrNull()

        val height = heightData.value?.removeSuffix(METERS)
            ?.trim()
            ?.replace(COMMA, DOT)
            ?.toFloatOrNull()

        // With no position, index 0 is used, which is the placeholder that getOptions puts first.
        // An index outside the list gives null.
        val age = agesData.value?.getOrNull(agesItemPosition.value ?: 0)
        val civil = civilStatusData.value?.getOrNull(civilStatusItemPosition.value ?: 0)

        return VipDescriptionBean(
            weight = weight,
            height = height,
            about = descriptionData.value,
            local = cityStateData.value ?: EMPTY,
            age = age,
            civilStatus = civil,
            size = data?.size
        )
    }

    /**
     * Creates the auth model once and caches it. If the config manager has no
     * SocialManagerConfigBean, or has one of another type, a new default bean is used.
     */
    private fun getLoginAuthModel(): LoginAuthModel {
        return loginAuthModel ?: LoginAuthModel(LoginAuthPersistence(), UOLConfigManager
            .getInstance()
            .getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean
                ?: SocialManagerConfigBean()
        ).also { loginAuthModel = it }
    }

    fun getOptions() {
        resetFeedbacks()
        // The first callback puts the form in the error state. The second one receives the
        // options.
        model.getVipDescriptionOptions({
            toErrorState()
        }, { options ->
            val ages = options?.ages
            val civilStatus = options?.civilStatus

            // Both lists must be present and non-empty. If either is missing, the whole load
            // counts as an error.
            if (ages.isNullOrEmpty() || civilStatus.isNullOrEmpty()) {

                toErrorState()

            } else {
                agesData.postValue(
                    ArrayList<VipDescriptionOptionsBean>().apply {
                        // The placeholder has id 0 and no text, so position 0 means nothing is
                        // chosen. The real options start at index 1.
                        add(VipDescriptionOptionsBean(0, null))
                        addAll(ages)
                    })

                civilStatusData.postValue(
                    ArrayList<VipDescriptionOptionsBean>().apply {
                        add(VipDescriptionOptionsBean(0, null))
                        addAll(civilStatus)
                    })

                toNormalState()
            }
        })
    }

    fun onClickSave() {
        resetFeedbacks()
        model.saveVipDescription(getDescriptionOfForm(), onError, onSuccess, getLoginAuthModel())
    }

    fun onClickTryAgain(view: View, listener: VipEditDescriptionListener) {
        listener.clickTryAgain(view.context)
    }

    // Formats the typed digits as meters, with a comma after the first digit
    fun onHeightTextChanged(editable: Editable) {
        // Stays 0 when the text is empty or "null", so the caret goes to the start.
        var position = 0

        val height = StringBuilder()

        if (editable.toString() != NULL) {
            // Removes commas, dots, whitespace and "m" to keep only the digits. For example,
            // "1,755 m" becomes "1755", which is rebuilt as "1,755 m".
            val currentHeight = StringBuilder().append(
                editable.toString().replace(Regex("[,.\\sm]"), EMPTY)
            )

            if (currentHeight.isNotEmpty()) {
                for (index in 0 until currentHeight.length) {
                    if (index == 1) {
                        height.append(COMMA)
                    }
                    height.append(currentHeight[index])
                }

                // The caret is placed after the digits and before " m", so further typing lands
                // among the digits.
                position = height.length

                height.append(SPACE)
                height.append(METERS)
            }
        }

        heightData.postValue(height.toString())
        Selection.setSelection(editable, position, position)
    }

    fun onSaveTryAgain() {
        onClickSave()
    }

    fun onWeightTextChanged(editable: Editable) {
        var position = 0

        val weight = StringBuilder()

        if (editable.toString() != NULL) {
            val currentWeight = StringBuilder().append(
                editable.toString().replace(Regex("[\\skg]"), EMPTY)
            )

            if (currentWeight.isNotEmpty()) {
                for (index in 0 until currentWeight.length) {
                    weight.append(currentWeight[index])
                }

                position = weight.length

                weight.append(SPACE)
                weight.append(KILOGRAMS)
            }
        }

        weightData.postValue(weight.toString())
        Selection.setSelection(editable, position, position)
    }

    /**
     * Loading is shown, with no error and no editing, while a request runs.
     */
    fun resetFeedbacks() {
        loading.set(true)
        errorRequest.set(false)
        editing.set(false)
    }

    fun toErrorState() {
        loading.set(false)
        errorRequest.set(true)
        editing.set(false)
    }

    fun toNormalState() {
        loading.set(false)
        errorRequest.set(false)
        editing.set(true)
    }

    fun updateAgesSpinnerData() {
        // Posts the loaded age's id as the spinner position, or null when there is no data.
        agesItemPosition.postValue(data?.age?.id)
    }

    fun updateCivilStatusSpinnerData() {
        civilStatusItemPosition.postValue(data?.civilStatus?.id)
    }

    fun updateData(vipDescription: VipDescriptionBean?) {
        data = vipDescription

        descriptionData.postValue(vipDescription?.about)

        // Posted without a unit, for example "1.75". getDescriptionOfForm parses this form as
        // well.
        heightData.postValue(vipDescription?.height?.toString())

        // The weight is truncated, so 72.6 becomes "72". A missing weight gives the text "null",
        // which the weight handler turns into empty text.
        weightData.postValue(vipDescription?.weight?.toInt().toString())

        cityStateData.postValue(vipDescription?.local)
    }

}
