/*
 * Holds in-app purchase settings that Jackson fills through the annotated setters; a key absent
 * from the JSON keeps the default endpoint, disabled flag or empty SKU list.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

/**
 * Default endpoints used by the in-app purchases process.
 */
const val URL_DEFAULT_IN_APP_SALES = "/rs/google-sales"
/**
 * Unlike the sales endpoint, this and the credentials path carry a %s slot to format in.
 */
const val URL_DEFAULT_IN_APP_PURCHASES = "/rs/google-sales/%s/purchases"
const val URL_DEFAULT_IN_APP_CREDENTIALS = "/rs/google-sales/%s/credentials"

data class InAppConfigBean(
    @set:JsonSetter("enabled")
    var enabled: Boolean = false,

    @set:JsonSetter("in-app-sales")
    var salesUrl: String = URL_DEFAULT_IN_APP_SALES,

    @set:JsonSetter("in-app-purchases")
    var purchaseUrl: String = URL_DEFAULT_IN_APP_PURCHASES,

    @set:JsonSetter("in-app-credentials")
    var credentialsUrl: String = URL_DEFAULT_IN_APP_CREDENTIALS,

    @set:JsonSetter("skus")
    var skuList: MutableList<String> = arrayListOf()
) : Serializable
