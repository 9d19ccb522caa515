/*
 * Holds process-wide app state in one lazily created instance: session credentials, device
 * identity, the theme tree, blocked messages and remote config beans. getInstance creates that
 * instance under a lock. appContext must be assigned before userAgent or appVersion is read. Each
 * config getter returns a default-constructed bean when UOLConfigManager has none stored.
 */
package br.com.obnelia.batepapo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.business.bootstrap.BPUOLBootstrap
import br.com.obnelia.batepapo.old.model.business.security.UniqueIdGenerator
import br.com.obnelia.tools.base.business.bootstrap.Bootstrap
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.log.model.extensions.clogW
import br.com.obnelia.tools.request.model.bean.config.RequestSetupConfigBean
import br.com.obnelia.tools.request.model.bean.config.TimeoutsConfigBean
import java.util.Date

class AppSingleton private constructor() {

    lateinit var appContext: Context

    var token: String? = null

    fun resetToken() {
        token = null
    }

    fun hasToken(): Boolean {
        // A null token and an empty string both count as having no token.
        return !token.isNullOrEmpty()
    }

    var tokenType = "Bearer"

    var dna: String? = null

    fun resetDna() {
        dna = null
    }

    fun hasDna(): Boolean {
        return !dna.isNullOrEmpty()
    }

    var tempToken: String? = null

    val bootstrap: Bootstrap by lazy { BPUOLBootstrap() }

    /**
     * The id is computed once, on first read, from the salt in remoteConfigBean at that moment;
     * later config changes do not alter it.
     */
    val uniqueId: String by lazy { makeUniqueId() }

    fun hasUniqueId(): Boolean {
        return uniqueId.isNotEmpty()
    }

    fun hasUserAgent(): Boolean {
        return !userAgent.isNullOrEmpty()
    }

    var userAgent: String? = null
        get() {
            // The string is built only while the field is null. If the package lookup throws
            // NameNotFoundException, the field stays null, the getter returns null, and the next
            // read tries again. The format yields "Android <release> <model> <product> | App:
            // <versionName>".
            if (field == null) {
                try {
                    field = String.format(
                        "Android %s %s %s | App: %s",
                        Build.VERSION.RELEASE,
                        Build.MODEL,
                        Build.PRODUCT,
                        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    clogW("Error getUserAgent", e)
                }

            }
            return field
        }

    val appVersion: String get() {
        try {
            // Any exception here yields an empty string instead of propagating.
            return appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
        } catch (e: Exception) {
            return ""
        }

    }

    var mRootThemes: MutableMap<String, NodeBean> = mutableMapOf()

    /**
     * Clears the root themes and the children of the others theme.
     */
    fun resetThemes() {
        mRootThemes.clear()

        // If othersTheme was never read, mOthersThemes is null and this line does nothing.
        mOthersThemes?.children?.clear()
    }

    var mDefaultRootTheme: NodeBean? = null

    val defaultRootTheme: NodeBean?
        get() {
            // The default theme is built once, with "DEFAULT_THEME" as its third argument, and is
            // then reused.
            if (mDefaultRootTheme == null) {
                mDefaultRootTheme = NodeBean(
                    "", "", "DEFAULT_THEME", "",
                    "", 0, null, null, null, null, null, null, null, null, null, null, null, null
                )
            }

            return mDefaultRootTheme
        }

    var mOthersThemes: NodeBean? = null

    val othersTheme: NodeBean?
        get() {
            if (mOthersThemes == null) {
                // Unlike the default theme, this one passes a mutable empty list as one of its
                // arguments.
                mOthersThemes = NodeBean(
                    "", "", "others", "",
                    "", 0, null, null, null, null, null,
                        mutableListOf(), null, null, null, null, null, null
                )
            }

            return mOthersThemes
        }

    private val blockedMessageListLock = Any()

    private val blockMessages: MutableList<BlockedMessage> = mutableListOf()

    val blockMessageList: MutableList<BlockedMessage>
        get() {
            // The lock covers only the return of the reference, and every caller gets the same
            // backing list rather than a copy.
            synchronized(blockedMessageListLock) {
                return blockMessages
            }
        }

    val remoteConfigBean: AppRemoteConfigBean get() {
        // getBean is called twice. When no bean is stored, each read builds a new default bean,
        // which is not kept.
        return if (UOLConfigManager.getInstance().getBean(AppRemoteConfigBean::class.java) != null)
            UOLConfigManager.getInstance().getBean(AppRemoteConfigBean::class.java)
        else AppRemoteConfigBean()
    }

    val requestSetupConfigBean: RequestSetupConfigBean get() {
        return if (UOLConfigManager.getInstance().getBean(RequestSetupConfigBean::class.java) != null)
            UOLConfigManager.getInstance().getBean(RequestSetupConfigBean::class.java)
        else RequestSetupConfigBean()
    }

    val timeoutsConfigBean: TimeoutsConfigBean get() {
        return if (UOLConfigManager.getInstance().getBean(TimeoutsConfigBean::class.java) != null)
            UOLConfigManager.getInstance().getBean(TimeoutsConfigBean::class.java)
        else TimeoutsConfigBean()
    }

    var isTesting = false

    private fun makeUniqueId(): String {

        // getInstance returns this same instance here, because an instance already exists when
        // this lazy value runs.
        return UniqueIdGenerator().getUniqueId(getInstance().remoteConfigBean.salt)
    }

    companion object {

        /**
         * The same instance, for Kotlin callers that read it as a property.
         */
        @get:JvmName("instance")
        val instance: AppSingleton
            get() = getInstance()

        /**
         * Synchronization makes concurrent first calls create a single instance.
         */
        @Synchronized
        fun getInstance(): AppSingleton {

            if (sInstance == null) {
                sInstance = AppSingleton()
            }

            return sInstance!!
        }

        //region Attributes

        private val TAG: String by lazy { AppSingleton::class.java.simpleName }

        private var sInstance: AppSingleton? = null

        //endregion

    }

    /**
     * Cookie made of the DNA, the current time and a fixed "true" flag.
     */
    val formattedCookie: String
        get() = "DNA=" + dna + "|" + Date().time + "|" + "true"

}
