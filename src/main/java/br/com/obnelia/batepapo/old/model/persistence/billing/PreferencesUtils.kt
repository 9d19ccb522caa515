/*
 * Persists OAuth, billing and Google sign-in values in one SharedPreferences instance, one key per
 * value, through Kotlin properties whose getters read and whose setters write with apply(). Most
 * string reads fall back to an empty string, while oauthCode and the sign-in fields fall back to
 * null and booleans to false. clearOAuthData resets the five OAuth strings to empty and the
 * customer flag to false. googleSignInAccount spreads one GoogleAccount across seven keys.
 * billingAndPasswordFlowSuccess derives its value from the stored sale token and the
 * password-change flag.
 */
package br.com.obnelia.batepapo.old.model.persistence.billing

import android.content.SharedPreferences

import br.com.obnelia.batepapo.old.bean.google.GoogleAccount

class PreferencesUtils(val prefs: SharedPreferences) {

    companion object {
        /**
         * Computed lazily on first access from the class's simple name.
         */
        val TAG: String by lazy { PreferencesUtils::class.java.simpleName }

        /**
         * Each constant names one SharedPreferences entry; changing a value leaves data already
         * stored under the old key unreachable.
         */
        const val OAUTH_CODE = "oauth_code"
        const val OAUTH_BEARER_TOKEN = "oauth_bearer_token"
        const val OAUTH_TOKEN = "oauth_token"
        const val OAUTH_USERNAME = "oauth_username"
        const val OAUTH_LOGIN = "oauth_login"
        const val OAUTH_IS_CUSTOMER = "oauth_is_customer"

        const val GOOGLE_IN_APP_BILLING_SALES_TOKEN =
            "google_in_app_billing_sale_token"
        const val GOOGLE_IN_APP_BILLING_SALES_TYPE =
            "google_in_app_billing_sale_type"

        const val BILLING_FLOW_SUCCESS = "billing_flow_success"
        const val BILLING_CHANGE_PASSWORD_DONE =
            "billing_change_password_done"

        const val GOOGLE_BILLING_SKU_ID = "google_billing_sku_id"
        const val GOOGLE_BILLING_SKU_PRICE = "google_billing_sku_price"
        const val GOOGLE_BILLING_TYPE = "google_billing_type"

        const val GOOGLE_SIGNIN_ID = "google_signin_id"
        const val GOOGLE_SIGNIN_TOKEN_ID = "google_signin_token_id"
        const val GOOGLE_SIGNIN_EMAIL = "google_signin_email"
        const val GOOGLE_SIGNIN_DISPLAY_NAME = "google_signin_display_name"
        const val GOOGLE_SIGNIN_GIVEN_NAME = "google_signin_given_name"
        const val GOOGLE_SIGNIN_FAMILY_NAME = "google_signin_family_name"
        const val GOOGLE_SIGNIN_PHOTO_URL = "google_signin_photo_url"
    }

    /**
     * Writes empty strings instead of removing keys, so afterwards the getters return an empty
     * string, including oauthCode, whose getter otherwise defaults to null. Each assignment runs
     * its own apply(), so the six writes are queued separately rather than committed together.
     */
    fun clearOAuthData() {
        oauthCode = ""
        oauthBearerToken = ""
        oauthToken = ""
        oauthUsername = ""
        oauthLogin = ""
        isCustomer = false
    }


    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after the set sees the new value.
     */
    var oauthBearerToken: String?
        get() {
            val bearerToken = prefs.getString(OAUTH_BEARER_TOKEN, "")
            return bearerToken
        }

        set(bearerToken) {
            prefs.edit().putString(OAUTH_BEARER_TOKEN, bearerToken).apply()
        }

    var oauthCode: String?
        get() {
            // Unlike the other OAuth strings, this defaults to null, so callers can tell never-set
            // (null) from cleared (empty).
            val code = prefs.getString(OAUTH_CODE, null)
            return code
        }

        set(code) {
            prefs.edit().putString(OAUTH_CODE, code).apply()
        }

    var oauthToken: String?
        get() {
            val token = prefs.getString(OAUTH_TOKEN, "")
            return token
        }

        set(token) {
            prefs.edit().putString(OAUTH_TOKEN, token).apply()
        }

    var oauthUsername: String?
        get() {
            val username = prefs.getString(OAUTH_USERNAME, "")
            return username
        }

        set(username) {
            prefs.edit().putString(OAUTH_USERNAME, username).apply()
        }

    var oauthLogin: String?
        get() {
            val login = prefs.getString(OAUTH_LOGIN, "")
            return login
        }

        set(login) {
            prefs.edit().putString(OAUTH_LOGIN, login).apply()
        }

    /**
     * Stored under an oauth-prefixed key and reset to false by clearOAuthData.
     */
    var isCustomer: Boolean
        get() {
            val value = prefs.getBoolean(OAUTH_IS_CUSTOMER, false)
            return value
        }

