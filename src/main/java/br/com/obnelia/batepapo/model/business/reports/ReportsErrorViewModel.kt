/*
 * Collects a problem report from a data-bound form, checks the name and email, and sends the
 * report along with context taken from the last chat room and the last bpm room. The layout writes
 * the form fields and the chosen connection type into this view model. The click handler then
 * validates them, builds a ReportsErrorBean and passes it to ReportsErrorSender. The
 * sendindErrorReport flag blocks a second send until a callback clears it, and each outcome is
 * forwarded to the optional listener.
 */
package br.com.obnelia.batepapo.model.business.reports

import android.arch.lifecycle.ViewModel
import android.databinding.BindingAdapter
import android.databinding.ObservableBoolean
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.reportserror.ReportsErrorBean
import br.com.obnelia.batepapo.model.business.bpm.BpmManager
import br.com.obnelia.batepapo.model.business.room.ChatManager
import br.com.obnelia.batepapo.utils.Utils
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException
import br.com.obnelia.tools.request.model.business.BORequestListener
import br.com.obnelia.tools.request.model.business.UIRequestListener

import org.apache.http.cookie.Cookie
import org.json.JSONException
import org.json.JSONObject

class ReportsErrorViewModel : ViewModel() {
    var name = ""
    var email = ""
    var mensagem = ""
    var typeConn: String = ""
    var requiredNameError = ObservableBoolean(false)
    var requiredEmailError = ObservableBoolean(false)
    var listener: ReportsErrorListener? = null
    var sendindErrorReport = ObservableBoolean(false)

    companion object {
        private const val TAG = "ReportsErrorViewModel"
        const val WIFI = "Wi-Fi"
        const val MOBILE_3G = "3G"
        const val MOBILE_EDGE = "Edge"
        const val MOBILE_4G = "4G"
    }

    /*
        Select active network
     */
    @BindingAdapter("android:onCheckedChanged")
    fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        // Reads the group's current checkedRadioButtonId and ignores the id argument; any other id
        // leaves typeConn as an empty string.
        typeConn = when (radioGroup.checkedRadioButtonId) {
            R.id.connectionTypeOption1 -> WIFI
            R.id.connectionTypeOption2 -> MOBILE_4G
            R.id.connectionTypeOption3 -> MOBILE_3G
            R.id.connectionTypeOption4 -> MOBILE_EDGE
            else -> ""
        }
    }

    @BindingAdapter("android:onClick")
    fun onClickSender(view: View) {
        if (isValidToSend()) {
            // The device kind sent with the report depends only on Utils.isTablet for this view's
            // context.
            val deviceModel = if (Utils.isTablet(view.context)) "tablet" else "smartphone"
            makeRequest(deviceModel)
        } else {
            Toast.makeText(view.context, "Preencha o nome e email corretamente", Toast.LENGTH_SHORT).show()
        }
    }

    private fun makeRequest(deviceModel: String) {
        val mBean = ReportsErrorBean(name, email, typeConn, deviceModel)
        // user and memberToken stay empty when there is no last room, no bean for it, or no node
        // or token bean.
        var user = ""
        var memberToken = ""
        val lastRoomChat = ChatManager.getInstance().lastRoom

        if (lastRoomChat != null) {
            val roomChatBean = ChatManager.getInstance().getRoomBean(lastRoomChat)
            if(roomChatBean != null) {
                if (roomChatBean.roomNodeBean != null) user = roomChatBean.roomNodeBean.fqn
                if (roomChatBean.roomTokenBean != null) memberToken = roomChatBean.roomTokenBean.roomToken
            }
        }

        val lastRoomBpm = BpmManager.lastRoom

        // Falls back to an empty token when lastRoom is null or ofRoom gives no token.
        val roomBpmToken = lastRoomBpm?.let {
            BpmManager.ofRoom(it)
        }?.token ?: ""

        mBean.setDescricao(mensagem, ChatUOLApplication.getInstance().userAgent,
                ChatUOLApplication.getInstance().uniqueId, memberToken, user, roomBpmToken)
        // A click that arrives while a report is pending is dropped with no message, and every
        // callback below resets the flag.
        if (!sendindErrorReport.get()) {
            sendindErrorReport.set(true)
            ReportsErrorSender().sendReportError(mBean, object : UIRequestListener<String> {
                override fun onSuccess(t: String?, cookies: MutableList<Cookie>?, headers: MutableMap<String, String>?) {
                    // A null body counts as an error. A JSON body with success true reports
                    // success. False, a missing key (getBoolean throws JSONException) or invalid
                    // JSON passes the raw text to onReportError.
                    if (t == null) {
                        listener?.onReportError()
                    } else {
                        try {
                            val responseJson = JSONObject(t)
                            if (responseJson.getBoolean("success")) listener?.onReportSuccess() else listener?.onReportError(t)
                        } catch (e: JSONException) {
                            listener?.onReportError(t)
                        }
                    }
                    sendindErrorReport.set(false)
                }

                override fun onError(responseCode: Int, exception: UOLCommRequestException?) {
                    Log.e(TAG, "onError: $responseCode ${exception?.message} ${exception?.cause}")
                    sendindErrorReport.set(false)
                    listener?.onReportError()
                }

                override fun onTimeout() {
                    sendindErrorReport.set(false)
                    listener?.onReportTimeout()
                }
            }, object : BORequestListener<String> {
                // Hands the response body to onSuccess unchanged.
                override fun doBackgroundProcessing(response: String?, cookies: MutableList<Cookie>?, headers: MutableMap<String, String>?): String? {
                    return response
                }
            })
        }
    }

    private fun isValidToSend(): Boolean {
        // A name made only of spaces is invalid.
        val nameIsValid = name.trim().isNotBlank()
        val emailValid = isEmailValid(email)
        // Both flags are set on every attempt, so the form marks each failing field at once and
        // clears fields that are now valid.
        requiredNameError.set(!nameIsValid)
        requiredEmailError.set(!emailValid)
        return emailValid && nameIsValid
    }

    private fun isEmailValid(email: CharSequence?): Boolean {
        return (!email.isNullOrEmpty() && Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}").matches(email))
    }
}
