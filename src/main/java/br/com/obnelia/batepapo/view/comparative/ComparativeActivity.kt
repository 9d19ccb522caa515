/*
 * Shows a comparison screen with three exits, each of which records a ComparativeActionTrack
 * carrying a label for the tapped control and then closes the activity. Opening the screen records
 * a ComparativeTrack once per onCreate, so a recreation such as a rotation records it again. Only
 * the free button also sends the START_TRIAL event, and only the VIP button opens another screen,
 * LoginWebviewActivity.
 */
package br.com.obnelia.batepapo.view.comparative

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.metrics.tracks.comparative.ComparativeActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.comparative.ComparativeTrack
import br.com.obnelia.batepapo.view.base.AppBaseActivity
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

class ComparativeActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comparative)

        UOLMetricsTrackerManager.getInstance().sendTrack(ComparativeTrack())

        findViewById<ImageView>(R.id.comparative_close).setOnClickListener {
            UOLMetricsTrackerManager.getInstance().sendTrack(ComparativeActionTrack("clicou em fechar"))
            this.finish()
        }
        findViewById<Button>(R.id.comparative_free_button).setOnClickListener {
            UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.START_TRIAL)
            UOLMetricsTrackerManager.getInstance().sendTrack(ComparativeActionTrack("clicou em continuar como free"))
            this.finish()
        }
        findViewById<Button>(R.id.comparative_vip_button).setOnClickListener {
            UOLMetricsTrackerManager.getInstance().sendTrack(ComparativeActionTrack("clicou em quero ser vip"))
            // The extras select the in-app login flow and tag the conversion with this screen's
            // origin. Calling finish afterwards removes this screen, so Back from the login screen
            // does not return to the comparison.
            val intent = Intent(this, LoginWebviewActivity::class.java)
            intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
            intent.putExtra("ARG_IN_APP_CONVERSION", "comparativo")
            this.startActivity(intent)
            this.finish()
        }
    }
}
