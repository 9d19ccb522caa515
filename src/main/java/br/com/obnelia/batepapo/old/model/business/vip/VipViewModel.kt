/*
 * Holds the observable state that a VIP profile screen binds to: nick text, the description bean,
 * text colors, and loading, error and data flags. getServerVip asks VipUserModel for the user. On
 * failure it calls feedbackDone(true); on success it calls loadVipBean, which stores the bean in
 * NickVipSingleton before loadNick and loadDescription run and then flips the flags to show data.
 * resetFeedbacks puts the flags back into the loading state before a retry. Click handlers only
 * forward to a VipListener or signal closeActivity.
 */
package br.com.obnelia.batepapo.old.model.business.vip

import android.graphics.Color
import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipNickBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.tools.config.UOLConfigManager

class VipViewModel(private val model: VipUserModel, private val authModel: AuthModel): ViewModel(){

    companion object {
        @JvmField val TAG: String = VipViewModel::class.java.simpleName
        const val EMPTY_VALUE_COLOR = "#99898989"
        const val DEFAULT_NICK_COLOR = "#000000"
    }

    var vipNick: MutableLiveData<String> = MutableLiveData()
    var vipDesc: MutableLiveData<VipDescriptionBean> = MutableLiveData()
    var closeActivity: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Both colors are parsed lazily from the same strings as DEFAULT_NICK_COLOR and
     * EMPTY_VALUE_COLOR.
     */
    private val defaultColor by lazy { Color.parseColor("#000000") }
    private val emptyValueColor by lazy { Color.parseColor("#99898989") }
    /**
     * Created on the first getLoginAuthModel call and reused afterwards.
     */
    private var loginAuthModel: LoginAuthModel? = null

    var nickTextColor = ObservableField(defaultColor)
    var aboutTextColor = ObservableField(defaultColor)
    var errorRequest = ObservableBoolean(false)
    var loading = ObservableBoolean(true)
    var showData = ObservableBoolean(false)
    var showDenounce = ObservableBoolean(false)
    var showIcon = ObservableBoolean(true)

    /**
     * Ends loading and picks one view: feedbackDone(true) gives showData=false, errorRequest=true,
     * loading=false, and the default call gives the reverse of the first two.
     */
    private fun feedbackDone(error: Boolean = false) {
        showData.set(!error)
        errorRequest.set(error)
        loading.set(false)
    }

    /**
     * If the config manager returns no SocialManagerConfigBean, or an object of another type, a
     * default-constructed bean is used instead.
     */
    private fun getLoginAuthModel(): LoginAuthModel =
        this@VipViewModel.loginAuthModel ?:
            LoginAuthModel(LoginAuthPersistence(), (UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean ?: SocialManagerConfigBean())).also {
                loginAuthModel = it
            }

    fun loadVipBean(result: VipUserBean?, complainantNick: String? = null) {
        // This must come first, because loadNick reads the nick color from the singleton rather
        // than from its argument.
        NickVipSingleton.getInstance().nickVipBean = result

        loadNick(result?.nick)
        loadDescription(result?.description)
        // The denounce option appears only when a complainant nick is given and differs from the
        // loaded nick; a null loaded nick also counts as different. Nothing here sets the flag
        // back to false.
        complainantNick?.let {
            if (result?.nick?.nickname != it) {
                showDenounce.set(true)
            }
        }
        feedbackDone()
    }

    /**
     * The failure lambda comes first and the success lambda second; success passes no complainant
     * nick, so showDenounce is left as it was.
     */
    fun getServerVip() = model.requestVipUser(
        { feedbackDone(true) },
        { vipUserBean ->
            loadVipBean(vipUserBean)
        },
        getLoginAuthModel()
    )

    fun hideIcon() {
        showIcon.set(false)
    }

    fun loadDescription(description: VipDescriptionBean?) {
        description?.let {
            vipDesc.value = it

            // A null or empty about text gets the muted color even though the bean is still
            // published.
            if (it.about.isNullOrEmpty()) {
                aboutTextColor.set(emptyValueColor)
            } else {
                aboutTextColor.set(defaultColor)
            }

        } ?: aboutTextColor.set(emptyValueColor)
    }

    fun loadNick(nick: VipNickBean?) {
        val nickname = nick?.nickname
        if (nickname != null) {
            vipNick.value = nickname

            // Only parse failures are caught; a null color description leaves nickTextColor at
            // whatever it held before.
            try {
                NickVipSingleton.getInstance().nickVipBean?.nick?.color?.description?.let { color ->
                    nickTextColor.set(Color.parseColor(color))
                }
            } catch (iae: IllegalArgumentException) {
                nickTextColor.set(defaultColor)
            }
        } else {
            // With no nickname, vipNick keeps its old value and the text gets the muted color.
            nickTextColor.set(emptyValueColor)
        }
    }

    fun resetFeedbacks() {
        showData.set(false)
        errorRequest.set(false)
        loading.set(true)
    }

    fun onClickTryAgain(view: View, listener: VipListener) {
        listener.clickTryAgain(view.context)
    }

    fun onClickDescription(view: View, listener: VipListener){
        listener.editVipDescription(view.context)
    }

    fun onClickDenounce(listener: VipListener) {
        listener.denounceDescription()
    }

    fun onClickNick(view: View, listener: VipListener) {
        listener.editVipNick(view.context)
    }

    fun onClickLogout(view: View) {
        closeActivity.value = true
    }

    /**
     * Null input and unparseable input both fall back to defaultColor; for example "#12" makes
     * parseColor throw, so the nick is shown black.
     */
    fun setNickColor(nickColor: String?) {
        nickColor?.let{
            try {
                nickTextColor.set(Color.parseColor(it))
            } catch (iae: IllegalArgumentException) {
                nickTextColor.set(defaultColor)
            }
        } ?: nickTextColor.set(defaultColor)
    }

    /**
     * Re-reads the nick from NickVipSingleton after an edit. Unlike loadNick, it publishes null to
     * vipNick and uses defaultColor rather than the muted color when the nickname is missing.
     */
    fun updateNick() {
        val nickname = NickVipSingleton.getInstance().nickVipBean?.nick?.nickname
        vipNick.value = nickname
        if (nickname != null) {
            try {
                NickVipSingleton.getInstance().nickVipBean?.nick?.color?.description?.let { color ->
                    nickTextColor.set(Color.parseColor(color))
                }
            } catch (iae: IllegalArgumentException) {
                nickTextColor.set(defaultColor)
            }

        } else {
            nickTextColor.set(defaultColor)
        }
    }
}
