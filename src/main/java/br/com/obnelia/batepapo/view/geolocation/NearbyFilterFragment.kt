/*
 * Lets the user pick a search radius in whole kilometres on a BPSeekBar and hands it out in
 * meters. Moving the bar rewrites the distance label, and tapping the header forwards the tap to
 * toggleRefineViewListener. The refine button passes distance to onRefineNearbyListener. Both
 * listeners are optional and are set by the owner.
 */
package br.com.obnelia.batepapo.view.geolocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.view.custom.BPSeekBar
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton

class NearbyFilterFragment : BaseFragment() {
    private lateinit var mSeekBar: BPSeekBar
    private lateinit var mDisatanceText: TextView
    private lateinit var mTappText: TextView
    private lateinit var mRefineButton: UOLButton

    var onRefineNearbyListener: OnRefineNearbyListener? = null
    var toggleRefineViewListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_nearby_filter, container, false)

        mSeekBar = view.findViewById(R.id.distanceSeekBar)
        mDisatanceText = view.findViewById(R.id.distance)
        mTappText = view.findViewById(R.id.headerText)

        mTappText.setOnClickListener {
            // Without a token, a tap on the header first raises the bar to its max. The change
            // listener then updates the label as well, since it also fires for changes made in
            // code.
            if (mSeekBar != null && !AppSingleton.getInstance().hasToken() && mSeekBar.progress < mSeekBar.max)
                mSeekBar.progress = mSeekBar.max

            toggleRefineViewListener?.onClick(it)
        }

        mRefineButton = view.findViewById(R.id.refineButton)
        mRefineButton.setOnClickListener {
            onRefineNearbyListener?.onRefine(distance)

        }

        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, value: Int, fromUser: Boolean) {
                if (seekbar != null) {
                    // Example: progress 7 shows "7.0 km".
                    mDisatanceText.text = seekbar.progress.toString() + ".0 km"
                }
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekbar: SeekBar?) {

            }
        })

        return view
    }


    override fun reload() {}

    override fun sendMetrics() {
    }

    // seekbar => meters
    val distance: Int
        get() {
            // Reads the bar, so it must not be used before onCreateView has run. For example,
            // progress 7 gives 7000.
            return mSeekBar.progress * 1000
        }


}
