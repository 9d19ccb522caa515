/*
 * Shows a list of emoji strings in a RecyclerView. onCreateViewHolder inflates one item layout per
 * row. onBindViewHolder puts the string at each position into that row's TextView and attaches the
 * one shared click listener to it.
 */
package br.com.obnelia.old.batepapo.view.emoticon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.old.batepapo.R

class EmojisAdapter(val context: Context ,
                    val listEmoji: List<String>,
                    var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return listEmoji.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binds only when the position is inside the list: with 3 emojis, positions 0 to 2 bind
        // and position 3 is skipped.
        if (listEmoji.size >= position + 1){
            val modelBase = listEmoji.get(position)
            when(holder) {
                is EmojiViewHolder -> holder.bind(modelBase)
            }
        }
    }

    /**
     * viewType is ignored, so every row is an EmojiViewHolder. Each holder captures clickListener
     * when it is created, so reassigning that var reaches only holders created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_emoji_item, parent, false)
        return EmojiViewHolder(view, clickListener)
    }

    class EmojiViewHolder(val view: View, val listener: View.OnClickListener): RecyclerView.ViewHolder(view){

        internal val emoji = view.findViewById<TextView>(R.id.emojiText)

        fun bind(modelBase: String){
            emoji.text = modelBase
            // The listener receives this TextView as the clicked view, which is how one shared
            // listener can tell the emojis apart.
            emoji.setOnClickListener(listener)
        }
    }

}
