package br.com.obnelia.batepapo.old.view.room.mural

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.view.comparative.ComparativeActivity
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.DisclosureActionMetricsTrack
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

/**
 * Shown once to a user who is not logged in: tells what VIP adds and leads to the free-vs-VIP
 * comparison.
 */
class DisclosureNonSubscriberDialogFragment : AppCompatDialogFragment() {

    companion object {
        val tag: String = DisclosureNonSubscriberDialogFragment::class.java.simpleName

        fun newInstance(): DisclosureNonSubscriberDialogFragment = DisclosureNonSubscriberDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.disclosure_non_subscriber_title)
            .setMessage(R.string.disclosure_non_subscriber_message)
            .setPositiveButton(R.string.disclosure_non_subscriber_button) { _, _ ->
                UOLMetricsTrackerManager.getInstance().sendTrack(DisclosureActionMetricsTrack())
                startActivity(Intent(requireContext(), ComparativeActivity::class.java))
            }
            .setNegativeButton(R.string.disclosure_close_button, null)
            .create()
}
