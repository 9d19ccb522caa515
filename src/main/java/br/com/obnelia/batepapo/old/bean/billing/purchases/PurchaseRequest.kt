/*
 * Carries purchase details; toString writes them as a JSON object with hyphenated keys, in the
 * order order-id, purchase-token, package-name, sku.
 */
package br.com.obnelia.batepapo.old.bean.billing.purchases

class PurchaseRequest(
        val orderId: String,
        val purchaseToken: String,
        val packageName: String,
        val sku: String
) {
    override fun toString(): String {
        return "{\"order-id\":\"$orderId\",\"purchase-token\":\"$purchaseToken\",\"package-name\":\"$packageName\",\"sku\":\"$sku\"}"
    }
}
