/*
 * Shows a bottom sheet for a photo upload error, with text and buttons that depend on a
 * BPMPhotoErrorType. create stores the caller's listener in a companion field before building the
 * fragment, so each instance captures that listener when it is constructed. In onDestroyView the
 * instance clears the listener only if no newer sheet has replaced it. The error type travels in
 * the arguments bundle and is read back in setArguments, while setupDialog builds the view and
 * sends an error metrics track.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.controller.bpm.SheetAdapterListener
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoErrorType.*
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetErrorFragment : BottomSheetDialogFragment() {
    lateinit var bpmPhotoError: TextView
    lateinit var cancelButton: UOLButton
    lateinit var selectAnother: UOLButton

    /**
     * This default is used until setArguments supplies the type.
     */
    private var errorType: BPMPhotoErrorType = ERROR_PHOTO_BIGGER_THAN_ALLOWED

    /**
     * Read at construction, which create runs right after setting the companion listener, so this
     * holds the listener for this sheet.
     */
    private val createdListener: SheetAdapterListener? = listener

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Runs on every arguments assignment, including the one in create, so errorType stays in
        // step with the bundle.
        errorType = args?.getSerializable(EXTRA_ERROR_PHOTO_TYPE) as BPMPhotoErrorType
    }

    @SuppressLint("InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(activity, R.layout.bottom_sheet_error_fragment, null)

        bpmPhotoError = contentView.findViewById(R.id.bpmPhotoErrorMessage)
        cancelButton = contentView.findViewById(R.id.bpmPhotoCancelButton)
        selectAnother = contentView.findViewById(R.id.bpmPhotoSelectAnotherButton)

        selectAnother.setOnClickListener {
            // The listener is told before the dialog is dismissed. A sheet restored by the system
            // tells its host, since onDestroyView cleared the listener.
            (listener ?: activity as? SheetAdapterListener)?.onClickSelectAnother()
            dialog.dismiss()
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // An oversized photo keeps the layout's own message. Business and limit errors hide the
        // message and both buttons, and the generic error shows a generic text.
        errorType.let {
            when (it) {
                ERROR_PHOTO_BIGGER_THAN_ALLOWED -> bpmPhotoError.visible()

                ERROR_PHOTO_UPLOAD_BUSINESS, ERROR_LIMITED_PHOTOS_UPLOAD -> {
                    bpmPhotoError.invisible()
                    cancelButton.invisible()
                    selectAnother.invisible()
                }

                ERROR_PHOTO_UPLOAD_GENERIC -> {
                    bpmPhotoError.visible()
                    bpmPhotoError.setText(R.string.bpmPhotoErrorMessage_generic)
                }
            }
        }

        dialog.setContentView(contentView)

        // Sent each time the dialog is set up, whatever the error type.
        UOLMetricsTrackerManager.getInstance().sendTrack(
                BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.ERROR_LIMIT_SEND_PHOTO)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Identity check: a sheet created later has already replaced the listener, and clearing it
        // here would cut that sheet off.
        if (listener === createdListener) {
            listener = null
        }
    }

    companion object {
        const val TAG = "BottomSheetErrorFrag"

        var listener: SheetAdapterListener? = null
        const val EXTRA_ERROR_PHOTO_TYPE = "errorPhotoType"

        fun create(sheetAdapterListener: SheetAdapterListener, errorType: BPMPhotoErrorType): BottomSheetErrorFragment {
            BottomSheetErrorFragment.listener = sheetAdapterListener

            return BottomSheetErrorFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_ERROR_PHOTO_TYPE, errorType)
                }
            }
        }
    }
}
