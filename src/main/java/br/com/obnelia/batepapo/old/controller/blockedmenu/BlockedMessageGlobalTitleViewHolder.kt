/*
 * Builds the global title row: on each bind it loads the title string, tints a drawable black and
 * sets it as an image span over the first "$" character, then puts the result into the title
 * TextView. If the drawable can't be loaded, the plain string is shown, "$" included.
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

class BlockedMessageGlobalTitleViewHolder(itemView: View) : AbstractBlockedMessageViewHolder(itemView) {

    @SuppressLint("RestrictedApi")
    private fun setTitleIcon(view: View) {
        val globalTitleTextView: TextView = view.findViewById(R.id.row_blocked_message_global_title)
        val initialString = view.context.getString(R.string.block_message_global_title)
        val spannableString = SpannableString(initialString)
        val icon: Spannable = SpannableStringBuilder(spannableString)

        // Replaces the "$" placeholder in the title with the icon
        ContextCompat.getDrawable(view.context, R.drawable.ic_message_block_message)?.let {
            val color = ContextCompat.getColor(view.context, R.color.black)
            // mutate() gives this drawable its own state, so the tint does not change other users
            // of the same resource.
            DrawableCompat.setTint(it.mutate(), color)
            val startIndex: Int = initialString.indexOf("\$")
            val endIndex: Int = startIndex + 1
            val lineHeight: Int = globalTitleTextView.lineHeight
            // Square icon one line high, shifted up by half: a line height of 40 gives bounds
            // 0,-20,40,20.
            it.setBounds(0, -lineHeight / 2, lineHeight, lineHeight / 2)
            icon.setSpan(ImageSpan(it), startIndex, endIndex, 0)
        }
        globalTitleTextView.text = icon
    }

    override fun bindData(blockedMessage: BlockedMessage) {
        setTitleIcon(itemView)
    }
}
