/*
 * Holds url and img strings, which Jackson fills from the JSON keys of the same names; either
 * stays null if its key is absent.
 */
package br.com.obnelia.batepapo.bean.media

import com.fasterxml.jackson.annotation.JsonSetter

class MediaServerBean {
    var url: String? = null
        @JsonSetter("url")
        set(value) {
            field = value
        }

    var img: String? = null
        @JsonSetter("img")
        set(value) {
            field = value
        }
}
