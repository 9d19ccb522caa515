/*
 * Shows a title-less, transparent-backed dialog whose HTML message, when tapped, opens the VIP
 * description editor and then closes the dialog. newInstance stores the VIP bean and a vertical
 * offset in the arguments, and the getters read them back. onCreateDialog strips the title and
 * background, and onActivityCreated sets the window animation. onStart places the window at the
 * stored offset without darkening what lies behind. A target fragment must be set before the
 * message is tapped, since the click handler dereferences it with !!.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.text.HtmlCompat

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean
import br.com.obnelia.batepapo.old.view.vip.VipActivity
import br.com.obnelia.batepapo.old.view.vip.edit.VipEditDescriptionActivity

class NoDescriptionDialogFragment : AppCompatDialogFragment() {

    // Kept in arguments, so a dialog that the system re-creates keeps them.
    private val vipUserBean get() = arguments?.getSerializable(VIP_USER_BEAN) as VipUserBean?
    private val y get() = arguments?.getSerializable(Y) as Float?


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let {
            it.window?.let {
                it.attributes?.let {
                    it.windowAnimations = R.style.NoDescriptionDialogAnimation
                }
            }

        }
    }

    /**
     * The window's title feature is requested here because Android rejects requestFeature once
     * content has been added, and the content view is only attached later.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A tap outside the dialog cancels it, so the user can leave without opening the editor.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.dialog_fragment_no_description, container, false)
        val textView = layout.findViewById<TextView>(R.id.noDescriptionMessage)
        textView?.text = HtmlCompat.fromHtml(getString(R.string.no_description_message), HtmlCompat.FROM_HTML_MODE_LEGACY)
        textView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Started from the target, the nick screen's fragment, so the result for request
                // code VIP_EDIT_CODE goes to its onActivityResult, which reloads the VIP data.
                targetFragment!!.startActivityForResult(VipEditDescriptionActivity.create(context!!, vipUserBean?.description), VipActivity.VIP_EDIT_CODE)
                dismiss()
            }
        })
        return layout
    }

    /**
     * Window attributes are applied in onStart because by then the dialog's window exists and is
     * about to be shown.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window!!.let {
            val params = it.attributes
            y?.let {
                // The offset is truncated toward zero, so 120.7f gives 120 pixels. With no stored
                // y, the position the theme gives is kept.
                params.y = it.toInt()
            }
            // FLAG_DIM_BEHIND stays set, but with an amount of 0 the content behind is not visibly
            // darkened.
            params.dimAmount = 0f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = params
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_AppCompat_Light_Dialog_Alert
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        val tag: String = NoDescriptionDialogFragment::class.java.simpleName
        private const val VIP_USER_BEAN = "vipUserBean"
        private const val Y = "y"

        fun newInstance(vipUserBean: VipUserBean?, y: Float?): NoDescriptionDialogFragment {

            // Both values are Serializable extras, and either may be null, in which case the
            // getters above yield null.
            return NoDescriptionDialogFragment().apply { arguments = Bundle().apply { putSerializable(VIP_USER_BEAN, vipUserBean); putSerializable(Y, y) } }
        }
    }
}
