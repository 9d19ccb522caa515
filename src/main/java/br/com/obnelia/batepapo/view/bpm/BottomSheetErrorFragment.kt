/*
 * Shows a bottom sheet dialog whose content depends on a photo error type carried in the fragment
 * arguments. create stores the caller's listener in a shared companion field and packs the error
 * type into a Bundle, which setArguments reads back into errorType. setupDialog then inflates the
 * layout, wires both buttons, shows or hides views for that error type and sends a metrics track.
 * Each instance captures the shared listener when it is constructed, and onDestroy clears the
 * shared field only if it still holds that same listener.
 */
package br.com.obnelia.batepapo.view.bpm

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import android.widget.TextView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.controller.bpm.SheetAdapterListener
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e as BPMErrorTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e.a as BPMErrorTrackType
import br.com.obnelia.batepapo.utils.extensions.invisible
import br.com.obnelia.batepapo.utils.extensions.visible
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

/**
 * Bottom sheet that shows an error when sending a photo on chat
 */
class BottomSheetErrorFragment : BottomSheetDialogFragment() {

    /**
     * @property bpmPhotoError a retain instance of [TextView]
     * @property cancelButton a retain instance of [UOLButton]
     * @property selectAnother a retain instance of [UOLButton]
     * @property errorType a retain instance of [BPMPhotoErrorType]
     */
    lateinit var bpmPhotoError: TextView
    lateinit var cancelButton: UOLButton
    lateinit var selectAnother: UOLButton
    /**
     * Used only until setArguments replaces it with the type from the Bundle.
     */
    private var errorType: BPMPhotoErrorType = BPMPhotoErrorType.ERROR_PHOTO_BIGGER_THAN_ALLOWED
    /**
     * Set at construction, so it equals the listener that create assigned just before building
     * this instance.
     */
    private val createdListener: SheetAdapterListener? = listener

    companion object {
        const val TAG = "BottomSheetErrorFrag"
        private const val EXTRA_ERROR_PHOTO_TYPE = "errorPhotoType"
        /**
         * Shared by every instance, so each create call replaces the listener used by sheets
         * already shown.
         */
        internal var listener : SheetAdapterListener? = null

        /**
         * @param sheetAdapterListener A reference do [SheetAdapterListener], to comunicate between activity and [SheetAdapterListener]
         */
        fun create(sheetAdapterListener: SheetAdapterListener
                   , errorType : BPMPhotoErrorType) : BottomSheetErrorFragment {
            // Must precede the constructor call so that createdListener captures this listener.
            listener = sheetAdapterListener
            val fragment = BottomSheetErrorFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_ERROR_PHOTO_TYPE, errorType)
            // This Kotlin property assignment calls the overridden setArguments, which fills
            // errorType.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val view = View.inflate(activity, R.layout.bottom_sheet_error_fragment, null)
        bpmPhotoError = view.findViewById(R.id.bpmPhotoErrorMessage)
        cancelButton = view.findViewById(R.id.bpmPhotoCancelButton)
        selectAnother = view.findViewById(R.id.bpmPhotoSelectAnotherButton)

        // Reads the shared field at click time, so it may reach a newer listener, or nothing if
        // onDestroy already cleared it.
        selectAnother.setOnClickListener { listener?.onClickSelectAnother();dialog.dismiss() }
        cancelButton.setOnClickListener { dialog.dismiss() }

        // For example, ERROR_PHOTO_UPLOAD_GENERIC shows the message with the generic text, while
        // ERROR_LIMITED_PHOTOS_UPLOAD hides the message and both buttons.
        when(errorType) {
            BPMPhotoErrorType.ERROR_PHOTO_BIGGER_THAN_ALLOWED -> bpmPhotoError.visible()
            BPMPhotoErrorType.ERROR_PHOTO_UPLOAD_BUSINESS,
            BPMPhotoErrorType.ERROR_LIMITED_PHOTOS_UPLOAD -> {
                bpmPhotoError.invisible()
                cancelButton.invisible()
                selectAnother.invisible()
            }
            BPMPhotoErrorType.ERROR_PHOTO_UPLOAD_GENERIC -> {
                bpmPhotoError.visible()
                bpmPhotoError.setText(R.string.bpmPhotoErrorMessage_generic)
            }
        }

        dialog.setContentView(view)

        // Sent with the same track type whatever the error type is.
        UOLMetricsTrackerManager.getInstance()
                .sendTrack(BPMErrorTrack(BPMErrorTrackType.ERROR_LIMIT_SEND_PHOTO))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a listener from a newer create call from being cleared when an
        // older sheet is destroyed.
        if (listener === createdListener) {
            listener = null
        }
    }

    override fun setArguments(args: Bundle) {
        super.setArguments(args)
        // A Bundle without this key yields null, and casting null to the non-null type throws.
        errorType = args.getSerializable(EXTRA_ERROR_PHOTO_TYPE) as BPMPhotoErrorType
    }

}
