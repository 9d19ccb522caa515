/*
 * Supplies a ViewPager with pages, each an inflated two-column RecyclerView grid of emotes with
 * spacing between cells. The pager calls instantiateItem to build and attach a page and
 * destroyItem to detach it. The returned view is itself the page key, so isViewFromObject is a
 * plain identity check. The click callback is handed unchanged to every page's EmotesAdapter.
 */
package br.com.obnelia.batepapo.view.emoticon

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.config.EmoteBean
import br.com.obnelia.batepapo.view.components.recyclerScrollable.GridSpacingItemDecoration

class EmotesPagerAdapter(
        val listEmotesUrls: List<EmoteBean>,
        val clickFunc: ((String) -> Unit)?
) : PagerAdapter() {

    private val spanCount: Int = 2
    private val spanSpacingPx: Int = 50

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
         val context = container.context

        // Inflated without a parent, so only the addView below attaches it; a container that is
        // not a ViewPager gets the view back unattached.
        val view = LayoutInflater.from(context).inflate(R.layout.view_emotes_grid, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.emotesRecyclerView)

        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        // Each page gets an adapter over the whole list, and getCount also uses the list size, so
        // the page count equals the emote count.
        recyclerView.adapter = EmotesAdapter(context, listEmotesUrls, clickFunc)
        recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                        spanCount,
                        spanSpacingPx,
                        true
                )
        )

        if (container is ViewPager) {
            container.addView(view)
        }

        return view
    }

    override fun getCount(): Int = listEmotesUrls.size

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        if (container is ViewPager && obj is View)
            container.removeView(obj)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
