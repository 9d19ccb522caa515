/*
 * Sets up process-wide state when the app starts and decides whether an activity that asks for a
 * splash is sent to SplashActivity. onCreate stores the application context in AppSingleton,
 * starts Koin with the network and app modules, and installs AppUolExceptionHandler around the
 * previous default handler. It then registers BackgroundMonitor on the process lifecycle and
 * initialises BPLogger. BPM_IMAGE_ACTION is a shared one-shot flag that openSplash reads and then
 * clears.
 */
package br.com.obnelia.batepapo

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import br.com.obnelia.batepapo.controller.LoggerRequest
import br.com.obnelia.batepapo.controller.LoggerUtilsFile
import br.com.obnelia.batepapo.view.splash.SplashActivity
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.base.di.networkModule
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants
import br.com.obnelia.tools.base.view.TestActivityInterface
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class AppBPUOLApplication: UOLApplication(), LifecycleObserver {

	private fun initializeUncaughtExceptionHandler() {
		// The current default handler is captured before it is replaced, so the new handler is
		// given it.
		val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

		Thread.setDefaultUncaughtExceptionHandler(AppUolExceptionHandler(defaultExceptionHandler))
	}

	override fun onCreate() {
		super.onCreate()

		// AppSingleton's userAgent and appVersion read appContext, which is lateinit and throws if
		// read before this assignment.
		AppSingleton.getInstance().appContext = applicationContext

		startKoin {
			// Koin 2.1 times its INFO logs with the Kotlin 1.3 time API, which today's Kotlin lacks.
			androidLogger(Level.ERROR)
			androidContext(this@AppBPUOLApplication)
			modules(listOf(networkModule, appModule))
		}

		initializeUncaughtExceptionHandler()

		ProcessLifecycleOwner.get().lifecycle.addObserver(BackgroundMonitor())

		// Add logger configuration
		BPLogger.init(AppScenario(), LoggerUtilsFile(), LoggerRequest())
		BPLogger.prepareWorkManager()
	}

	override fun exitApp() {

	}

	override fun openSplash(activity: Activity) {

		// With no extras the result is false; an intent carrying EXTRA_PUSH_DATA counts as a deep
		// link and is never redirected.
		val hasDeepLink = activity.intent.extras?.containsKey(BaseIntentConstants.EXTRA_PUSH_DATA) ?: false

		if(!hasDeepLink &&
			activity !is SplashActivity &&
			activity !is TestActivityInterface &&
			!BPM_IMAGE_ACTION &&
			!AppSingleton.getInstance().isTesting) {

			val intent = Intent(this, SplashActivity::class.java)
			// The activity is started from the application context rather than an Activity, and
			// Android requires FLAG_ACTIVITY_NEW_TASK for that.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			startActivity(intent)

		}
		// The flag is cleared on every call, whether or not a redirect happened, so setting it
		// skips exactly one redirect.
		BPM_IMAGE_ACTION = false

	}

	companion object {
		var BPM_IMAGE_ACTION = false
	}

}
