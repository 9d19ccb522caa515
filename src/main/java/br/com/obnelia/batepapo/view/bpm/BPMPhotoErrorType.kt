/*
 * Serializable error categories for BPM photo uploads: count limit, size, generic, business.
 */
package br.com.obnelia.batepapo.view.bpm

import java.io.Serializable

enum class BPMPhotoErrorType : Serializable {
    ERROR_LIMITED_PHOTOS_UPLOAD,
    ERROR_PHOTO_BIGGER_THAN_ALLOWED,
    ERROR_PHOTO_UPLOAD_GENERIC,
    ERROR_PHOTO_UPLOAD_BUSINESS,
}
