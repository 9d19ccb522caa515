/*
 * Backs an error-report form through data binding, where the view fills in the name, email,
 * message and connection type. onClickSender validates the name and email, flagging each failure
 * in an observable, before building the report. makeRequest adds the last chat room's fqn and
 * token and the last signaling room's token. It then passes the bean to ErrorReportModel with
 * error, timeout and success callbacks, each of which clears the sending flag and notifies
 * listener. sendindErrorReport blocks a second send while one is in flight.
 */
package br.com.obnelia.batepapo.old.model.business.reports

import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.errorReport.ErrorReportParametersBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.errorReport.ErrorReportModel
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.old.batepapo.utils.Utils

class ReportsErrorViewModel(private val model: ErrorReportModel) : ViewModel() {


  companion object {
    val TAG = ReportsErrorViewModel::class.java.simpleName

    const val WIFI = "Wi-Fi"
    const val MOBILE_4G  = "4G"
    const val MOBILE_3G  = "3G"
    const val MOBILE_EDGE  = "Edge"
  }

  var listener : ReportsErrorModelListener? = null

  var name : String =""
  var email : String =""
  var mensagem : String =""
  var typeConn : String = ""

  var requiredNameError = ObservableBoolean(false)
  var requiredEmailError = ObservableBoolean(false)

  var sendindErrorReport = ObservableBoolean(false)

  private fun isEmailValid(email: CharSequence): Boolean {

    if (email.isEmpty()) {
      return false
    }
    val regex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")

    return email.matches(regex)
  }

 private fun isValidToSend():Boolean{

  // A name made only of spaces trims to empty and fails.
  val validName = name.trim().isNotBlank()
  val validEmail = isEmailValid(email)

    // Both flags are set before returning, so both field errors can show at once.
    requiredNameError.set(!validName)
    requiredEmailError.set(!validEmail)

  return validEmail && validName
 }

  private fun makeRequest(device: String) {

    val bean = ErrorReportParametersBean(name, email, typeConn, device)

    val room = ChatManager.getInstance().lastRoom
    val roomBean = room?.let { ChatManager.getInstance().getRoomBean(it) }

    // Empty strings are sent when there is no last room, or when it lacks node or token data.
    var fqn = ""
    var roomToken = ""

    if (roomBean != null) {//pegar os dados do roombean
      roomBean.roomNodeBean?.let { fqn = it.fqn }
      roomBean.roomTokenBean?.let {roomToken = it.roomToken}
    }

 //pegando dados BPM

    val bpmRoom = SignalingManager.lastRoom?.let { SignalingManager.ofRoom(it) }
    // Empty when there is no last signaling room, when it is not found, or when it has no token.
    val assinatura = bpmRoom?.token.orEmpty()

    // userAgent!! throws NullPointerException if the singleton has no user agent.
    bean.setDescricao(mensagem, AppSingleton.instance.userAgent!!,AppSingleton.instance.uniqueId, roomToken, fqn, assinatura)

    // The flag is set before calling the model and cleared in every callback. A tap during a send
    // builds the bean but sends nothing.
    if(!sendindErrorReport.get()){
      sendindErrorReport.set(true)
      model.reportError(bean,
        { data, error ->
          sendindErrorReport.set(false)
          // Forwards the text of data when data is present, otherwise null.
          listener?.onReportError(data?.string())
        },
        {
          sendindErrorReport.set(false)
          listener?.onReportTimeout()
        },
        {
          sendindErrorReport.set(false)
          listener?.onReportSuccess()
        })
    }
  }


  @BindingAdapter("android:onCheckedChanged")
  fun onCheckedChanged(radioGroup: RadioGroup, id:Int){
      // The id parameter is ignored, and the checked id is read from the group. No selection (-1)
      // or any other id clears typeConn.
      typeConn = when(radioGroup.getCheckedRadioButtonId()) {
        R.id.connectionTypeOption1-> WIFI
        R.id.connectionTypeOption2-> MOBILE_4G
        R.id.connectionTypeOption3-> MOBILE_3G
        R.id.connectionTypeOption4-> MOBILE_EDGE
        else -> ""
      }
    }

  fun onClickSender(view: View) {
    // When validation fails, only a toast is shown, because isValidToSend has already set the
    // field error flags.
    if (isValidToSend()) makeRequest(if (Utils.isTablet(view.context)) "tablet" else "smartphone")
    else Toast.makeText(view.context, "Preencha o nome e email corretamente",Toast.LENGTH_SHORT).show()
  }



}
