/*
 * Holds the billing screen's state: four ObservableBoolean flags choose between the loading, error
 * and list views, and LiveData fields carry the SKU list, the purchase-start signal and alert
 * dialogs. The BillingModelListener callbacks drive these fields. init and onClickTryAgain reset
 * the screen to loading, and changePassword completes a purchase by promoting the temporary token.
 */
package br.com.obnelia.batepapo.old.model.business.billing

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.bean.billing.AlertData
import br.com.obnelia.batepapo.old.bean.billing.SkuRowData
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEventParam
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager

import java.util.ArrayList

class BillingViewModel : ViewModel(), BillingModelListener {
    companion object {
        val TAG: String = BillingViewModel::class.java.simpleName
    }

    /**
     * Revenue for the completion event. It is set from outside, and the event is skipped while it
     * is empty or whitespace.
     */
    var price = ""

    /**
     * init replaces these defaults. Each of showLoading, showError and showData leaves exactly one
     * of progress, error and list true, and only loading hides the container.
     */
    var billingContainer = ObservableBoolean(true)
    var billingProgress = ObservableBoolean(true)
    var billingError = ObservableBoolean(false)
    var billingList = ObservableBoolean(false)
    private val skusList = MutableLiveData<List<SkuRowData>>()
    val skusListObservable: LiveData<List<SkuRowData>>
        get() = skusList

    var startPurchaseData = MutableLiveData<Boolean>()

    var alertData = MutableLiveData<AlertData>()

    fun init() {
        showLoading()
    }

    fun showLoading() {
        billingContainer.set(false)
        billingProgress.set(true)
        billingError.set(false)
        billingList.set(false)
    }

    override fun showError() {
        billingContainer.set(true)
        billingProgress.set(false)
        billingError.set(true)
        billingList.set(false)
    }

    override fun showData(list: ArrayList<SkuRowData>) {
        // postValue delivers on the main thread later, so the flags below change before observers
        // receive the list.
        skusList.postValue(list)
        billingContainer.set(true)
        billingError.set(false)
        billingProgress.set(false)
        billingList.set(true)
    }

    override fun showBuyError(title: Int, message: Int, closeActivity: Boolean) {
         alertData.postValue(AlertData(title, message, closeActivity))
    }
    
    override fun startPurchase() {
        startPurchaseData.postValue(true)
    }

    override fun changePassword() {
        // Success alert with message 0 and closeActivity true; then the temporary token becomes
        // the active one.
        alertData.postValue(AlertData(R.string.billing_activity_buy_success, 0, true))

        AppSingleton.instance.token = AppSingleton.instance.tempToken

        // For example, price "9.90" sends COMPLETE_REGISTRATION with REVENUE "9.90", while "" or "
        // " sends nothing.
        if (price.isNotEmpty() && !price.isBlank()) {
            val mapa = mutableMapOf<UOLAppsFlyerEventParam, Any>()
            mapa[UOLAppsFlyerEventParam.REVENUE] = price
            UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.COMPLETE_REGISTRATION, mapa)
        }
    }

    fun onClickTryAgain(listener: BillingListener) {
        // Switching to loading before loadItems means a retry starts from the progress view, not
        // the error view.
        showLoading()
        listener.loadItems()
    }
}
