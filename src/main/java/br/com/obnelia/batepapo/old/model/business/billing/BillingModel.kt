/*
 * Manages subscription purchases through the Play Billing client and reports results to a
 * BillingModelListener. The SKU ids come from remote config, their details are queried, and each
 * SKU becomes a row shown by the listener. The details are also cached in skuDetailsMap, which
 * startPurchase reads, so a SKU query must finish before a purchase can be launched for that id.
 * onPurchasesUpdated then sends metrics, acknowledges each configured purchase, registers it with
 * the backend through SalePurchaseCreationModel, and maps backend error codes to listener error
 * messages.
 */
package br.com.obnelia.batepapo.old.model.business.billing

import android.content.Context
import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.billing.purchases.SalePurchaseCreationModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.InAppFlowMonthlyMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppPurchaseErrorActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppPurchaseTimeoutActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppScreenType
import br.com.obnelia.batepapo.old.bean.billing.ErrorResource
import br.com.obnelia.batepapo.old.bean.billing.SkuRowData
import br.com.obnelia.batepapo.old.bean.billing.purchases.PurchaseRequest
import br.com.obnelia.batepapo.old.view.billing.BillingActivity
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEventParam
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.fasterxml.jackson.databind.ObjectMapper

import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Registered as the client's PurchasesUpdatedListener and as the acknowledge callback, so Play
 * results for both come back to this same object; Koin supplies its injected dependencies.
 */
class BillingModel(context: Context) : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, KoinComponent {

    /**
     * Every UI outcome goes through this; while it is null, errors and data are silently dropped.
     */
    var listener: BillingModelListener? = null
    /**
     * Appended to the success metric labels in onPurchasesUpdated; it stays empty unless the
     * caller sets it before the purchase completes.
     */
    var inAppConversion: String = ""

    /**
     * Pending purchases are enabled, which is why acknowledgePurchase must handle the PENDING
     * state separately from PURCHASED.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

    /**
     * SKU ids keyed by billing SKU type; only the SUBS key is ever filled.
     */
    private val skus = hashMapOf<String, List<String>>()
    /**
     * Replaced as a whole on each details query, keyed by SKU id, so it only holds the SKUs from
     * the most recent query.
     */
    private var skuDetailsMap: Map<String, SkuDetails> = emptyMap()

    private val salePurchaseCreationModel: SalePurchaseCreationModel by inject()

    /**
     * Reads remote config at construction time, so that config has to be loaded before this model
     * is created.
     */
    init {
        skus[BillingClient.SkuType.SUBS] = AppSingleton.instance.remoteConfigBean.inAppConfig.skuList
    }

