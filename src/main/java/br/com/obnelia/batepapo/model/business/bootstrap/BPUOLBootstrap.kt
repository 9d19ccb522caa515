/*
 * Builds the ordered task lists that the Bootstrap base class is given for a normal launch, a
 * relaunch, a reset and an optional custom upgrade chain. Each configure method only registers
 * task objects, in a fixed order, on the ExecutionChain passed in. The tasks get the fragment
 * manager stored by initBootstrap and models injected through Koin, so initBootstrap must run
 * before any configure method. A hasToUpdate flag, worked out once at construction by comparing
 * the saved version preference with Utils.getAppVersion(), decides whether the upgrade-related
 * tasks are added.
 */
package br.com.obnelia.batepapo.model.business.bootstrap

import androidx.fragment.app.FragmentManager

import br.com.obnelia.batepapo.model.business.bootstrap.task.CheckVipUserTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeAdsTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeAsyncTasks
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeAuthToken
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeBlockedMessageList
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeChatServiceTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeConfigTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeCrashlyticsTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeDnaTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeFeaturedAppsTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeGeoTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeKillMonitorTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeLogTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeNickColorsTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeSessionRoomsTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeTailTargetTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeUOLBaseTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.InitializeVipBlockedMessagesTask
import br.com.obnelia.batepapo.model.business.bootstrap.task.UpdateAppVersionTask
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.model.business.session.SessionModel
import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import br.com.obnelia.batepapo.util.Utils
import br.com.obnelia.batepapo.util.constants.Constants
import br.com.obnelia.batepapo.view.base.AppBaseActivity
import br.com.obnelia.batepapo.view.login.AuthModel
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.Bootstrap
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.base.business.bootstrap.task.ApplyRemoteConfigTask
import br.com.obnelia.tools.base.business.bootstrap.task.CheckNetworkStatusTask
import br.com.obnelia.tools.base.business.bootstrap.task.DeleteRemoteConfigCacheTask
import br.com.obnelia.tools.base.business.bootstrap.task.DownloadRemoteConfigTask
import br.com.obnelia.tools.base.business.bootstrap.task.InitializeCommunicationTask
import br.com.obnelia.tools.base.business.bootstrap.task.InitializeComscoreTask
import br.com.obnelia.tools.base.business.bootstrap.task.InitializeFontManagerTask
import br.com.obnelia.tools.base.business.bootstrap.task.InitializeMetricsTrackerTask
import br.com.obnelia.tools.base.business.bootstrap.task.InitializePVRInfoTask
import br.com.obnelia.tools.base.business.bootstrap.task.InitializeProviderInstallTask
import br.com.obnelia.tools.base.business.bootstrap.task.LoadCachedConfigTask
import br.com.obnelia.tools.base.business.bootstrap.task.NotifyResetTimeTask
import br.com.obnelia.tools.base.business.bootstrap.task.SetSplashScreenStartTimeTask
import br.com.obnelia.tools.base.business.bootstrap.task.SkipHomeActivityTask
import br.com.obnelia.tools.base.business.bootstrap.task.StartNetworkMonitoringTask
import br.com.obnelia.tools.base.business.bootstrap.task.UpdateFirstExecutionFlagTask
import br.com.obnelia.tools.base.business.bootstrap.task.WaitSplashScreenTask
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager

import java.lang.ref.WeakReference

import org.koin.core.KoinComponent
import org.koin.core.inject

class BPUOLBootstrap : Bootstrap(), KoinComponent {

    /**
     * These four use Koin's lazy inject, so each is resolved the first time it is read.
     * configureLaunch is the only method that reads them, so a missing Koin definition fails there
     * and not when the bootstrap is constructed.
     */
    private val authModel: AuthModel by inject()
    private val loginModel: LoginModel by inject()
    private val blockMessageModel: BlockMessageModelContract by inject()
    private val sessionModel: SessionModel by inject()

    /**
     * Stays null until initBootstrap runs. It is passed as-is to DownloadRemoteConfigTask and
     * ApplyRemoteConfigTask in the launch, relaunch and reset chains.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Held weakly so this bootstrap does not keep the activity alive. The launch, relaunch and
     * reset methods all dereference it with !!, so initBootstrap has to set it before any of them
     * runs.
     */
    private var activity: WeakReference<AppBaseActivity>? = null
    /**
     * Only APP_UPGRADE adds anything to the custom chain. Null and NONE both leave it empty.
     */
    private var bootstrapType: CustomChainType? = null

    enum class CustomChainType {
        NONE, APP_UPGRADE
    }

    /**
     * Set once in init and never recomputed. Example: a saved "currentVersion" of "1.0" while the
     * app reports "1.1", or no saved value at all on a first install, makes hasUpgradeDone false
     * and this true. Matching strings make it false.
     */
    private var hasToUpdate: Boolean = false

    init {
        hasToUpdate = !hasUpgradeDone()
    }

