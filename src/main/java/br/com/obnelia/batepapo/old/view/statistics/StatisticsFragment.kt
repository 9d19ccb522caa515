/*
 * Displays chat statistics (users, total rooms and total seats) fetched through HomeModel,
 * switching an inner UI holder between loading, empty and normal states. A load starts on each
 * onStart, on reload(), and whenever the reload broadcast arrives while the fragment is resumed.
 * The receiver is created in onCreate and registered only between onResume and onPause. Any
 * request still pending is cancelled in onStop.
 */
package br.com.obnelia.batepapo.old.view.statistics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.stats.StatsBean
import br.com.obnelia.batepapo.model.business.home.HomeModel
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.tools.widgets.textview.CustomTextView
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.text.NumberFormat
import java.util.Locale

class StatisticsFragment : BaseFragment(), KoinComponent {
    private val homeModel: HomeModel by inject()
    private var mReloadReceiver: ReloadReceiver? = null
    /**
     * Built in onCreateView; loadStatistics dereferences it with !!, so a load before the view
     * exists throws.
     */
    private var mUI: UI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mReloadReceiver = ReloadReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_statistics, container, false)

        mUI = UI(view)
        return view
    }

    override fun onPause() {
        UtilsView.unregisterBroadcastReceiver(activity, mReloadReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity!!.registerReceiver(mReloadReceiver, IntentFilter("br.com.obnelia.batepapo.INTENT_RELOAD_HOME_SCEEN"))
    }

    override fun onStart() {
        super.onStart()
        // With no activity only an error is logged, and the views keep whatever state they last
        // had.
        activity?.let {
            loadStatistics()
        } ?: Log.e(TAG, "getActivity is null")
    }

    override fun onStop() {
        // Pairs with the load started in onStart, so a stopped fragment asks the model to drop its
        // stats request.
        homeModel.cancelStats()
        super.onStop()
    }

    override fun reload() {
        loadStatistics()
    }

    override fun sendMetrics() {
        // No metrics.
    }

    /**
     * The spinner is shown before the request. The first two lambdas handle errors and timeouts;
     * both log and fall back to the empty label. A null bean also ends empty; only a non-null bean
     * shows the counters.
     */
    private fun loadStatistics() {
        mUI!!.toLoadingState()

        homeModel.requestStats(
                { throwable: Throwable? ->
                    mUI!!.toEmptyState()
                    Log.e(TAG, "Ocorreu um erro ao requisitar as estat\u00edsticas do bate papo", throwable)
                },
                {
                    mUI!!.toEmptyState()
                    Log.e(TAG, "Timeout ao requisitar as estat\u00edsticas do bate papo")
                },
                { statsBean: StatsBean? ->
                    if (statsBean != null) {
                        // Values are written before the rows become visible, so they appear
                        // already filled.
                        mUI!!.updateStatisticsData(statsBean)
                        mUI!!.toNormalState()
                    } else {
                        mUI!!.toEmptyState()
                    }
                }
        )
    }

    inner class UI(parentView: View) {

        val mUsers: CustomTextView = parentView.findViewById(R.id.users)

        val mTotalRooms: CustomTextView = parentView.findViewById(R.id.total_rooms)

        val mTotalSeats: CustomTextView = parentView.findViewById(R.id.total_seats)

        val mLoading: ProgressBar = parentView.findViewById(R.id.statistics_progress)

        val mEmptyLabel: CustomTextView = parentView.findViewById(R.id.statistics_empty_label)

        val mUsersLayout: View = parentView.findViewById(R.id.users_statistics_view)

        val mTotalRoomsLayout: View = parentView.findViewById(R.id.total_rooms_statistics_view)

        val mTotalSeatsLayout: View = parentView.findViewById(R.id.total_seats_statistics_view)

        /**
         * Across its two arrays, each state method names all six status views: the three rows, the
         * spinner and the empty label. A switch therefore covers every view from the previous
         * state.
         */
        fun toEmptyState() {
            Utils.updateVisibility(arrayOf<View>(mEmptyLabel), null,
                    arrayOf(mUsersLayout, mTotalRoomsLayout, mTotalSeatsLayout, mLoading))
        }

        fun toLoadingState() {
            Utils.updateVisibility(arrayOf<View>(mLoading), null,
                    arrayOf(mUsersLayout, mTotalRoomsLayout, mTotalSeatsLayout, mEmptyLabel))
        }

        fun toNormalState() {
            Utils.updateVisibility(arrayOf(mUsersLayout, mTotalRoomsLayout, mTotalSeatsLayout), null,
                    arrayOf<View>(mLoading, mEmptyLabel))
        }

        fun updateStatisticsData(data: StatsBean) {
            // With pt-BR grouping, 12345 is shown as "12.345".
            val numberFormatter = NumberFormat.getInstance(Locale("pt", "BR"))
            mUsers.text = numberFormatter.format(data.users)
            mTotalRooms.text = numberFormatter.format(data.totalRooms)
            mTotalSeats.text = numberFormatter.format(data.totalSeats)
        }
    }

    inner class ReloadReceiver : BroadcastReceiver() {
        /**
         * Registered without a handler, so this runs on the main thread and may touch the views
         * directly.
         */
        override fun onReceive(context: Context, intent: Intent) {
            loadStatistics()
        }
    }

    companion object {
        private val TAG: String = StatisticsFragment::class.java.simpleName
    }

}