    /**
     * Opens a connection and, on OK, loads SKUs; a failed setup or a disconnect is only logged,
     * and the listener gets no error callback.
     */
    fun connectAndGetSkus() {

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult?) {
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "[uol-in-app-purchase] onBillingSetupFinished() response: $billingResult")
                    // The client is ready at this point, so getSkus' connection check runs the
                    // query immediately rather than reconnecting.
                    getSkus()
                } else {
                    Log.d(TAG, "[uol-in-app-purchase] onBillingSetupFinished() error code: $billingResult")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "[uol-in-app-purchase] onBillingServiceDisconnected()")
            }
        })
    }

    /**
     * Cancels any backend purchase creation in progress before closing the Play connection; the
     * model should not be reused afterwards.
     */
    fun destroy() {
        salePurchaseCreationModel.cancelCreatePurchase()
        billingClient.endConnection()
    }

    /**
     * Builds a fresh row list per call and reports it through the listener: showData when at least
     * one SKU came back, and showError for an empty result or a non-OK code.
     */
    fun getSkus() {
        val rowDataList = arrayListOf<SkuRowData>()

        val skuDetailsListener = object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(result: BillingResult, list: MutableList<SkuDetails>?) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (details in list) {
                        Log.d(TAG, "Got a SKU: $details")
                        rowDataList.add(SkuRowData(details.sku, details.title, details.price, details.description, details.type))
                    }

                    if (rowDataList.size == 0) {
                        // Show error
                        listener?.showError()
                    } else {
                        listener?.showData(rowDataList)
                    }
                } else {
                    Log.d(TAG, "Error on get a SKU: $result")

                    // Show error
                    listener?.showError()
                }
            }
        }

        // If no list is stored under SUBS, no query is made and the listener never hears back.
        val skuList = getSkus(BillingClient.SkuType.SUBS)

        skuList?.let {
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, it, skuDetailsListener)
        }
    }

    /**
     * Runs the details query once a connection exists, caches the results for startPurchase, then
     * forwards the raw result to the given listener.
     */
    private fun querySkuDetailsAsync(
        @BillingClient.SkuType itemType: String,
        skuList: List<String>, listener: SkuDetailsResponseListener
    ) {
        val runnable = Runnable {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(itemType)
                .build()

            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                skuDetailsMap = skuDetailsList.associateBy {
                    it.sku
                }
                Log.d(TAG, "[uol-in-app-purchase] querySkuDetailsAsync() skuDetailsMap: ${skuDetailsMap.entries}")
                listener.onSkuDetailsResponse(billingResult, skuDetailsList)
            }
        }

        startServiceConnectionIfNeeded(runnable)
    }

    /**
     * Runs the action at once if the client is ready. Otherwise it connects first and runs the
     * action only after an OK setup. On a failed setup the action is dropped, with only a log.
     */
    private fun startServiceConnectionIfNeeded(executeOnSuccess: Runnable?) {
        if (billingClient.isReady) {
            executeOnSuccess?.run()
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "[uol-in-app-purchase] onBillingSetupFinished() response: ${billingResult.responseCode}")
                        // Done before the pending action so that purchases already owned but not
                        // yet acknowledged are handled whenever a new connection is made.
                        refreshPurchases()
                        executeOnSuccess?.run()
                    } else {
                        Log.d(TAG, "[uol-in-app-purchase] onBillingSetupFinished() error code: ${billingResult.responseCode}")
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "[uol-in-app-purchase] onBillingServiceDisconnected()")
                }
            })
        }
    }

    /**
     * Queries the client's purchase list for subscriptions; acknowledgePurchase skips each
     * purchase that is already acknowledged or not yet PURCHASED.
     */
    fun refreshPurchases() {
        val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        purchasesResult.purchasesList?.forEach { purchase ->
            Log.d(TAG, "[uol-in-app-purchase] refreshPurchases() Purchase: $purchase")
            acknowledgePurchase(purchase)
        }
    }

    /**
     * Requires skuDetailsMap to already contain skuId from an earlier getSkus. The flow result
     * code is only logged; the real outcome arrives later in onPurchasesUpdated.
     */
    fun startPurchase(activity: BillingActivity, skuId: String, price: String) {

        Log.d(TAG, "[uol-in-app-purchase] startPurchaseFlow()")

        val runnable = Runnable {
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsMap[skuId])
                .build()

            Log.d(TAG, "[uol-in-app-purchase] startPurchaseFlow() billingFlowParams.skuDetails: ${billingFlowParams.skuDetails}")

            billingClient.launchBillingFlow(activity, billingFlowParams).also { result ->
                Log.d(TAG, "[uol-in-app-purchase] billingFlow response code: ${result.responseCode} / debug message: ${result.debugMessage}")
            }

        }

        // The launch may be deferred until a connection completes, but the event below is sent
        // right away, whether or not the flow launches.
        startServiceConnectionIfNeeded(runnable)

        UOLAppsFlyerManager.getInstance().sendEvent(
            UOLAppsFlyerEvent.ADD_PAYMENT_INFO, mapOf(
                UOLAppsFlyerEventParam.REVENUE to price,
                UOLAppsFlyerEventParam.CURRENCY to "BRL"
            )
        )
    }

    /**
     * Called by the client after a billing flow. Only an OK code with a non-empty list is
     * processed. Other codes, user cancel included, are only logged and shown to no one.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated() response: ${billingResult.responseCode}")

        Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated() purchases size: ${purchases?.size}")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            purchases.forEach { purchase ->

                Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated(): purchase: $purchase")

                // Skips purchases whose SKU is not in the configured list; with SKUs ["a","b"], a
                // purchase of "c" gets no tracking, acknowledgement or backend registration.
                if (getSkus(BillingClient.SkuType.SUBS)?.contains(purchase.sku) == true) {
                    Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated(): purchase.sku:${purchase.sku}")

                    Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated(): purchase.purchaseState:${purchase.purchaseState}")

                    Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated(): purchase.isAcknowledged:${purchase.isAcknowledged}")

                    UOLMetricsTrackerManager.getInstance()
                        .sendTrack(
                            InAppActionTrack(
                                InAppScreenType.SCREEN_SUBSCRIPTIONS,
                                "assinatura com sucesso ${purchase.sku} $inAppConversion"
                            )
                        )

                    UOLMetricsTrackerManager.getInstance()
                        .sendTrack(InAppFlowMonthlyMetricsTrack(inAppConversion, purchase.sku))

                    acknowledgePurchase(purchase)
                    // The code passed here is always OK because of the guard above, so the OK
                    // branch of finishPurchaseFlow is the one taken from this call.
                    finishPurchaseFlow(billingResult.responseCode, purchase)
                }
            }
        } else {
            Log.d(TAG, "[uol-in-app-purchase] onPurchasesUpdated() response error code: ${billingResult.responseCode}")
        }
    }

    /**
     * Maps a billing response code to an outcome. OK registers the purchase with the backend and
     * acknowledges it. Every other code shows the same generic buy error.
     */
    private fun finishPurchaseFlow(responseCode: Int, purchase: Purchase) {
        when (responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {

                Log.e(TAG, "[GoogleInAppPurchaseFinishedListener][uol-in-app-purchase] Error purchasing: $responseCode")
                listener?.showBuyError(R.string.error_title, R.string.billing_activity_buy_error, false)
            }

            BillingClient.BillingResponseCode.OK -> {
                Log.d(TAG, "[GoogleInAppPurchaseFinishedListener][uol-in-app-purchase] BP VIP Purchase finished")
                createPurchase(purchase)
                acknowledgePurchase(purchase)
            }

            // Another response code, not previously handled.
            else -> {
                Log.d(TAG, "[GoogleInAppPurchaseFinishedListener][uol-in-app-purchase] Purchase failed")
                listener?.showBuyError(R.string.error_title, R.string.billing_activity_buy_error, false)

            }
        }
    }

    /**
     * Acknowledge results are only logged; a failure is not retried here, but the next
     * connection's refreshPurchases tries again for any purchase still unacknowledged.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult?) {
        billingResult?.let {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "[uol-in-app-purchase] onAcknowledgePurchaseResponse() Payment acknowledged response code: ${it.responseCode} - SUCCESS")
            } else {
                Log.e(TAG, "[uol-in-app-purchase] onAcknowledgePurchaseResponse() Payment couldn't be acknowledged (code ${it.responseCode}): ${it.debugMessage}")
            }
        }
    }

    /**
     * Acts only on unacknowledged purchases in the PURCHASED state; the result is delivered to
     * onAcknowledgePurchaseResponse because this object is the callback.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, this)

                    Log.d(TAG, "[uol-in-app-purchase] acknowledgePurchase() response: PurchaseState.PURCHASED")
                }

                Purchase.PurchaseState.PENDING -> {
                    // Here you can confirm to the user that they've started the pending
                    // purchase, and to complete it, they should follow instructions that
                    // are given to them. You can also choose to remind the user in the
                    // future to complete the purchase if you detect that it is still
                    // pending.

                    Log.d(TAG, "[uol-in-app-purchase] acknowledgePurchase() response: PurchaseState.PENDING")
                }

                else -> {

                    Log.e(TAG, "[uol-in-app-purchase] acknowledgePurchase() response: PurchaseState.UNSPECIFIED_STATE: 0")
                }
            }
        }
    }

    /**
     * Sends the order id, token, package and SKU to the backend with three callbacks: a timeout
     * handler, an error handler that receives a response body and a code, and a handler that asks
     * the listener to change the password.
     */
    private fun createPurchase(purchase: Purchase) {
        val tag = "[GoogleInAppPurchaseFinishedListener]"

        val logTag = "[uol-in-app-purchase]"
        val params = PurchaseRequest(purchase.orderId, purchase.purchaseToken, purchase.packageName, purchase.sku)

        Log.d(TAG, "$tag$logTag BP VIP Purchase ($purchase) creation started.")

        salePurchaseCreationModel.createPurchase(
            params,
            {
                Log.e(TAG, "$logTag[onFailure] Timeout ao contactar servidor do UOL")
                UOLMetricsTrackerManager.getInstance().sendTrack(InAppPurchaseTimeoutActionTrack())
                UOLMetricsTrackerManager.getInstance()
                    .sendTrack(
                        InAppActionTrack(
                            InAppScreenType.SCREEN_SUBSCRIPTIONS,
                            "erro sales gateway timeout"
                        )
                    )
                // The timeout path shows only a generic message; 0 is passed as the second
                // resource argument, as in the other single-message calls.
                listener?.showBuyError(R.string.billing_activity_buy_error, 0, false)
            },
            { result, integer ->
                Log.e(TAG, "$logTag[onFailure] Erro ao contactar servidor do UOL: result: $result")

                // Any failure to read or parse the error body, including a null body at the
                // assertion below, falls through to the catch, which tracks only the status code.
                try {
                    // The ObjectMapper is resolved from Koin at the time the error arrives, not
                    // when the model is built.
                    val body = get<ObjectMapper>().run {
                        ErrorResource.fromJson(result!!.string(), this)
                    }

                    Log.d(TAG, "$logTag onResponse is not Successful: $body")

                    UOLMetricsTrackerManager.getInstance()
                        .sendTrack(
                            InAppPurchaseErrorActionTrack(
                                integer?.toString(),
                                body?.code,
                                body?.message
                            )
                        )
                    UOLMetricsTrackerManager.getInstance()
                        .sendTrack(
                            InAppActionTrack(
                                InAppScreenType.SCREEN_SUBSCRIPTIONS,
                                "erro sales gateway $integer ${body?.code} ${body?.message}"
                            )
                        )

                    // Parsed bodies go to code-specific messages; the catch path uses
                    // displayErrorPurchase instead.
                    displayErrorSale(body)
                } catch (e: Exception) {
                    UOLMetricsTrackerManager.getInstance()
                        .sendTrack(InAppPurchaseErrorActionTrack(integer?.toString()))
                    UOLMetricsTrackerManager.getInstance()
                        .sendTrack(
                            InAppActionTrack(
                                InAppScreenType.SCREEN_SUBSCRIPTIONS,
                                "erro sales gateway $integer"
                            )
                        )

                    // Code 0 only reaches the log in displayErrorPurchase; the message shown does
                    // not depend on it.
                    displayErrorPurchase(ErrorResource(0))
                }
            },
            {
                listener?.changePassword()
            })

        Log.d(TAG, "$tag$logTag BP VIP Purchase ($purchase) creation finished.")
    }

    /**
     * Picks title and message resources by backend error code. Only 400001, 400004 and 404003 pass
     * true as the third argument. For example, code 409002 gives the generic title with the 409002
     * message and false. A null resource, or an unlisted code, gives the generic buy error.
     */
    private fun displayErrorSale(errorResource: ErrorResource?) {
        Log.d(TAG, "[uol-in-app-purchase][isError][code] ${errorResource?.code}")
        errorResource?.let {
            when (it.code) {
                400001,
                400004,
                404003 -> {
                    listener?.showBuyError(R.string.billing_activity_buy_error_title, R.string.billing_activity_buy_error_400001_400004_404003, true)
                }
                401003 -> listener?.showBuyError(R.string.billing_activity_buy_error_title, R.string.billing_activity_buy_error_401003, false)
                401004 -> listener?.showBuyError(R.string.billing_activity_buy_error_title_401004, R.string.billing_activity_buy_error_401004, false)
                409001 -> listener?.showBuyError(R.string.billing_activity_buy_error_title, R.string.billing_activity_buy_error_409001, false)
                409002 -> listener?.showBuyError(R.string.billing_activity_buy_error_title, R.string.billing_activity_buy_error_409002, false)
                424001 -> listener?.showBuyError(R.string.billing_activity_buy_error_title, R.string.billing_activity_buy_error_424001, false)
                412002 -> listener?.showBuyError(R.string.billing_activity_buy_error, 0, false)
                else -> listener?.showBuyError(R.string.billing_activity_buy_error, 0, false)
            }
        } ?: run {
            listener?.showBuyError(R.string.billing_activity_buy_error, 0, false)
        }
    }

    /**
     * Always shows the same title and message; the error code is only logged.
     */
    private fun displayErrorPurchase(errorResource: ErrorResource?) {
        Log.d(TAG, "[uol-in-app-purchase][isError][code] ${errorResource?.code}")
        listener?.showBuyError(R.string.billing_activity_buy_error_title, R.string.billing_activity_purchase_error, false)
    }

    /* Retorna a lista de Skus */
    private fun getSkus(@BillingClient.SkuType type: String): List<String>?
            = skus[type]

    companion object {
        /**
         * Lazily resolved to the class's simple name and shared by every log call in this class.
         */
        private val TAG by lazy { BillingModel::class.java.simpleName }
    }
}
