/*
 * Shows a single-choice dialog over the fragment's adapter and, on OK, hands the selected position
 * to the fragment's onItemClick; Cancel does nothing.
 */
package br.com.obnelia.batepapo.old.view.nick

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import br.com.obnelia.batepapo.R

class SingleChoiceDialogOnClickListener constructor(private val fragment: CreateNickFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Starts at 0 to match the preselected row, so pressing OK without tapping a row reports
        // position 0.
        var item = 0
        AlertDialog.Builder(fragment.context)
                .setTitle(R.string.dialog_title_choice)
                .setSingleChoiceItems(fragment.mAdapter, 0, DialogInterface.OnClickListener { di, position -> item = position }).setPositiveButton(R.string.dialog_button_ok, DialogInterface.OnClickListener { dialog, which -> fragment.onItemClick(item) }).setNegativeButton(R.string.dialog_button_cancel, DialogInterface.OnClickListener { dialog, which -> }).create().show()
    }
}
