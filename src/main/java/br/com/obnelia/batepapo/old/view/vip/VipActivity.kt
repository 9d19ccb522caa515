/*
 * Shows the VIP screen by binding the injected VipViewModel and this activity, as the layout's
 * listener, into the data-bound layout. On creation it watches closeActivity, which sends the user
 * to the login web view in logout flow, and then asks the view model for the server's VIP data.
 * The edit actions open the nick or description editor under one request code. The result code
 * that comes back, compared with ExitResultEnum ordinals, decides whether to show an alert,
 * refresh the nick or load the returned description. Nick outcomes are also passed back to this
 * activity's caller.
 */
package br.com.obnelia.batepapo.old.view.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.VipActivityBinding
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.old.model.business.vip.ExitResultEnum
import br.com.obnelia.batepapo.old.model.business.vip.VipListener
import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity
import br.com.obnelia.batepapo.old.view.vip.edit.VipEditDescriptionActivity
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.old.batepapo.utils.UtilsActionBar

import org.koin.android.ext.android.inject

class VipActivity : ActionBarPhoneBaseActivity(), VipListener{

    lateinit var bind: VipActivityBinding
    companion object {
        private val TAG by lazy { VipActivity::class.java.simpleName }
        /**
         * Both editors share this request code, so onActivityResult tells their outcomes apart
         * only by result code.
         */
        const val VIP_EDIT_CODE = 1234
        /**
         * Extras key under which the description editor returns a serializable VipDescriptionBean.
         */
        const val RETURN_DESCRIPTION = "returnDescription"
    }

    private val viewModel: VipViewModel by inject()

    //region Implement base class functions
    override fun hasBadge() = false

    override fun getImageResId() = 0

    override fun denounceDescription() {
        // não necessário fazer nada
    }
    //endregion

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide animation is applied after super finishes the activity, so it plays on exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilsActionBar.setTitle(getString(R.string.vip_activity_title), this)
        enableUpNavigation(true)
        bind = DataBindingUtil.setContentView(this, R.layout.vip_activity)
        // A lifecycle owner is needed for LiveData bound in the layout to update the views.
        bind.lifecycleOwner = this
        bind.viewModel = viewModel
        bind.listener = this


         // Only a true value acts: it opens login in logout flow and finishes this screen,
         // removing it from the back stack.
         viewModel.closeActivity.observe(this, Observer {
             if (it) {
                 val intent = Intent(this.baseContext, LoginWebviewActivity::class.java)
                 intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGOUT_FLOW)
                 startActivity(intent)
                 this.finish()
             }
         })


        // The load runs after the observer is registered.
        getServerVip()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false keeps the options menu from being shown.
        return false
    }

    override fun onStart() {
        super.onStart()
        // The VIP action bar is set again each time the activity becomes visible.
        setVipActionBar(R.string.vip_activity_title)
    }

    private fun getServerVip(){
        TAG
        viewModel.getServerVip()
        // Feedback state is reset right after the request is issued, both on first load and on
        // retry.
        viewModel.resetFeedbacks()
    }

    override fun clickTryAgain(context: Context) {
        getServerVip()
    }

    override fun editVipDescription(context: Context) {
        // The current description is passed as it is and may be null if none has been loaded yet.
        startActivityForResult(
            VipEditDescriptionActivity.create(context, viewModel.vipDesc.value as VipDescriptionBean?),
            VIP_EDIT_CODE)
    }

    override fun editVipNick(context: Context) {
        startActivityForResult(Intent(context, VipNickActivity::class.java), VIP_EDIT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes are matched against enum ordinals, so a code that matches no listed entry
        // leaves the screen unchanged.
        if (requestCode == VipActivity.VIP_EDIT_CODE)
            when {
                resultCode == ExitResultEnum.CANCELED.ordinal -> {
                    showAlertDialog(
                        getString(R.string.vip_nick_error_title),
                        getString(R.string.vip_nick_error_description),
                        getString(R.string.confirm_button),
                        null,
                        false
                    )
                }
                resultCode == ExitResultEnum.NICK_SAVED.ordinal -> {
                    viewModel.updateNick()
                    toast(this, getString(R.string.create_nick_vip_saved_toast))
                    // The nick outcome is forwarded to this activity's caller, while a saved
                    // description is not.
                    setResult(ExitResultEnum.NICK_SAVED.ordinal)
                }
                resultCode == ExitResultEnum.NICK_DELETED.ordinal -> {
                    viewModel.updateNick()
                    toast(this, getString(R.string.create_nick_vip_delete_toast))
                    setResult(ExitResultEnum.NICK_DELETED.ordinal)
                }
                resultCode == ExitResultEnum.DESCRIPTION_SAVED.ordinal -> {
                    // If the extra is missing or of another type, the safe cast makes null the
                    // argument to loadDescription.
                    viewModel.loadDescription(data?.extras?.getSerializable(RETURN_DESCRIPTION) as? VipDescriptionBean)
                    toast(this, getString(R.string.create_description_vip_saved_toast))
                }
            }
    }

    private fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
