/*
 * Plain carrier of one SKU's display strings and its billing type.
 */
package br.com.obnelia.batepapo.old.bean.billing

class SkuRowData(val sku: String, val title: String, val price: String, val description: String, val billingType: String)
