package br.com.obnelia.batepapo.old.view.security

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Shows dialog fragments on an activity. Added as an observer of the caller's lifecycle, it holds
 * back a dialog asked for while the activity's state is saved and shows it on the next resume; on
 * destroy it drops what is still waiting.
 */
class DialogFragmentPresenter(private val activity: FragmentActivity?) : LifecycleEventObserver {

    private val pending = mutableListOf<Pair<DialogFragment, String?>>()

    fun show(dialog: DialogFragment, tag: String?) {
        val host = activity ?: return
        if (host.isFinishing) {
            return
        }
        val fragmentManager = host.supportFragmentManager
        if (fragmentManager.isStateSaved) {
            pending.add(dialog to tag)
        } else {
            dialog.show(fragmentManager, tag)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                val waiting = pending.toList()
                pending.clear()
                waiting.forEach { (dialog, tag) -> show(dialog, tag) }
            }
            Lifecycle.Event.ON_DESTROY -> {
                pending.clear()
                source.lifecycle.removeObserver(this)
            }
            else -> {
            }
        }
    }
}
