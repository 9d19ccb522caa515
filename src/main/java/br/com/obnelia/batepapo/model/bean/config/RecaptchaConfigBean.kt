/*
 * Holds reCAPTCHA settings bound from JSON; keys absent from the input keep their defaults:
 * disabled, no key, multicaptcha true.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

data class RecaptchaConfigBean(
    @set:JsonSetter("enabled")
    var enabled: Boolean = false,
    @set:JsonSetter("key")
    var key: String? = null,
    @set:JsonSetter("multicaptcha")
    var multicaptcha: Boolean = true,
) : Serializable
