/*
 * Kinds of BPM photo upload failure; Serializable, so values can be passed in a Bundle.
 */
package br.com.obnelia.batepapo.old.view.bpm

import java.io.Serializable

enum class BPMPhotoErrorType : Serializable {
    ERROR_LIMITED_PHOTOS_UPLOAD,
    ERROR_PHOTO_BIGGER_THAN_ALLOWED,
    ERROR_PHOTO_UPLOAD_GENERIC,
    ERROR_PHOTO_UPLOAD_BUSINESS
}
