/*
 * Fills a grid with one oval swatch per colour option and paints each swatch with the option's
 * description as its colour. A tap reports that same string through ColorSelectable, and the
 * adapter hands its listener to every holder it creates. If painting or wiring throws, the swatch
 * falls back to black and reports black instead.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.old.model.business.nick.ColorSelectable
import br.com.obnelia.old.batepapo.view.components.paletteitem.OvalPaletteItem

class ColorAdapter(
    private val colorList: List<VipDescriptionOptionsBean>,
    private val listener: ColorSelectable?,
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    // region region Override functions

    class ColorViewHolder(val view: View, val listener: ColorSelectable?) :
        RecyclerView.ViewHolder(view) {
        fun bind(color: VipDescriptionOptionsBean) {
            try {
                view.findViewById<OvalPaletteItem>(R.id.ovalPalette)
                    .setSolidColor(color.description)

                view.findViewById<OvalPaletteItem>(R.id.ovalPalette).setOnClickListener {
                    // A null description or a null listener makes the tap do nothing.
                    color.description?.let { description -> listener?.changeColorTo(description) }
                }
            } catch (e: Exception) {
                // Any exception in the block above lands here. The swatch is then painted with
                // "#000000", and a tap reports "#000000".
                view.findViewById<OvalPaletteItem>(R.id.ovalPalette)
                    .setSolidColor("#000000")

                view.findViewById<OvalPaletteItem>(R.id.ovalPalette).setOnClickListener {
                    listener?.changeColorTo("#000000")
                }
            }
        }
    }


    override fun getItemCount(): Int = colorList.size

    /**
     * Positions index colorList directly, and the list is fixed when the adapter is built.
     */
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) =
        holder.bind(colorList[position])

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nick_color_row, parent, false)
        return ColorViewHolder(view, listener)
    }

    // endregion
}
