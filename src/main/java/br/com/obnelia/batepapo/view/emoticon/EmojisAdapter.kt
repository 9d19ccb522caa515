/*
 * Shows a list of emoji strings in a RecyclerView, one text cell each. Every cell shares the one
 * click listener, which receives the clicked text view.
 */
package br.com.obnelia.batepapo.view.emoticon

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obnelia.batepapo.R
import kotlinx.android.synthetic.main.view_emoji_item.view.*

class EmojisAdapter(val context : Context, val listEmoji : List<String>, var clickListener : View.OnClickListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return listEmoji.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val view: View = LayoutInflater.from(context).inflate(R.layout.view_emoji_item, parent, false)
        return EmojiViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        // Skips a null holder or a position past the end, such as position 5 in a five-item list.
        if(holder != null  && listEmoji.size >= (position + 1)) {
            val modelBase = listEmoji[position]

            when (holder) {
                is EmojiViewHolder -> {
                    holder.bind(modelBase)
                }
            }
        }
    }

    // The listener is captured when the holder is created, so reassigning clickListener later
    // reaches only holders created afterwards.
    class EmojiViewHolder(val view: View, val listener : View.OnClickListener) : RecyclerView.ViewHolder(view) {

        internal val emoji = view.emojiText

        fun bind(modelBase: String) {
            emoji.text = modelBase
            emoji.setOnClickListener(listener)
        }
    }

}
