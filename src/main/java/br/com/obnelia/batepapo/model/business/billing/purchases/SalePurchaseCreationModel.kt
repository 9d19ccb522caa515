/*
 * Sends one purchase-creation request through InAppServiceAPI and routes the outcome to one of
 * three callbacks. The request body is the PurchaseRequest's toString output, and the URL comes
 * from formatting the configured purchaseUrl template with the SKU. Authorisation combines the
 * token type and the temporary token from AppSingleton. Only one call is tracked, so starting a
 * new purchase or calling cancelCreatePurchase cancels the previous one.
 */
package br.com.obnelia.batepapo.model.business.billing.purchases

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.InAppServiceAPI
import br.com.obnelia.batepapo.old.bean.billing.purchases.PurchaseRequest
import java.net.SocketTimeoutException
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalePurchaseCreationModel(private val api: InAppServiceAPI) {
    /**
     * Holds the last enqueued call and is replaced on each createPurchase.
     */
    private var callCreatePurchase: Call<Void>? = null

    fun cancelCreatePurchase() {
        callCreatePurchase?.cancel()
    }

    fun createPurchase(bodyObject: PurchaseRequest,
                       timeoutFeedback: () -> Unit,
                       errorFeedback: (errorBody: ResponseBody?, code: Int?) -> Unit,
                       successFeedback: () -> Unit) {
        val body = bodyObject.toString().toRequestBody("application/vnd.resource+json;charset=UTF-8".toMediaTypeOrNull())
        // The configured URL is a format template, so a placeholder such as %s is replaced by the
        // sku.
        val purchaseUrl = AppSingleton.getInstance().remoteConfigBean.inAppConfig.purchaseUrl.format(bodyObject.sku)

        // Retrofit reports a cancelled call through onFailure, so the earlier request ends in
        // errorFeedback(null, null).
        callCreatePurchase?.cancel()

        // A new random UUID is generated for every request, so repeating createPurchase sends a
        // different value each time.
        callCreatePurchase = api.createPurchase(purchaseUrl, UUID.randomUUID().toString(),
                "${AppSingleton.getInstance().tokenType} ${AppSingleton.getInstance().tempToken}",
                body)

        callCreatePurchase?.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Timeouts get their own callback, while other failures, such as no connection,
                // reach errorFeedback with a null body and code.
                if (t is SocketTimeoutException) {
                    timeoutFeedback()
                } else {
                    errorFeedback(null, null)
                }
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // Any 2xx status counts as success and the empty body is ignored; other codes pass
                // the error body and status, for example 409.
                if (response.isSuccessful) {
                    successFeedback()
                } else {
                    errorFeedback(response.errorBody(), response.code())
                }
            }
        })
    }
}
