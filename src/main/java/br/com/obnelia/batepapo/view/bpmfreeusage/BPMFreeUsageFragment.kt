package br.com.obnelia.batepapo.view.bpmfreeusage

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AppCompatDialogFragment

import br.com.obnelia.batepapo.R

/**
 * Shown in a private chat when the free-usage time of a user without a token is over: log in,
 * become VIP, or close and leave the room. It cannot be dismissed otherwise.
 */
class BPMFreeUsageFragment : AppCompatDialogFragment() {

    interface BPMFreeUsageListener {
        fun onFreeUsageLoginClicked()
        fun onFreeUsageVipClicked()
        fun onFreeUsageCloseClicked()
    }

    private var listener: BPMFreeUsageListener? = null

    fun setListener(listener: BPMFreeUsageListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_bpm_free_usage, container, false)
        view.findViewById<Button>(R.id.bpm_free_usage_login_button).setOnClickListener {
            dismiss()
            listener?.onFreeUsageLoginClicked()
        }
        view.findViewById<Button>(R.id.bpm_free_usage_vip_button).setOnClickListener {
            dismiss()
            listener?.onFreeUsageVipClicked()
        }
        view.findViewById<Button>(R.id.bpm_free_usage_close_button).setOnClickListener {
            dismiss()
            listener?.onFreeUsageCloseClicked()
        }
        return view
    }

    companion object {
        const val tag = "BPMFreeUsageFragment"

        fun newInstance() = BPMFreeUsageFragment()
    }
}
