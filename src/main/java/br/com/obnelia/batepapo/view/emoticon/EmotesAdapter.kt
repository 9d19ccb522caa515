/*
 * Shows EmoteBean entries as animated emote views in a RecyclerView. Each bind passes the bean's
 * url and frames to EmoteSpriteLoader. A click sends the bean's name to the optional clickFunc,
 * and when clickFunc is null a click does nothing. The holder is an inner class, so it reads
 * clickFunc from the adapter.
 */
package br.com.obnelia.batepapo.view.emoticon

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.config.EmoteBean
import br.com.obnelia.batepapo.model.business.room.emotes.EmoteSpriteLoader
import br.com.obnelia.batepapo.view.components.sprite.EmoteView
import kotlinx.android.synthetic.main.view_emote_item.view.*

class EmotesAdapter(val context : Context, val listEmotes : List<EmoteBean>,
                    val clickFunc: ((emoteText: String) -> Unit)?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return listEmotes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val view: View = LayoutInflater.from(context).inflate(R.layout.view_emote_item, parent, false)
        return EmoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        // Same guard as the emoji adapter: a null holder or an out-of-range position binds
        // nothing.
        if(holder != null  && listEmotes.size >= (position + 1)) {

            val modelBase = listEmotes[position]

            when (holder) {
                is EmoteViewHolder -> {
                    holder.bind(modelBase)
                }
            }
        }

    }

    inner class EmoteViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        internal val emote: EmoteView = view.emoteAnimated

        fun bind(modelBase: EmoteBean) {
            EmoteSpriteLoader.loadSpriteUrl(emote, modelBase.url, modelBase.frames)

            emote.drawableStateChanged()
            // The listener is replaced on each bind, so a recycled holder reports its current
            // bean's name rather than the one it showed before.
            emote.setOnClickListener {
                clickFunc?.invoke(modelBase.name)
            }
        }
    }
}
