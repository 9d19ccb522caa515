/*
 * Builds the room title row the same way as the global one: each bind loads the room title string
 * and overlays its first "$" with the black-tinted list icon as an image span.
 */
package br.com.obnelia.batepapo.old.controller.blockedmenu

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage

class BlockedMessageRoomTitleViewHolder(itemView: View) : AbstractBlockedMessageViewHolder(itemView) {

    override fun bindData(blockedMessage: BlockedMessage) {
        setTitleIcon(itemView)
    }

    @SuppressLint("RestrictedApi")
    private fun setTitleIcon(view: View) {
        val roomTitleTextView: TextView = view.findViewById(R.id.row_blocked_message_room_title)
        val initialString = view.context.getString(R.string.block_message_room_title)
        val spannableString = SpannableString(initialString)
        val icon: Spannable = SpannableStringBuilder(spannableString)

        // Replaces the "$" placeholder in the title with the icon
        ContextCompat.getDrawable(view.context, R.drawable.ic_message_block_list)?.let {
            val color = ContextCompat.getColor(view.context, R.color.black)
            // mutate() keeps the black tint on this drawable instead of on every drawable shared
            // from the same resource.
            DrawableCompat.setTint(it.mutate(), color)
            val startIndex: Int = initialString.indexOf("\$")
            val endIndex: Int = startIndex + 1
            val lineHeight: Int = roomTitleTextView.lineHeight
            // The icon is a square one line height wide; a lineHeight of 30 gives bounds
            // 0,-15,30,15.
            it.setBounds(0, -lineHeight / 2, lineHeight, lineHeight / 2)
            icon.setSpan(ImageSpan(it), startIndex, endIndex, 0)
        }
        // If the drawable is null the span is skipped and the raw string, "$" included, is shown.
        roomTitleTextView.text = icon
    }
}
