package br.com.obnelia.batepapo.old.view.vip.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.VipEditDescriptionActivityBinding
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionBean
import br.com.obnelia.batepapo.old.model.business.vip.ExitResultEnum
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionListener
import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.getKoin

/**
 * Activity with form to update current user description options, such as age
 * and civil status.
 */
class VipEditDescriptionActivity : ActionBarBaseActivity(), VipEditDescriptionListener {

  /**
   * The [VipEditDescriptionViewModel] instance reference object to bind
   * when values within has been changed.
   */
  private val viewModel: VipEditDescriptionViewModel by lazy {
    // Resolved from Koin's root scope on first access, not from an activity ViewModel store.
    getKoin()._scopeRegistry.rootScope.get<VipEditDescriptionViewModel>()
  }

  override fun getImageResId() = 0
  override fun hasBadge() = false


  override fun onBackPressed() {
    super.onBackPressed()
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    UtilsActionBar.setTitle(getString(R.string.vip_edit_description_title), this)
    enableUpNavigation(true)

    val binding: VipEditDescriptionActivityBinding = DataBindingUtil.setContentView(this, R.layout.vip_edit_description_activity)

    binding.lifecycleOwner = this
    binding.viewModel = viewModel
    binding.listener = this

    //initializing data
    viewModel.updateData(intent?.extras?.getSerializable(DESCRIPTION_EXTRA) as? VipDescriptionBean)

    //handling ages data
    viewModel.agesData.observe(this, Observer { dataList ->
      dataList?.let {
        val adapter = OptionSpinnerAdapter(this, R.layout.spinner_item, R.layout.spinner_dropdown_item, it)
        binding.agesAdapter = adapter

        // The selection update is posted 500 ms after the adapter is bound, not run at once;
        // Handler() uses the main thread's looper here.
        Handler().postDelayed({
          viewModel.updateAgesSpinnerData()
        }, 500)
      }
    })

    //handling civil status data
    viewModel.civilStatusData.observe(this, Observer { dataList ->
      dataList?.let {
        val adapter = OptionSpinnerAdapter(this, R.layout.spinner_item, R.layout.spinner_dropdown_item, it)
        binding.civilStatusAdapter = adapter

        Handler().postDelayed({
          viewModel.updateCivilStatusSpinnerData()
        }, 500)
      }
    })

    // Each non-null emission is a string resource id for the save error; the snackbar action
    // retries the save.
    viewModel.saveData.observe(this, Observer { errorMessageRes ->
      errorMessageRes?.run {
        val snackbar =
          Snackbar.make(findViewById(R.id.vipEditContainer), resources.getString(errorMessageRes),
            Snackbar.LENGTH_LONG)
        snackbar.setAction(resources.getString(R.string.vip_edit_save), TryAgainListener())
        snackbar.show()
      }
    })

    // Finishes on every emission, even null, but sets a result only when a description arrives, so
    // null closes the screen with no saved result.
    viewModel.exitDescriptionSaved.observe(this, Observer { description ->
      description?.run {
        val resultIntent = Intent()
        resultIntent.putExtra(PROFILE_DESCRIPTION_EXTRA, description)
        // The result code is the enum ordinal, so reordering ExitResultEnum constants changes the
        // value callers receive.
        setResult(ExitResultEnum.DESCRIPTION_SAVED.ordinal, resultIntent)
      }
      finish()
    })

    getOptions()
  }

  /**
   * Observers are detached before super.onDestroy runs.
   */
  override fun onDestroy() {
    viewModel.agesData.removeObservers(this)
    viewModel.civilStatusData.removeObservers(this)
    viewModel.saveData.removeObservers(this)
    viewModel.exitDescriptionSaved.removeObservers(this)
    super.onDestroy()
  }

  /**
   * A [View.OnClickListener] implementation for [Snackbar.setAction]
   * listener when try again to save the data on server.
   */
  inner class TryAgainListener : View.OnClickListener {
    override fun onClick(view: View) {
      viewModel.onSaveTryAgain()
    }
  }

  /**
   * Returning false keeps any options menu from being shown.
   */
  override fun onCreateOptionsMenu(menu: Menu?) = false

  override fun onStart() {
    super.onStart()
    setVipActionBar(R.string.vip_edit_description_title)
  }

  /**
   * The retry from the listener reloads the options; it does not save.
   */
  override fun clickTryAgain(context: Context) {
    getOptions()
  }

  private fun getOptions() {
    // only initializes the lazy tag
    TAG
    viewModel.getOptions()
  }

  companion object {
    /** The initial default intent extra to set current user profile description. */
    const val DESCRIPTION_EXTRA = "DESCRIPTION_EXTRA"

    /** The intent extra to return updated user profile description in. */
    private const val PROFILE_DESCRIPTION_EXTRA = "returnDescription"

    private val TAG by lazy { VipEditDescriptionActivity::class.java.simpleName }

    /**
     * An intent creator for the [VipEditDescriptionActivity] caller, to pass required
     * parameters, such as the current user profile description.
     *
     * @return [Intent] to start [VipEditDescriptionActivity].
     */
    fun create(context: Context, description: VipDescriptionBean?) = Intent(context, VipEditDescriptionActivity::class.java).apply {
      // A null description is stored as a null extra, which reaches updateData as null.
      putExtra(DESCRIPTION_EXTRA, description)
    }
  }
}
