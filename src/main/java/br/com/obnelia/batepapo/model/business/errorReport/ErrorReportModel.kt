/*
 * Submits an error report through ErrorReportApi and routes the asynchronous outcome to at most
 * one of three optional callbacks. reportError copies the fields of an ErrorReportParametersBean
 * into the API call, posts to the configured report URL and classifies the result. Socket timeouts
 * go to timeoutFeedback, and other transport failures go to errorFeedback with the throwable. Any
 * response whose body does not report success also goes to errorFeedback, with the error body.
 * Every callback defaults to null, so callers may ignore any outcome.
 */
package br.com.obnelia.batepapo.model.business.errorReport

import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.errorReport.ErrorReportBean
import br.com.obnelia.batepapo.model.bean.errorReport.ErrorReportParametersBean
import br.com.obnelia.batepapo.model.business.ErrorReportApi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

class ErrorReportModel(val api: ErrorReportApi) {

    fun reportError(reportBean: ErrorReportParametersBean,
                    errorFeedback: ((ResponseBody?, Throwable?) -> Unit)? = null,
                    timeoutFeedback: (() -> Unit)? = null,
                    successFeedback: (() -> Unit)? = null) {
        api.reportError(url = AppServicesConfigBean.reportError,
                seuemail = reportBean.seuemail,
                seunome = reportBean.seunome,
                tipoconexao = reportBean.tipoconexao,
                acessade = reportBean.acessade,
                coderramos = reportBean.coderramos,
                titmateria = reportBean.titmateria,
                estacao = reportBean.estacao,
                chmateria = "",
                urlmateria = "",
                descricao = reportBean.descricao
        ).enqueue(object: Callback<ErrorReportBean> {
            override fun onFailure(call: Call<ErrorReportBean>, t: Throwable) {
                // A timeout with a null timeoutFeedback is dropped rather than falling through to
                // errorFeedback.
                if (t is SocketTimeoutException) {
                    timeoutFeedback?.invoke()
                } else {
                    errorFeedback?.invoke(null, t)
                }
            }

            override fun onResponse(call: Call<ErrorReportBean>, response: Response<ErrorReportBean>) {
                // A null body or a null or false success flag all count as failure, even on a 2xx
                // response; errorBody() is null for 2xx responses, so errorFeedback can receive
                // (null, null).
                if (response.body()?.success == true) {
                    successFeedback?.invoke()
                } else {
                    errorFeedback?.invoke(response.errorBody(), null)
                }
            }
        })
    }

}
