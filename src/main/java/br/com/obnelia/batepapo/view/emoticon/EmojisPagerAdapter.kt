/*
 * Supplies ViewPager pages, each with an eight-column emoji grid, and the page count equals the
 * size of emojis. Every page's EmojisAdapter is handed that same emojis list. changeItems refills
 * the list in place and notifies, and POSITION_NONE makes the pager rebuild every page. The
 * companion groups EmojiUtils entries by their first pipe-separated segment.
 */
package br.com.obnelia.batepapo.view.emoticon

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.utils.EmojiUtils
import kotlinx.android.synthetic.main.view_emotes_grid.view.*

class EmojisPagerAdapter(val clickListener : View.OnClickListener) : PagerAdapter() {

    private val spanCount: Int = 8
    // Shared by reference with each page's grid adapter, so changeItems mutates it rather than
    // reassigning it.
    var emojis: MutableList<String> = arrayListOf()

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return emojis.size
    }

    override fun getItemPosition(`object`: Any?): Int {
        // Treats every page as removed on notifyDataSetChanged, so the pages are re-instantiated
        // with the new list.
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        if (container is ViewPager && `object` is View) container.removeView(`object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val context = container.context
        // Inflated without a parent; it is attached to the pager at the addView below.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_emotes_grid, null)
        val emotesRecyclerView = layout.emotesRecyclerView

        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        emotesRecyclerView.layoutManager = layoutManager

        emotesRecyclerView.adapter =
                EmojisAdapter(context, emojis, clickListener)

        // The returned layout is the key that isViewFromObject compares against by identity.
        if (container is ViewPager) container.addView(layout)
        return layout
    }

    fun changeItems(emojisList: List<String>) {
        emojis.clear()
        emojis.addAll(emojisList)
        notifyDataSetChanged()
    }

    companion object {
        fun getEmojis(context: Context): Map<String, List<String>> {

            val mapAllEmotes = LinkedHashMap<String, List<String>>()

            val listEmojis = EmojiUtils.asList()

            // Each entry is "key|..." and is stored under its first segment
            for (index in 0 until listEmojis.count()) {
                // "a|b|c" gives key "a" and the value ["a","b","c"], with the key kept in the
                // list. A repeated key overwrites the earlier value but keeps its original place
                // in the map.
                val items = listEmojis[index].split("|")

                mapAllEmotes[items[0]] = items
            }

            return mapAllEmotes
        }
    }
}
