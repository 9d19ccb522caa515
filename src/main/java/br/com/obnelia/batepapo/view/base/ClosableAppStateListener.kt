package br.com.obnelia.batepapo.view.base

import android.app.Activity

import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.base.business.lifecycle.AppStateMonitor

import java.lang.ref.WeakReference

/**
 * Closes its activity when the app goes to background, and then stops listening. The activity is
 * held weakly so the listener does not keep it alive.
 */
open class ClosableAppStateListener(activity: Activity) : AppStateMonitor.AppStateListener {

    private val activityReference = WeakReference(activity)

    override fun onAppDidEnterBackground() {
        activityReference.get()?.finish()
        UOLApplication.getInstance().monitor.removeListener(this)
    }

    override fun onAppDidEnterForeground() {
        // NONE
    }
}
