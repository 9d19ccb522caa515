package br.com.obnelia.batepapo.model.bean.config

/**
 * Default endpoints used by the in-app purchases process.
 */
const val URL_DEFAULT_IN_APP_SALES = "/rs/google-sales"
/**
 * Templates with one %s slot, so they must be formatted with one argument before use.
 */
const val URL_DEFAULT_IN_APP_PURCHASES = "/rs/google-sales/%s/purchases"
const val URL_DEFAULT_IN_APP_CREDENTIALS = "/rs/google-sales/%s/credentials"
