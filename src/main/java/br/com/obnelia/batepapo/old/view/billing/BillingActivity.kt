/*
 * Shows the subscription screen, lists purchasable items and starts in-app purchases. onCreate
 * wires the parts in order: the view model first, then a BillingModel that reports to it, then the
 * adapter, and finally the data-bound layout that uses all three. Billing results reach the screen
 * only through the view model's LiveData: the item list feeds the adapter, a purchase-start flag
 * launches a purchase, and alert data becomes a toast or dialog. A tap on an item's buy button
 * sends metrics and calls the billing model directly, and onDestroy releases the billing
 * connection.
 */
package br.com.obnelia.batepapo.old.view.billing

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.ActivityBillingBinding
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppScreenType
import br.com.obnelia.batepapo.model.business.metrics.tracks.inapp.InAppTrack
import br.com.obnelia.batepapo.old.bean.billing.SkuRowData
import br.com.obnelia.batepapo.old.controller.billing.SkusAdapter
import br.com.obnelia.batepapo.old.controller.billing.SkusAdapterListener
import br.com.obnelia.batepapo.old.model.business.billing.BillingListener
import br.com.obnelia.batepapo.old.model.business.billing.BillingModel
import br.com.obnelia.batepapo.old.model.business.billing.BillingViewModel
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

// tela de assinatura
class BillingActivity : ActionBarBaseActivity(), BillingListener,
    SkusAdapterListener {

    /**
     * Data-binding object for activity_billing, assigned in onCreate after the view model,
     * listener and adapter it exposes exist.
     */
    private lateinit var bind: ActivityBillingBinding
    private lateinit var viewModel: BillingViewModel
    private lateinit var model: BillingModel
    private lateinit var adapter: SkusAdapter

    //<editor-fold desc="- Companion -">
    companion object {
        /**
         * Compared against requestCode in onActivityResult, so it is the request code for a child
         * screen, not a result code.
         */
        const val RESULT_CHANGE_PASSWORD = 1234

        private val TAG: String by lazy {
            BillingActivity::class.java.simpleName
        }
    }
    //</editor-fold>

    //<editor-fold desc="- Lifecycle -">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // opcional, origem da conversao in-app
        val inAppConversion = intent?.extras?.getString("br.com.obnelia.batepapo.EXTRA_IN_APP_CONVERSION") ?: ""

        // Scoped to this activity through ViewModelProviders, but init() still runs on every
        // onCreate.
        viewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)
        viewModel.init()

        // inicializa billing
        model = BillingModel(this)
        // The view model is the billing listener, so purchase and SKU events come back as LiveData
        // updates observed below rather than as calls on this activity.
        model.listener = viewModel
        model.inAppConversion = inAppConversion

        adapter = SkusAdapter()
        adapter.listener = this

        // Runs after the adapter and view model exist, because the binding receives them
        // immediately below.
        bind = DataBindingUtil.setContentView(this, R.layout.activity_billing)
        bind.viewModel = viewModel
        bind.listener = this
        bind.adapter = adapter

        observeViewModel(viewModel)

        // evento que inicia a compra
        viewModel.startPurchaseData.observe(this, Observer { start ->
            start?.let { if (start) {hideDialog(); model.startPurchase(this, "", "") } }
        })

        // evento disparado nas situacoes de erro (ou que deva ser mostrado alerta)
        viewModel.alertData.observe(this, Observer { data ->
            data?.let {
                hideDialog()

                // A message resource id of 0 means the alert has only a title, so it is shown as a
                // long toast and not as a dialog.
                if (data.message == 0) {
                    val msg = getString(data.title)
                    Toast.makeText(this@BillingActivity,msg, Toast.LENGTH_LONG).show()

                    // dependendo do alerta, deve fechar a activity
                    if (data.closeActivity) {
                        // Closing from a toast alert reports RESULT_OK to the caller.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } else {
                    if (data.closeActivity) {
                        // The dialog is created with false as its last argument, and finish() runs
                        // only from the confirm button.
                        showAlertDialog(getString(data.title), getString(data.message), getString(R.string.confirm_button),
                            DialogInterface.OnClickListener { _, _ ->
                                finish()
                            }, false)
                    } else {
                        showAlertDialog(getString(data.title), getString(data.message), getString(R.string.confirm_button), null, false)
                    }

                }

            }
        })

        // Called after all observers are registered, so the loading state and any SKU list or
        // alert it produces are delivered to them.
        loadItems()

        UOLMetricsTrackerManager.getInstance().sendTrack(InAppTrack(InAppScreenType.SCREEN_SUBSCRIPTIONS))
        UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.SUBSCRIBE)
    }

    override fun onPause() {
        // Passing 0 for both animations turns off the transition animation.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onDestroy() {
        // remove observers
        viewModel.startPurchaseData.removeObservers(this)
        viewModel.alertData.removeObservers(this)

        // libera o conector do billing
        model.destroy()

        super.onDestroy()
    }
    //</editor-fold>

    //<editor-fold desc="- ActionBarBaseActivity Abstract Implementation -">
    override fun getImageResId(): Int = 0

    override fun hasBadge(): Boolean = false
    //</editor-fold>

    //<editor-fold desc="- OnActivityResult -">
    /**
     *  Evento disparado quando conclui alguma activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RESULT_CHANGE_PASSWORD) {
            // The screen closes with RESULT_OK only on success, and any other result leaves the
            // user here.
            if (resultCode == RESULT_OK) {
                // usuario alterou a senha com sucesso
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="- OnBackPressed -">
    /**
     *  Ao voltar, abre a tela de login no fluxo de logout.
     */
    override fun onBackPressed() {
        // Before this screen finishes, back navigation opens the login webview in its logout flow.
        val intent = Intent(baseContext, LoginWebviewActivity::class.java)
        intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGOUT_FLOW)
        startActivity(intent)

        super.onBackPressed()
    }
    //</editor-fold>

    //<editor-fold desc="- BillingView ViewModel Observe -">
    /**
     *  Observer do ViewModel, monitorando alguma alteracao.
     */
    private fun observeViewModel(viewModel: BillingViewModel) {
        viewModel.skusListObservable.observe(this, Observer<List<SkuRowData>> { list ->
            list?.let {
                // A mutable copy of the observed list is handed to the adapter, and null emissions
                // are ignored.
                adapter.updateData(list.toMutableList())
            }
        })
    }
    //</editor-fold>

    //<editor-fold desc="- BillingView -">
    /**
     *  Evento disparado quando deve carregar os dados da tela na primeira vez.
     */
    override fun loadItems() {
        // The loading state is set before connecting; the SKU list or an alert arriving through
        // the view model replaces it.
        viewModel.showLoading()
        model.connectAndGetSkus()
    }
    //</editor-fold>

    //<editor-fold desc="- SkusAdapter Listener -">
    /**
     * Evento disparado ao clicar no botao de compra do item.
     */
    override fun onClickBuyButton(data: SkuRowData) {
        // evento
        UOLMetricsTrackerManager.getInstance().sendTrack(InAppActionTrack(InAppScreenType.SCREEN_SUBSCRIPTIONS, "clicou na assinatura ${data.sku}"))
        UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.INITIATED_CHECKOUT)

        // Only the "R$" prefix is removed, so "R$ 9,90" becomes " 9,90" with the space kept; this
        // text is stored in the view model and passed with the SKU to the purchase.
        val priceOfSku = data.price.replace("R$", "")
        viewModel.price = priceOfSku

        model.startPurchase(this, data.sku, priceOfSku)
    }
}
//</editor-fold>
