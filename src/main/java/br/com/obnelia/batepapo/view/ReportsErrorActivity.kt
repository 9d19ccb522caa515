/*
 * Screen for sending an error report. onCreate gets a ReportsErrorViewModel through
 * ViewModelProviders, registers the activity as its listener and binds it to the data-binding
 * layout, so the view model drives the form. The outcome comes back through the three listener
 * callbacks: success shows a toast and closes the screen, an error shows either a toast or a
 * dialog with the returned text, and a timeout shows a long toast.
 */
package br.com.obnelia.batepapo.view

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.Menu
import android.widget.Toast

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.ActivityReportsErrorBinding
import br.com.obnelia.batepapo.model.business.metrics.tracks.ReportsErrorTrack
import br.com.obnelia.batepapo.model.business.reports.ReportsErrorListener
import br.com.obnelia.batepapo.model.business.reports.ReportsErrorViewModel
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class ReportsErrorActivity : ActionBarBaseActivity(), ReportsErrorListener {

    companion object {
        const val TAG: String = "ReportsErrorActivity"
    }

    /**
     * Returning false means no options menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
      return false
    }

    override fun getImageResId(): Int {
        return R.drawable.ic_uol_icon_background
    }

    override fun hasBadge(): Boolean {
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UtilsActionBar.setTitle(getString(R.string.report_error_title), this)
        enableUpNavigation(true)

        // ViewModelProviders returns the same view model across configuration changes, so the
        // listener is reassigned to the new activity in every onCreate.
        val viewModel = ViewModelProviders.of(this).get(ReportsErrorViewModel::class.java).apply {
            this.listener = this@ReportsErrorActivity
        }

        (DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_reports_error) as ActivityReportsErrorBinding).apply {
            // A lifecycle owner lets LiveData bound in the layout update the views while this
            // activity is active.
            lifecycleOwner = this@ReportsErrorActivity
            this.viewModel = viewModel
        }
    }

    override fun sendMetricsTrack(track: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(track)

        // A ReportsErrorTrack is sent whatever track is passed in.
        UOLMetricsTrackerManager
                .getInstance()
                .sendTrack(ReportsErrorTrack())
    }

    override fun onReportSuccess() {
        Toast.makeText(this, "Enviado com sucesso. Obrigado!", Toast.LENGTH_SHORT).show()
        // Closing through onBackPressed reuses the slide-out transition.
        onBackPressed()
    }

    override fun onReportError(text: String?) {
        // A null text gives a generic failure toast; otherwise the returned text is shown in a
        // dialog with the prefix "Retorno: ".
        if (text == null) {
            Toast.makeText(this, "Ocorreu um erro no envio", Toast.LENGTH_SHORT).show()
        } else {
            showAlertDialog(
                    resources.getString(R.string.reportErrorAlertTitle),
                    "Retorno: $text",
                    resources.getString(R.string.reportErrorAlertButton),
                    null,
                    false
            )
        }
    }

    override fun onReportTimeout() {
        Toast.makeText(this, "Lentidão no envio. Tente novamente, por favor.", Toast.LENGTH_LONG).show()
    }
}
