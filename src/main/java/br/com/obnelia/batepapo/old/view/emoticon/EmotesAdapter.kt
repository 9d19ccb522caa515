/*
 * Binds a list of EmoteBean items to animated EmoteView cells and reports the name of a tapped
 * emote through clickFunc.
 */
package br.com.obnelia.batepapo.old.view.emoticon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.emotes.EmoteBean
import br.com.obnelia.batepapo.old.model.business.room.emotes.EmotesManager
import br.com.obnelia.batepapo.old.view.components.sprite.EmoteView

class EmotesAdapter(
    val context: Context,
    val listEmotes: List<EmoteBean>,
    val clickFunc: ((String) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = listEmotes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binds only when position is inside the list, that is position < size. Holders of any
        // other type are skipped by the safe cast.
        if(listEmotes.size >= position + 1){
            val modelBase = listEmotes[position]
            (holder as? EmoteViewHolder)?.bind(modelBase)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_emote_item, parent, false)
        return EmoteViewHolder(view)
    }

    inner class EmoteViewHolder(val view : View) : RecyclerView.ViewHolder(view){
        internal val emote = view.findViewById<EmoteView>(R.id.emoteAnimated)
        fun bind(modelBase: EmoteBean) {

            EmotesManager.loadSpriteUrl(emote, modelBase.url, modelBase.frames)
            emote.drawableStateChanged()

            // Each bind replaces the listener, so a recycled cell reports the name of its current
            // item. With a null clickFunc, a tap does nothing.
            emote.setOnClickListener {
                clickFunc?.invoke(modelBase.name)
            }
        }
    }
}