    // The stored version matches the running one once the upgrade tasks have run.
    private fun hasUpgradeDone(): Boolean {
        val currentVersion = SharedPreferencesManager.readPreferenceString(
            UOLSingleton.getInstance().applicationContext, "currentVersion", null)

        return currentVersion != null && currentVersion == Utils.getAppVersion()
    }

    /**
     * The null check and the else branch both register nothing, so the chain stays empty unless
     * bootstrapType is APP_UPGRADE and an upgrade is pending.
     */
    override fun configureCustomLaunch(customChain: ExecutionChain) {
        if (bootstrapType != null) {
            when (bootstrapType) {
                CustomChainType.APP_UPGRADE -> {
                    if (hasToUpdate) {
                        // Registers a shortened upgrade sequence that has no splash, network,
                        // analytics or login tasks. Cache deletion is registered before
                        // LoadCachedConfigTask, in the same relative order as in configureLaunch.
                        customChain.registerTask(UpdateAppVersionTask())
                        customChain.registerTask(InitializePVRInfoTask(Utils.getAppVersion()))
                        customChain.registerTask(InitializeConfigTask())
                        customChain.registerTask(DeleteRemoteConfigCacheTask(UOLSingleton.getInstance().applicationContext))
                        customChain.registerTask(LoadCachedConfigTask())
                        customChain.registerTask(InitializeCommunicationTask(Constants.JWT_KEY_INPUT, "51"))
                        customChain.registerTask(InitializeUOLBaseTask())
                        // Here no fragment manager is passed and no ApplyRemoteConfigTask follows,
                        // unlike the other chains that download remote config.
                        customChain.registerTask(DownloadRemoteConfigTask(null, REMOTE_CONFIG_SCHEMA_APPLIER))
                        // Clearing the flag here means a later configureLaunch on the same
                        // instance skips its own DeleteRemoteConfigCacheTask and
                        // UpdateAppVersionTask, so the upgrade work is not registered twice.
                        hasToUpdate = false
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * This is the full first-start chain. Config, communication and base setup come before the
     * remote-config download, and the login- and session-dependent tasks come after the splash
     * wait.
     */
    override fun configureLaunch(launchChain: ExecutionChain) {
        launchChain.registerTask(InitializeProviderInstallTask())
        launchChain.registerTask(UpdateFirstExecutionFlagTask())
        launchChain.registerTask(InitializeFontManagerTask())
        launchChain.registerTask(SetSplashScreenStartTimeTask())
        launchChain.registerTask(StartNetworkMonitoringTask())
        launchChain.registerTask(CheckNetworkStatusTask())
        launchChain.registerTask(InitializePVRInfoTask(Utils.getAppVersion()))
        launchChain.registerTask(InitializeConfigTask())

        // Registered only when an upgrade is pending, and placed before LoadCachedConfigTask so
        // the cache is removed before it can be loaded.
        if (hasToUpdate) {
            launchChain.registerTask(DeleteRemoteConfigCacheTask(UOLSingleton.getInstance().applicationContext))
        }

        launchChain.registerTask(LoadCachedConfigTask())
        launchChain.registerTask(InitializeCommunicationTask(Constants.JWT_KEY_INPUT, "51"))
        launchChain.registerTask(InitializeUOLBaseTask())
        launchChain.registerTask(DownloadRemoteConfigTask(fragmentManager, REMOTE_CONFIG_SCHEMA_APPLIER))
        launchChain.registerTask(ApplyRemoteConfigTask(fragmentManager))

        launchChain.registerTask(InitializeChatServiceTask())
        launchChain.registerTask(InitializeAsyncTasks())
        launchChain.registerTask(InitializeTailTargetTask())
        launchChain.registerTask(InitializeCrashlyticsTask())
        launchChain.registerTask(InitializeLogTask())
        launchChain.registerTask(InitializeComscoreTask(Constants.COMSCORE_KEY_INPUT))
        launchChain.registerTask(InitializeMetricsTrackerTask())
        launchChain.registerTask(InitializeAdsTask())
        launchChain.registerTask(InitializeNickColorsTask())
        launchChain.registerTask(InitializeGeoTask())
        launchChain.registerTask(InitializeKillMonitorTask())
        launchChain.registerTask(InitializeFeaturedAppsTask())
        launchChain.registerTask(WaitSplashScreenTask(0L))

        // Registered after WaitSplashScreenTask and before the auth tasks, and only when an
        // upgrade is still pending.
        if (hasToUpdate) {
            launchChain.registerTask(UpdateAppVersionTask())
        }

        // Each of these two tasks gets its own new LoginAuthPersistence instance rather than a
        // shared one, while authModel is the same injected object for both.
        launchChain.registerTask(InitializeAuthToken(LoginAuthPersistence(), authModel))
        launchChain.registerTask(InitializeDnaTask())
        launchChain.registerTask(CheckVipUserTask(loginModel, authModel, LoginAuthPersistence()))
        launchChain.registerTask(InitializeBlockedMessageList(blockMessageModel))
        launchChain.registerTask(InitializeVipBlockedMessagesTask())
        launchChain.registerTask(InitializeSessionRoomsTask(sessionModel))

        // After this, hasToUpdate stays false for the rest of this instance's life, even if
        // configureLaunch or configureCustomLaunch runs again.
        hasToUpdate = false
        // The !! throws a NullPointerException if initBootstrap was never called. Otherwise
        // clear() only empties the weak reference, and the field itself stays non-null.
        activity!!.clear()
    }

    /**
     * Compared with the launch chain, this one leaves out provider install, font manager, PVR
     * info, communication, UOL base, nick colors and all the auth, VIP, blocked-message and
     * session tasks. It adds SkipHomeActivityTask, and it never reads or changes hasToUpdate.
     */
    override fun configureRelaunch(relaunchChain: ExecutionChain) {
        relaunchChain.registerTask(UpdateFirstExecutionFlagTask())
        relaunchChain.registerTask(SetSplashScreenStartTimeTask())
        relaunchChain.registerTask(StartNetworkMonitoringTask())
        relaunchChain.registerTask(CheckNetworkStatusTask())
        relaunchChain.registerTask(InitializeConfigTask())
        relaunchChain.registerTask(LoadCachedConfigTask())
        relaunchChain.registerTask(DownloadRemoteConfigTask(fragmentManager, REMOTE_CONFIG_SCHEMA_APPLIER))
        relaunchChain.registerTask(ApplyRemoteConfigTask(fragmentManager))

        relaunchChain.registerTask(InitializeChatServiceTask())
        relaunchChain.registerTask(InitializeAsyncTasks())
        relaunchChain.registerTask(InitializeTailTargetTask())
        relaunchChain.registerTask(InitializeCrashlyticsTask())
        relaunchChain.registerTask(InitializeLogTask())
        relaunchChain.registerTask(InitializeComscoreTask(Constants.COMSCORE_KEY_INPUT))
        relaunchChain.registerTask(InitializeMetricsTrackerTask())
        relaunchChain.registerTask(InitializeAdsTask())
        relaunchChain.registerTask(InitializeGeoTask())
        relaunchChain.registerTask(InitializeKillMonitorTask())
        relaunchChain.registerTask(SkipHomeActivityTask())
        relaunchChain.registerTask(InitializeFeaturedAppsTask())
        relaunchChain.registerTask(WaitSplashScreenTask(0L))
        activity!!.clear()
    }

    /**
     * Similar to the relaunch chain, but it also re-registers the font manager, communication and
     * UOL base tasks, and it adds NotifyResetTimeTask before the splash wait. Like relaunch, it
     * leaves out featured apps and never reads or changes hasToUpdate.
     */
    override fun configureReset(resetChain: ExecutionChain) {
        resetChain.registerTask(UpdateFirstExecutionFlagTask())
        resetChain.registerTask(InitializeFontManagerTask())
        resetChain.registerTask(SetSplashScreenStartTimeTask())
        resetChain.registerTask(StartNetworkMonitoringTask())
        resetChain.registerTask(CheckNetworkStatusTask())
        resetChain.registerTask(InitializeConfigTask())
        resetChain.registerTask(LoadCachedConfigTask())
        resetChain.registerTask(InitializeCommunicationTask(Constants.JWT_KEY_INPUT, "51"))
        resetChain.registerTask(InitializeUOLBaseTask())
        resetChain.registerTask(DownloadRemoteConfigTask(fragmentManager, REMOTE_CONFIG_SCHEMA_APPLIER))
        resetChain.registerTask(ApplyRemoteConfigTask(fragmentManager))

        resetChain.registerTask(InitializeChatServiceTask())
        resetChain.registerTask(InitializeAsyncTasks())
        resetChain.registerTask(InitializeTailTargetTask())
        resetChain.registerTask(InitializeCrashlyticsTask())
        resetChain.registerTask(InitializeLogTask())
        resetChain.registerTask(InitializeComscoreTask(Constants.COMSCORE_KEY_INPUT))
        resetChain.registerTask(InitializeMetricsTrackerTask())
        resetChain.registerTask(InitializeAdsTask())
        resetChain.registerTask(InitializeGeoTask())
        resetChain.registerTask(InitializeKillMonitorTask())
        resetChain.registerTask(SkipHomeActivityTask())
        resetChain.registerTask(NotifyResetTimeTask())
        resetChain.registerTask(WaitSplashScreenTask(0L))
        activity!!.clear()
    }

    /**
     * All three values replace any earlier ones, and the activity is wrapped in a new
     * WeakReference each call.
     */
    fun initBootstrap(
        fragmentManager: FragmentManager,
        activity: AppBaseActivity,
        bootstrapType: CustomChainType) {

        this.fragmentManager = fragmentManager
        this.activity = WeakReference(activity)
        this.bootstrapType = bootstrapType
    }

    companion object {
        /**
         * The same applier key is passed to every DownloadRemoteConfigTask registered here,
         * including the one in the custom upgrade chain.
         */
        const val REMOTE_CONFIG_SCHEMA_APPLIER = "remote.config.applier"
    }

}
