package br.com.obnelia.batepapo.view.geolocation

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity

/**
 * Shown to a user without a token who tries to refine the nearby search: offers to log in or to
 * become a subscriber (both through the login screen, the second in its in-app purchase flow).
 */
class NearbyLoginOrBuy : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.nearby_login_or_buy_title)
            .setMessage(R.string.nearby_login_or_buy_message)
            .setPositiveButton(R.string.nearby_login_or_buy_login) { _, _ -> openLogin(null) }
            .setNeutralButton(R.string.nearby_login_or_buy_buy) { _, _ ->
                openLogin(LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
            }
            .setNegativeButton(R.string.nearby_login_or_buy_cancel, null)
            .create()
    }

    private fun openLogin(flow: LoginWebviewActivity.LoginFlow?) {
        val context = activity ?: return
        val intent = Intent(context, LoginWebviewActivity::class.java)
        if (flow != null) {
            intent.putExtra(LoginWebviewActivity.ARG_LOGIN_FLOW, flow)
            intent.putExtra(LoginWebviewActivity.ARG_IN_APP_CONVERSION, "nearby")
        }
        startActivity(intent)
    }

    companion object {
        const val tag = "NearbyLoginOrBuy"

        fun newInstance() = NearbyLoginOrBuy()
    }
}
