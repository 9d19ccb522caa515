/*
 * Adds two abstract callbacks to RecyclerView's scroll listener for subclasses to implement; this
 * class never invokes them.
 */
package br.com.obnelia.old.batepapo.view.components.recyclerScrollable

import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    abstract fun onBottomReached()

    abstract fun onScrolledToTop()

}
