/*
 * Sets up UOLConfigManager for the app. It first initializes the manager with the application
 * context and a Configurator. It then registers one parser handler per remote-config area,
 * covering services, versions, request setup, metrics, ads, logging, featured apps, app and
 * social-manager settings, among others. Each handler is a fresh instance, and every call goes
 * through UOLConfigManager.getInstance(). Success is reported once all registrations have run.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.model.business.bootstrap.Configurator
import br.com.obnelia.batepapo.model.business.config.AppRemoteConfigParserHandler
import br.com.obnelia.batepapo.model.business.config.SocialManagerConfigParserHandler
import br.com.obnelia.logger.model.business.config.BPLoggerRemoteConfigParserHandler
import br.com.obnelia.tools.ads.model.business.config.AdsRemoteConfigParserHandler
import br.com.obnelia.tools.appsflyer.model.business.config.AppsFlyerRemoteConfigParserConfigurator
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.comscore.model.business.config.ComscoreRemoteConfigParserHandler
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.config.model.business.config.RemoteConfigParserHandler
import br.com.obnelia.tools.config.model.business.config.ServicesConfigParserHandler
import br.com.obnelia.tools.fabric.model.business.config.FabricRemoteConfigParserHandler
import br.com.obnelia.tools.featuredapps.model.business.FeaturedConfigParserHandler
import br.com.obnelia.tools.log.model.business.config.LogRemoteConfigParserHandler
import br.com.obnelia.tools.metricstracker.model.business.config.MetricsRemoteConfigParserHandler
import br.com.obnelia.tools.request.model.business.config.RequestSetupConfigParserHandler
import br.com.obnelia.tools.tailtarget.model.business.config.TailTargetRemoteConfigParserHandler
import br.com.obnelia.tools.versiontracker.model.business.config.VersionsConfigParserHandler

/**
 * Initialize the config manager
 * Adds new remote configs
 */
class InitializeConfigTask : BootstrapTask(InitializeConfigTask::class.java.simpleName, true) {

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    // Initialization comes before any registerConfigHandler call. The Configurator passed here
    // answers platform, version and application name on demand from UtilsDevice and UOLSingleton.
    UOLConfigManager.getInstance().initUOLConfig(UOLSingleton.getInstance().applicationContext, Configurator())
    // Fifteen handlers are registered from here through SocialManagerConfigParserHandler. An
    // exception from any of them leaves the rest unregistered and finishedWithSuccess uncalled.
    UOLConfigManager.getInstance().registerConfigHandler(ServicesConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(VersionsConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(RemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(RequestSetupConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(AppRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(MetricsRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(ComscoreRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(AdsRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(FabricRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(LogRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(BPLoggerRemoteConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(FeaturedConfigParserHandler())
    UOLConfigManager.getInstance().registerConfigHandler(TailTargetRemoteConfigParserHandler())
    // AppsFlyerRemoteConfigParserConfigurator goes through the same registerConfigHandler call as
    // the handlers above.
    UOLConfigManager.getInstance().registerConfigHandler(AppsFlyerRemoteConfigParserConfigurator())
    // CheckVipUserTask reads SocialManagerConfigBean from this manager via getBean, and builds a
    // default SocialManagerConfigBean when the lookup returns null.
    UOLConfigManager.getInstance().registerConfigHandler(SocialManagerConfigParserHandler())
    finishedWithSuccess()
  }
}
