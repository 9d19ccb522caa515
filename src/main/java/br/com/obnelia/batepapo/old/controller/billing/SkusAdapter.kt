/*
 * Shows purchasable SKUs in a RecyclerView, one inflated row per SkuRowData, and reports
 * buy-button taps to an optional listener. updateData swaps in a new list and refreshes the whole
 * view. onBindViewHolder hands the item at each position to RowViewHolder.bind, which fills the
 * row's views and wires its click.
 */
package br.com.obnelia.batepapo.old.controller.billing

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.bean.billing.SkuRowData

class SkusAdapter: RecyclerView.Adapter<SkusAdapter.RowViewHolder>() {

    companion object {
        private val TAG by lazy { SkusAdapter::class.java.simpleName }
    }

    /**
     * After updateData this holds the caller's list itself, not a copy.
     */
    private var listData: MutableList<SkuRowData> = arrayListOf()
    /**
     * The listener is read at click time, so it can be set after rows are bound. While it is null,
     * a tap does nothing.
     */
    var listener: SkusAdapterListener? = null

    override fun getItemCount() = listData.count()

    /**
     * clear empties the previously held list object before the reference is replaced, so a caller
     * still holding that old list sees it emptied. notifyDataSetChanged then rebinds every visible
     * row.
     */
    fun updateData(data: MutableList<SkuRowData>) {
        Log.d(TAG, "updateData() - data.size(): ${data.count()}")
        listData.clear()
        listData = data
        Log.d(TAG, "updateData() - data.size(): ${listData.count()}")
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        Log.d(TAG, "onBindViewHolder() - holder: - $holder - position: $position")
        holder.bind(listData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        Log.d(TAG, "onCreateViewHolder() - parent: - $parent - viewType: $viewType")
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sku_details_row, parent, false)
        return RowViewHolder(view)
    }

    /**
     * Inner, so the click handler can reach the adapter's listener.
     */
    inner class RowViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private var title: TextView = view.findViewById(R.id.title)
        private var price: TextView = view.findViewById(R.id.price)
        private var skuIcon: ImageView = view.findViewById(R.id.sku_icon)
        private var message: TextView = view.findViewById(R.id.message)
        private var buyButton: Button = view.findViewById(R.id.buy_button)

        fun bind(data: SkuRowData) {

            // Only SKUs starting with this prefix get the monthly message, and bind sets no
            // message text for any other row.
            if (data.sku.startsWith("bpvip_monthly")) {
                message.text = view.context.getString(R.string.billing_activity_monthly_message)
            }

            title.text = data.title
            price.text = data.price
            skuIcon.setImageResource(R.mipmap.ic_launcher)
            buyButton.text = title.context.getString(R.string.billing_activity_monthly_button)
            buyButton.setOnClickListener { listener?.onClickBuyButton(data) }
        }
    }
}
