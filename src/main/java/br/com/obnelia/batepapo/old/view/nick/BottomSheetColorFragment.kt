/*
 * Shows a bottom sheet with a five-column grid of colour options and reports the one that is
 * tapped. create puts the list into the arguments and the listener into a companion field, so
 * create must run before the sheet is set up. setupDialog reads both and hands the listener to the
 * binding and to ColorAdapter. onDestroyView clears the shared field.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.databinding.BottomSheetColorFragmentBinding
import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.old.model.business.nick.ColorSelectable
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetColorFragment : BottomSheetDialogFragment() {

    // Kept in arguments, so a sheet that the system re-creates shows the same colours.
    @Suppress("UNCHECKED_CAST")
    private val colorList get() = arguments?.getSerializable(COLOR_LIST) as? List<VipDescriptionOptionsBean> ?: emptyList()

    // region region Override functions

    override fun setupDialog(dialog: Dialog, style: Int) {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(dialog.context),
            R.layout.bottom_sheet_color_fragment,
            null,
            false
        ) as BottomSheetColorFragmentBinding
        listener?.let { binding.listener = it }

        dialog.setContentView(binding.rootView)

        binding.colorRecyclerView.apply {
            // Five columns: twelve colours fill rows of 5, 5 and 2.
            this.layoutManager = GridLayoutManager(this@BottomSheetColorFragment.context, 5)
            this.adapter = ColorAdapter(colorList, listener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter keeps the reference it received in setupDialog; only the shared field is
        // cleared.
        listener = null
    }

    // endregion

    companion object {
        /**
         * This field is shared by every instance, so the last call to create decides which
         * listener is told.
         */
        var listener: ColorSelectable? = null
        private const val COLOR_LIST = "colorList"

        fun create(
            colorList: List<VipDescriptionOptionsBean>,
            colorListener: ColorSelectable,
        ): BottomSheetColorFragment {
            listener = colorListener
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value.
            return BottomSheetColorFragment().apply { arguments = Bundle().apply { putSerializable(COLOR_LIST, ArrayList(colorList)) } }
        }

    }
}
