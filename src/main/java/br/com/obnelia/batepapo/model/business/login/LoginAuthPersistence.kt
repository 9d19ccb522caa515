package br.com.obnelia.batepapo.model.business.login

import android.content.Context
import android.content.SharedPreferences

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.login.AuthBean

import net.openid.appauth.TokenResponse

/**
 * Keeps the login token across starts, in the app's private preferences.
 */
class LoginAuthPersistence {

    private val preferences: SharedPreferences
        get() = AppSingleton.getInstance().appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun persistAuthBean(authBean: AuthBean) {
        preferences.edit()
            .putString(KEY_ACCESS_TOKEN, authBean.access_token)
            .putString(KEY_TOKEN_TYPE, authBean.token_type)
            .putLong(KEY_EXPIRES_IN, authBean.expires_in)
            .apply()
    }

    /**
     * The stored token, or null when none was persisted.
     */
    fun restoreAuthBean(): AuthBean? {
        val accessToken = preferences.getString(KEY_ACCESS_TOKEN, null) ?: return null
        return AuthBean(
            accessToken,
            preferences.getString(KEY_TOKEN_TYPE, null) ?: AppSingleton.getInstance().tokenType,
            preferences.getLong(KEY_EXPIRES_IN, 0L)
        )
    }

    fun clearAuthBean() {
        preferences.edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_TOKEN_TYPE)
            .remove(KEY_EXPIRES_IN)
            .remove(KEY_TOKEN_EXPIRATION)
            .apply()
    }

    /**
     * Expiration time in milliseconds since the epoch.
     */
    fun persistTokenExpiration(expirationTime: Long) {
        preferences.edit().putLong(KEY_TOKEN_EXPIRATION, expirationTime).apply()
    }

    /**
     * Zero (already expired) when no expiration was persisted.
     */
    fun restoreTokenExpiration(): Long = preferences.getLong(KEY_TOKEN_EXPIRATION, 0L)

    /**
     * Keeps the AppAuth token response as its JSON form.
     */
    fun persistTokenResponse(tokenResponse: TokenResponse) {
        preferences.edit().putString(KEY_TOKEN_RESPONSE, tokenResponse.jsonSerializeString()).apply()
    }

    fun clearTokenResponse() {
        preferences.edit().remove(KEY_TOKEN_RESPONSE).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "LOGIN_AUTH_PREFERENCES"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_TOKEN_TYPE = "token_type"
        private const val KEY_EXPIRES_IN = "expires_in"
        private const val KEY_TOKEN_EXPIRATION = "token_expiration"
        private const val KEY_TOKEN_RESPONSE = "token_response"
    }
}
