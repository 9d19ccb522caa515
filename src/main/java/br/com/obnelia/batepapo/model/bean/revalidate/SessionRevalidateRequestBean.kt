/*
 * Carries the nullable fields of a session revalidation request, including captcha token and text.
 */
package br.com.obnelia.batepapo.model.bean.revalidate

class SessionRevalidateRequestBean(
        val roomToken: String?,
        val captchaToken: String?,
        val captchaText: String?,
        val ticket: String?,
        val mcap: Boolean?)
