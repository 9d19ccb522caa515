/*
 * Lets a VIP user edit their nickname and its color. The layout is bound to an injected view
 * model, with this activity as the view handler. onCreate asks the view model for the server nick
 * and observes its exit result, which ends the screen. Save confirmation picks delete or save by
 * comparing the original nick with the edited one. Color choice opens a bottom sheet that calls
 * back changeColorTo. A back-pressed broadcast receiver lives between onStart and onStop and
 * closes the screen with a slide animation.
 */
package br.com.obnelia.batepapo.old.view.vip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.Observer
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.ActivityVipNickBinding
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.model.business.nick.ColorSelectable
import br.com.obnelia.batepapo.old.model.business.vip.ExitResultEnum
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickHandler
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickListener
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.nick.BottomSheetColorFragment
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import org.koin.android.ext.android.inject

class VipNickActivity : ActionBarBaseActivity(), VipNickListener,
    ColorSelectable {

    private val viewModel: VipNickViewModel by inject()

    var mBackPressedReceiver: VipNickActivity.BackPressedReceiver? = null
    var bottomSheetColorFragment: BottomSheetColorFragment? = null
    /**
     * Stays null until the user picks a color in the bottom sheet, so saveNick receives null when
     * no color was chosen.
     */
    private var mCurrentColor: VipDescriptionOptionsBean? = null

    /**
     * On the broadcast the activity finishes with the same slide animation that onBackPressed
     * uses.
     */
    inner class BackPressedReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            finish()
            overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UtilsActionBar.setTitle(
            getString(R.string.vip_nick_title),
            this
        )
        enableUpNavigation(true)

        val binding = DataBindingUtil.setContentView(this,
            R.layout.activity_vip_nick
        ) as ActivityVipNickBinding

        binding.apply {
            lifecycleOwner = this@VipNickActivity
            model = viewModel
            viewHandler = this@VipNickActivity
        }

        //observe
        viewModel.getExitResult.observe(this,
            Observer {
                    // Every emission, even null, hides the keyboard and finishes; only a non-null
                    // value sets a result code, e.g. ExitResultEnum.NORMAL is returned as its
                    // ordinal.
                    ere ->
                ere?.let {
                    // set the exit code to return to the calling activity
                    setResult(
                        ere.ordinal
                    )
                }
                // hide keyboard and finish activity
                UtilsView.hideKeyboard(
                    this
                )
                finish()
            }
        )

        // Loads the current nick from the server, which the delete-or-save check later compares
        // against.
        viewModel.getServerNick()

        // Created once here, before onStart registers it, so registration always gets a non-null
        // receiver.
        mBackPressedReceiver =
            BackPressedReceiver()
    }

    override fun onDestroy() {
        viewModel.getExitResult.removeObservers(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        setVipActionBar(R.string.vip_nick_title)
        // Registered on the application context rather than the activity, so the unregister in
        // onStop is what keeps this inner receiver from outliving the screen.
        applicationContext.registerReceiver(mBackPressedReceiver, IntentFilter("br.com.obnelia.batepapo.INTENT_DIALOG_BACK_PRESSED"))
    }

    override fun onStop() {
        super.onStop()
        UtilsView.unregisterBroadcastReceiver(
            applicationContext,
            mBackPressedReceiver
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false keeps the options menu from being shown.
        return false
    }

    override fun getImageResId(): Int {
        return 0
    }

    override fun hasBadge(): Boolean {
        return false
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
    }

    override fun showAlertConfirmationSave(view: View) {
        val titleStr = getString(R.string.vip_nick_confirmation_title)
        // Computed once when the dialog opens; the OK handler uses this captured value to choose
        // between delete and save.
        val isDeletingNick = VipNickHandler.isDeletingNick(
            viewModel.originNick,
            viewModel.nickname.value
        )
        val newNickMessage = if (isDeletingNick) getString(R.string.vip_nick_delete_confirmation_description) else getString(R.string.vip_nick_save_confirmation_description)
        val yesStr = getString(R.string.vip_nick_confirmation_positive_button)
        val noStr = getString(R.string.vip_nick_confirmation_negative_button)

        // When the nickname value is null the handler does nothing, so neither delete nor save
        // runs.
        val onClickOkBtn = DialogInterface.OnClickListener { _, _ ->
            viewModel.nickname.value?.let { newNick ->
                if (isDeletingNick) {
                    viewModel.deleteNick()
                } else {
                    viewModel.saveNick(newNick, mCurrentColor)
                }
            }
        }

        showAlertDialog(
            titleStr,
            newNickMessage,
            yesStr,
            onClickOkBtn,
            noStr,
            null,
            false
        )
    }

    override fun showAlertEditionBlocked(view: View) {
        val titleStr = getString(R.string.vip_nick_edition_title)
        val descriptionStr = getString(R.string.vip_nick_edition_description, viewModel.timeExpirationHours())
        val yesStr = getString(R.string.vip_nick_edition_positive_button)

        // Setting NORMAL fires the exit observer from onCreate, which sets the result and finishes
        // the activity.
        val exitPage = DialogInterface.OnClickListener { _, _ ->
            viewModel.getExitResult.value = ExitResultEnum.NORMAL
        }

        showAlertDialog(
            titleStr,
            descriptionStr,
            yesStr,
            exitPage,
            false
        )
    }

    override fun changeColorTo(colorRGB: String) {
        // first throws NoSuchElementException if no color in the singleton list has a description
        // equal to colorRGB.
        mCurrentColor = NickVipSingleton.getInstance().nickColorList.first {
            colorRGB == it.description
        }

        selectColor(colorRGB)
        // Safe call because the sheet field is set only after showColorChoices has run.
        bottomSheetColorFragment?.dismiss()
    }

    override fun showColorChoices() {
        // A new sheet is built on every call; the field keeps the latest one so changeColorTo can
        // dismiss it.
        bottomSheetColorFragment =
            BottomSheetColorFragment.create(
                NickVipSingleton.getInstance().nickColorList, this)
        supportFragmentManager?.let {
            bottomSheetColorFragment?.show(it, bottomSheetColorFragment?.tag)
        }
    }

    private fun selectColor(color: String) {
        viewModel.changeColor(color)
    }

    companion object {
        private val TAG by lazy { VipNickActivity::class.java.simpleName }
    }

}
