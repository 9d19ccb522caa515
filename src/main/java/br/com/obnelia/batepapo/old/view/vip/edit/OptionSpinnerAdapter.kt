/*
 * Shows a list of description option beans in a spinner. Both the closed view and the dropdown
 * rows are built by one helper, and only the layout resource passed to it differs. Rows are reused
 * when Android supplies a convertView.
 */
package br.com.obnelia.batepapo.old.view.vip.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean

/**
 * Spinner adapter for description options; the first item is shown as a
 * placeholder in gray, the others in black.
 */
class OptionSpinnerAdapter(context: Context, @LayoutRes val layoutResource: Int,
                           @LayoutRes val dropDownLayoutResource: Int,
                           val list: List<VipDescriptionOptionsBean>)
  : ArrayAdapter<VipDescriptionOptionsBean>(context, layoutResource, list) {

  /**
   * Shared by getView and getDropDownView, so the text and color rules stay the same in both.
   */
  private fun createViewFromResource(
    position: Int, @LayoutRes layoutResource: Int, convertView: View?, parent: ViewGroup?
  ): TextView {

    val view =
      convertView as TextView? ?: LayoutInflater.from(context).inflate(layoutResource, parent, false) as TextView

    // A bean with a null description shows the localized select prompt instead.
    if (list[position].description == null) {
      view.text = context.getString(R.string.vip_edit_spinner_select)
    } else {
      view.text = list[position].description
    }

    // Both branches set a color because a reused view may still carry the color of the row it last
    // showed.
    if (position == 0) {
      view.setTextColor(ContextCompat.getColor(context, R.color.gray_51))
    } else {
      view.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    return view
  }

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
    return createViewFromResource(position, dropDownLayoutResource, convertView, parent)
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    return createViewFromResource(position, layoutResource, convertView, parent)
  }
}
