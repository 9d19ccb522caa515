/*
 * Maps an upload error code to the error type sent to the fragment's shared listener: 400 and 500
 * become generic, while any other code, including null, becomes a business error.
 */
package br.com.obnelia.batepapo.old.view.bpm

class SendPhotoErrorCallback(private val clickListener: SendPhotoClickListener) : (Int?) -> Unit {
    override fun invoke(errorCode: Int?) {
        if (errorCode != null && errorCode == 400 || errorCode != null && errorCode == 500) {
            BottomSheetUploadFragment.listener?.onErrorUpload(
                clickListener.fragment.uri,
                BPMPhotoErrorType.ERROR_PHOTO_UPLOAD_GENERIC)
            return
        }
        BottomSheetUploadFragment.listener?.onErrorUpload(
            clickListener.fragment.uri,
            BPMPhotoErrorType.ERROR_PHOTO_UPLOAD_BUSINESS)
    }
}
