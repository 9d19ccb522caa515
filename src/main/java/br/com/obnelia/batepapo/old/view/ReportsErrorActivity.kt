/*
 * Screen for submitting an error report. It binds an injected ReportsErrorViewModel to a
 * data-binding layout and registers itself as that model's listener, so the model's callbacks
 * drive all user feedback. Null report text shows a failure toast, other text shows an alert
 * containing it, a timeout shows a retry toast, and success shows a thank-you toast and navigates
 * back. The action bar style depends on whether the app singleton holds a token and is reapplied
 * on every onResumeUOL.
 */
package br.com.obnelia.batepapo.old.view

import android.os.Bundle
import android.view.Menu
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.ActivityReportsErrorBinding
import br.com.obnelia.batepapo.model.business.metrics.tracks.ReportsErrorMetricsTrack
import br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorModelListener
import br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel
import br.com.obnelia.batepapo.util.extensions.setCommonActionBar
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

import org.koin.android.ext.android.inject

class ReportsErrorActivity : ActionBarBaseActivity(), ReportsErrorModelListener {

    companion object {
        const val TAG = "ReportsErrorActivity"
    }

    /**
     * Resolved lazily through Koin; this one instance is both bound to the layout and given this
     * activity as its listener in onCreate.
     */
    private val viewModel : ReportsErrorViewModel by inject()

    private fun handleActionBar() {
        if (AppSingleton.getInstance().hasToken()) {
            setVipActionBar(R.string.report_error_title, false)
        } else {
            setCommonActionBar(R.string.report_error_title)
        }
        // Rebuilds the options menu after the action bar changes; since onCreateOptionsMenu
        // returns false, no menu is shown.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return false
    }

    override fun getImageResId(): Int = 0

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide animation plays after the back navigation, and it also runs after a successful
        // report because onReportSuccess calls this method.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun hasBadge(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilsActionBar.setTitle(getString(R.string.report_error_title), this)
        enableUpNavigation(true)
        // The cast holds only while the layout's generated binding class is
        // ActivityReportsErrorBinding.
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_reports_error) as ActivityReportsErrorBinding
        // Setting the lifecycle owner lets LiveData expressions in the layout observe this
        // activity and update.
        binding.setLifecycleOwner(this)
        binding.viewModel = viewModel
        // Without this assignment the model would have no receiver for the report result
        // callbacks.
        viewModel.listener = this
    }

    override fun onReportError(text: String?) {
        // A null result is treated as a failed send, while any text, even an empty one, is shown
        // to the user.
        if (text == null) {
            Toast.makeText(this, "Ocorreu um erro no envio", Toast.LENGTH_SHORT).show()
        } else {
            showAlertDialog(resources.getString(R.string.reportErrorAlertTitle),
                    "Retorno: " + text,
                    resources.getString(R.string.reportErrorAlertButton),
                    null,
                    false)
        }
    }

    override fun onReportTimeout() {
        Toast.makeText(this, "Lentidão no envio. Tente novamente, por favor.", Toast.LENGTH_LONG).show()
    }

    override fun onReportSuccess() {
        Toast.makeText(this, "Enviado com sucesso. Obrigado!", Toast.LENGTH_SHORT).show()
        // Leaves the screen once the report is sent.
        onBackPressed()
    }

    override fun onResumeUOL(resetTimePassed: Boolean) {
        super.onResumeUOL(resetTimePassed)
        // Runs on every resume, so a token gained or lost elsewhere changes the action bar style.
        handleActionBar()
    }

    override fun sendMetricsTrack(track: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(track)
        // Sends a ReportsErrorMetricsTrack every time, whatever track was passed; the passed track
        // only goes to the superclass.
        UOLMetricsTrackerManager.getInstance().sendTrack(ReportsErrorMetricsTrack())
    }
}
