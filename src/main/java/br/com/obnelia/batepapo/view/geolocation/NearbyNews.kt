package br.com.obnelia.batepapo.view.geolocation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import br.com.obnelia.batepapo.R

/**
 * Tells the user what is new in the nearby screen. Once shown, [viewedState] becomes true and
 * the dialog is not offered again while the app runs.
 */
class NearbyNews : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        viewedState = true
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.nearby_news_title)
            .setMessage(R.string.nearby_news_message)
            .setPositiveButton(R.string.confirm_button, null)
            .create()
    }

    companion object {
        const val tag = "NearbyNews"

        /** false until the news was shown; null when unknown. */
        var viewedState: Boolean? = false

        fun newInstance() = NearbyNews()
    }
}
