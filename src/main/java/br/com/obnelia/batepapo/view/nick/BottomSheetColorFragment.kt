/*
 * Shows a bottom sheet for picking a nick colour and binds its layout to a ColorHandler around the
 * listener given to create. The fragment is built with no arguments, so the listener is kept in
 * the companion object. create sets it before constructing, because each instance copies the
 * current value into ownListener at construction.
 */
package br.com.obnelia.batepapo.view.nick

import android.app.Dialog
import android.databinding.DataBindingUtil
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.BottomSheetColorFragmentBinding
import br.com.obnelia.batepapo.model.business.nick.ColorHandler

class BottomSheetColorFragment : BottomSheetDialogFragment() {

    private val ownListener = listener

    companion object {
        var listener: ColorSelectable? = null
        fun create(colorListener: ColorSelectable): BottomSheetColorFragment {
            listener = colorListener
            return BottomSheetColorFragment()
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {

        val contentView = DataBindingUtil.inflate<BottomSheetColorFragmentBinding>(
                LayoutInflater.from(dialog.context),
                R.layout.bottom_sheet_color_fragment, null, false
        )

        BottomSheetColorFragment.listener?.let { contentView.handler = ColorHandler(it) }

        dialog.setContentView(contentView.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared listener only while it is still this instance's, so a sheet created
        // afterwards keeps its own listener.
        if (listener === ownListener) listener = null
    }
}
