/*
 * Tracks whether the fragment's content needs reloading, using three broadcast receivers
 * registered on the host activity between onStart and onStop. Connection-on and reload broadcasts
 * set the flag and the back-pressed broadcast clears it. On resume the subclass's reload runs when
 * the flag is set and an activity is attached. Otherwise sendMetrics runs when the host is an
 * ActionBarBaseActivity not marked as last rotated. The flag is then cleared.
 */
package br.com.obnelia.batepapo.old.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.fragment.app.Fragment

import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants

import org.koin.core.KoinComponent

abstract class BaseFragment : Fragment(), KoinComponent {

    private var mAppOnlineReceiver: AppOnlineReceiver? = null
    private var mReloadReceiver: ReloadReceiver? = null
    private var mBackReceiver: BackReceiver? = null

    /**
     * Shared state written by the receivers and read in onResume; it is cleared at the end of
     * every onResume.
     */
    var isNeedReload = false

    inner class AppOnlineReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isNeedReload = true
        }
    }

    inner class ReloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isNeedReload = true
        }
    }

    inner class BackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isNeedReload = false
        }
    }

    /**
     * True only when the host is an ActionBarBaseActivity whose isLastRotated is false; any other
     * host, or no host, yields false.
     */
    private val hasToSendMetrics: Boolean
        get() = if (activity is ActionBarBaseActivity) !(activity as ActionBarBaseActivity).isLastRotated else false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reload takes priority, so a resume that reloads does not also send metrics.
        if (isNeedReload && null != activity) {
            reload()
        } else if (hasToSendMetrics) {
            sendMetrics()
        }
        // Cleared unconditionally, so several broadcasts received while stopped lead to at most
        // one reload.
        isNeedReload = false
    }

    override fun onStart() {
        super.onStart()
        // New receiver instances are made on each start and kept in fields so onStop can
        // unregister these same objects.
        mAppOnlineReceiver = AppOnlineReceiver()
        mReloadReceiver = ReloadReceiver()
        mBackReceiver = BackReceiver()

        // The !! throws if the fragment has no attached activity at this point.
        activity!!.registerReceiver(mAppOnlineReceiver, IntentFilter(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON))
        activity!!.registerReceiver(mReloadReceiver!!, IntentFilter("br.com.obnelia.batepapo.INTENT_RELOAD"))
        activity!!.registerReceiver(mBackReceiver, IntentFilter("br.com.obnelia.batepapo.INTENT_BACK_PRESSED"))

    }

    override fun onStop() {
        UtilsView.unregisterBroadcastReceiver(activity, mAppOnlineReceiver)
        UtilsView.unregisterBroadcastReceiver(activity, mReloadReceiver)
        UtilsView.unregisterBroadcastReceiver(activity, mBackReceiver)
        super.onStop()
    }

    abstract fun sendMetrics()

    abstract fun reload()

}
