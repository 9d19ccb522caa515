/*
 * Pairs an img string with a url string for media upload.
 */
package br.com.obnelia.batepapo.model.bean.mediaShare

data class UploadMediaParams(
    val img: String,
    val url : String
)
