/*
 * Finds an empty-state label, a retry button and a progress bar by fixed ids in an activity or a
 * parent view, then switches their visibility among loading, empty and normal states. Hiding
 * always uses INVISIBLE, so hidden views keep their layout space.
 */
package br.com.obnelia.tools.base.view.baselayout

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.obnelia.base.R

class BaseView {

    /**
     * Each of these is null when the layout lacks that id, and every use goes through a safe call,
     * so a missing view is simply skipped.
     */
    val emptyLabel: TextView?
    val tryAgainButton: Button?
    val loading: ProgressBar?

    constructor(activity: Activity) {
        emptyLabel = activity.findViewById(R.id.empty_label)
        tryAgainButton = activity.findViewById(R.id.try_again)
        loading = activity.findViewById(R.id.loading)

        loading?.indeterminateDrawable = ContextCompat.getDrawable(activity, R.drawable.loading_animation)
    }

    constructor(parentView: View) {
        emptyLabel = parentView.findViewById(R.id.empty_label)
        tryAgainButton = parentView.findViewById(R.id.try_again)
        loading = parentView.findViewById(R.id.loading)

        loading?.indeterminateDrawable = ContextCompat.getDrawable(parentView.context, R.drawable.loading_animation)
    }

    fun setTryAgainButtonClickListener(onClickListener: View.OnClickListener) {
        tryAgainButton?.setOnClickListener(onClickListener)
    }

    fun toEmptyState() {
        loading?.visibility = View.INVISIBLE
        listOf(emptyLabel, tryAgainButton).forEach { it?.visibility = View.VISIBLE }
    }

    fun toLoadingState() {
        loading?.visibility = View.VISIBLE
        listOf(emptyLabel, tryAgainButton).forEach { it?.visibility = View.INVISIBLE }
    }

    fun toNormalState() {
        // The normal state hides all three views, leaving the screen's own content showing.
        listOf(loading, emptyLabel, tryAgainButton).forEach { it?.visibility = View.INVISIBLE }
    }

}
