/*
 * Supplies ViewPager pages, each a two-column vertical grid of emotes spaced by a
 * GridSpacingItemDecoration, with taps forwarded to clickFunc. The page count is the size of
 * listEmotesUrls, and every page's grid is given that whole list. Each page view is its own key,
 * which isViewFromObject compares against.
 */
package br.com.obnelia.batepapo.old.view.emoticon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.emotes.EmoteBean
import br.com.obnelia.old.batepapo.view.components.recyclerScrollable.GridSpacingItemDecoration

class EmotesPagerAdapter(val listEmotesUrls: List<EmoteBean>,
                         val clickFunc: ((String) -> Unit)?
) : PagerAdapter(){

    private val spanCount = 2
    private val spanSpacingPx = 50

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return listEmotesUrls.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the page only when the container is a ViewPager and the key is a View, the same
        // case in which instantiateItem added it.
        if (container is ViewPager && `object` is View) {
            container.removeView(`object`)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val context = container.context
        val inflater = LayoutInflater.from(context)
        val smileysGrid = inflater.inflate(R.layout.view_emotes_grid, null)
        val recycler = smileysGrid.findViewById<RecyclerView>(R.id.emotesRecyclerView)
        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        recycler.layoutManager = layoutManager
        recycler.adapter = EmotesAdapter(context, listEmotesUrls, clickFunc)
        // The recycler is freshly inflated for each page, so this decoration is added once per
        // grid and does not pile up.
        recycler.addItemDecoration(GridSpacingItemDecoration(spanCount, spanSpacingPx,true))

        if (container is ViewPager) {
            container.addView(smileysGrid)
        }
        return smileysGrid
    }

}
