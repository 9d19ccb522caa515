package br.com.obnelia.batepapo.old.view.room.mural

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.vip.VipNickActivity
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.DisclosureActionMetricsTrack
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

/**
 * Shown once to a logged-in subscriber without a VIP nick: tells of the VIP nick and leads to its
 * screen.
 */
class DisclosureSubscriberDialogFragment : AppCompatDialogFragment() {

    companion object {
        val tag: String = DisclosureSubscriberDialogFragment::class.java.simpleName

        fun newInstance(): DisclosureSubscriberDialogFragment = DisclosureSubscriberDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.disclosure_subscriber_title)
            .setMessage(R.string.disclosure_subscriber_message)
            .setPositiveButton(R.string.disclosure_subscriber_button) { _, _ ->
                UOLMetricsTrackerManager.getInstance().sendTrack(DisclosureActionMetricsTrack())
                startActivity(Intent(requireContext(), VipNickActivity::class.java))
            }
            .setNegativeButton(R.string.disclosure_close_button, null)
            .create()
}
