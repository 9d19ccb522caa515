/*
 * Shows a full-screen dialog with one button. The button opens the configured MPF URL through an
 * ACTION_VIEW intent, so the system picks the app that shows it. The dialog then dismisses, even
 * if the link failed to open. The dialog keeps the default cancel behavior, so back presses and
 * outside taps can also close it.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button

import androidx.appcompat.app.AppCompatDialogFragment

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

class DenounceMpFragment : AppCompatDialogFragment() {

    companion object {
        val tag: String = DenounceMpFragment::class.java.simpleName

        fun newInstance(): DenounceMpFragment = DenounceMpFragment()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Must run before the content view is set, so it stays in onCreateDialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_fragment_denounce_mp, container, false)

        rootView.findViewById<Button>(R.id.denounce_mp_button)
                .setOnClickListener {
                    try {
                        // Read at click time from remote config rather than cached when the dialog
                        // is created.
                        val mpfUrl = AppSingleton.getInstance()
                                .remoteConfigBean
                                .denounceConfigBean
                                .mpfUrl

                        // Throws ActivityNotFoundException if no app can handle the URI; the catch
                        // below absorbs that and any config error.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mpfUrl)))
                    } catch (e: Exception) {
                        // Failing to open the link only closes the dialog
                    }

                    // Runs on both the success and the failure path.
                    dismiss()
                }

        return rootView
    }

    public override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }
}