        set(value) {
            prefs.edit().putBoolean(OAUTH_IS_CUSTOMER, value).apply()
        }

    var googleSignInSaleToken: String?
        get() {
            // The empty default means the !! in billingAndPasswordFlowSuccess sees an empty string
            // rather than null when no token is stored; a null passed to putString removes the key
            // and also lands here.
            val saleToken: String? = prefs.getString(GOOGLE_IN_APP_BILLING_SALES_TOKEN, "")
            return saleToken
        }

        set(googleSiginSaleToken) {
            prefs.edit().putString(GOOGLE_IN_APP_BILLING_SALES_TOKEN, googleSiginSaleToken).apply()
        }

    var googleSignInSaleType: String?
        get() {
            val saleType: String? = prefs.getString(GOOGLE_IN_APP_BILLING_SALES_TYPE, "")
            return saleType
        }

        set(googleSiginSaleType) {
            prefs.edit().putString(GOOGLE_IN_APP_BILLING_SALES_TYPE, googleSiginSaleType).apply()
        }

    var googleBillingSkuId: String?
        get() {
            val googleBillingSkuId = prefs.getString(GOOGLE_BILLING_SKU_ID, "")
            return googleBillingSkuId
        }

        set(googleBillingSkuId) {
            prefs.edit().putString(GOOGLE_BILLING_SKU_ID, googleBillingSkuId).apply()
        }

    var googleBillingSkuPrice: String?
        get() {
            val googleBillingSkuPrice: String? = prefs.getString(GOOGLE_BILLING_SKU_PRICE, "")
            return googleBillingSkuPrice
        }

        set(googleBillingSkuPrice) {
            prefs.edit().putString(GOOGLE_BILLING_SKU_PRICE, googleBillingSkuPrice).apply()
        }

    var googleBillingType: String?
        get() {
            val billingType = prefs.getString(GOOGLE_BILLING_TYPE, "")
            return billingType
        }

        set(billingType) {
            prefs.edit().putString(GOOGLE_BILLING_TYPE, billingType).apply()
        }

    var billingFlowSuccess: Boolean
        get() {
            val success = prefs.getBoolean(BILLING_FLOW_SUCCESS, false)
            return success
        }

        set(success) {
            prefs.edit().putBoolean(BILLING_FLOW_SUCCESS, success).apply()
        }

    var billingChangePasswordDone: Boolean
        get() {
            val success = prefs.getBoolean(BILLING_CHANGE_PASSWORD_DONE, false)
            return success
        }

        set(success) {
            prefs.edit().putBoolean(BILLING_CHANGE_PASSWORD_DONE, success).apply()
        }


    /**
     * The getter builds a new GoogleAccount on each read; any field never saved comes back null.
     */
    var googleSignInAccount: GoogleAccount
        get() {
            val googleAccount =
                    GoogleAccount(prefs.getString(GOOGLE_SIGNIN_ID, null),
                            prefs.getString(GOOGLE_SIGNIN_TOKEN_ID, null),
                            prefs.getString(GOOGLE_SIGNIN_EMAIL, null),
                            prefs.getString(GOOGLE_SIGNIN_DISPLAY_NAME, null),
                            prefs.getString(GOOGLE_SIGNIN_GIVEN_NAME, null),
                            prefs.getString(GOOGLE_SIGNIN_FAMILY_NAME, null),
                            prefs.getString(GOOGLE_SIGNIN_PHOTO_URL, null))
            return googleAccount
        }

        set(googleAccount) {
            // Seven separate edit().apply() calls rather than one editor, so the fields are not
            // written as a single atomic change; a null field passed to putString removes that
            // key.
            prefs.edit().putString(GOOGLE_SIGNIN_ID, googleAccount.id).apply()
            prefs.edit().putString(GOOGLE_SIGNIN_TOKEN_ID, googleAccount.tokenId).apply()
            prefs.edit().putString(GOOGLE_SIGNIN_EMAIL, googleAccount.email).apply()
            prefs.edit().putString(GOOGLE_SIGNIN_DISPLAY_NAME, googleAccount.displayName).apply()
            prefs.edit().putString(GOOGLE_SIGNIN_GIVEN_NAME, googleAccount.givenName).apply()
            prefs.edit().putString(GOOGLE_SIGNIN_FAMILY_NAME, googleAccount.familyName).apply()
            prefs.edit().putString(GOOGLE_SIGNIN_PHOTO_URL, googleAccount.photoUrl).apply()
        }

    // True while a sale token is stored and the password change is still pending;
    // the setter only updates the backing field, which the getter ignores.
    var billingAndPasswordFlowSuccess: Boolean = true
        get() {
            // For example, token "abc" with billingChangePasswordDone false gives true; an empty
            // token or a finished password change gives false.
            var result = false

            if (googleSignInSaleToken!!.isNotEmpty() &&
                !billingChangePasswordDone) {
                result = true
            }

            return result
        }
}
