/*
 * Maps vertical scroll deltas to two subclass callbacks: scrolling down near the end calls
 * onBottomReached, and any upward scroll calls onScrolledToTop. The layout manager must be a
 * LinearLayoutManager.
 */
package br.com.obnelia.batepapo.view.components.recyclerScrollable

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener: RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy > 0) {
            val visibleItemCount = recyclerView!!.childCount
            val totalItemCount = recyclerView.layoutManager.itemCount
            val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()

            // With 50 items and 10 on screen, this fires once the first visible position reaches
            // 35, and again on every later downward scroll.
            if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 5)) {
                onBottomReached()
            }
        }else if (dy < 0) {
            onScrolledToTop()
        }
    }

    abstract fun onBottomReached()
    abstract fun onScrolledToTop()
}
