/*
 * Supplies ViewPager pages, each an eight-column vertical grid of emojis, and parses
 * pipe-separated emoji strings into a map. changeItems refills the shared emojis list and makes
 * the pager re-query getCount. instantiateItem then inflates a grid bound to that same list object
 * and returns the grid itself as the page key.
 */
package br.com.obnelia.batepapo.old.view.emoticon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.utils.EmojiUtils
import br.com.obnelia.old.batepapo.view.emoticon.EmojisAdapter

class EmojisPagerAdapter(val clickListener: View.OnClickListener) : PagerAdapter() {

    companion object{
        /**
         * Splits each entry on "|". The key is the first piece and the value is the whole split
         * list with the key included, so "a|b" maps "a" to [a, b]. The linked map keeps input
         * order, and a repeated key keeps its first position but takes the later value. The
         * context argument is not used.
         */
        fun getEmojis(context: Context): MutableMap<String, List<String>> {
            val emojis: MutableMap<String, List<String>> = linkedMapOf()
            val emojisString: List<String> = EmojiUtils.asList()
            for (item in emojisString) {
                val split = item.split("|")
                emojis[split[0]] = split
            }
            return emojis
        }
    }

    private val spanCount = 8
    var emojis: MutableList<String> = mutableListOf()

    fun changeItems(newList: List<String>) {
        emojis.clear()
        emojis.addAll(newList)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Equality holds because instantiateItem returns the page view itself as its key.
        return view == obj
    }

    override fun getCount(): Int {
        return emojis.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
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
        recycler.adapter = EmojisAdapter(context, emojis, clickListener)

        if (container is ViewPager) {
            container.addView(smileysGrid)
        }
        return smileysGrid
    }
}
