package br.com.obnelia.batepapo.view.splash

import android.app.Activity
import android.os.Bundle
import android.widget.ProgressBar

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.bootstrap.BPUOLBootstrap
import br.com.obnelia.batepapo.util.intent.UtilIntent
import br.com.obnelia.batepapo.view.base.AppBaseActivity
import br.com.obnelia.batepapo.view.base.ClosableAppStateListener
import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.base.business.bootstrap.Bootstrap
import br.com.obnelia.tools.base.business.bootstrap.BootstrapBO
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.base.business.bootstrap.listener.BootstrapListener
import br.com.obnelia.tools.base.util.UtilsActivitiesTrasitionAnimation
import br.com.obnelia.tools.displaymetrics.UtilsDisplay
import br.com.obnelia.tools.base.view.SplashScreenActivityInterface
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment
import br.com.obnelia.tools.views.util.UtilsView

import java.io.Serializable

/**
 * Splash activity that runs the app bootstrap.
 */
class SplashActivity : AppBaseActivity(), SplashScreenActivityInterface {

    private lateinit var alertDialogReceiver: AlertDialogReceiver
    private lateinit var bootstrap: Bootstrap
    private lateinit var bootstrapListener: BootstrapListener
    /**
     * Filled from the finished chain's bundle just before openApp reads it.
     */
    private var mSkipHome: Boolean = false

    /**
     * Loading progress bar view.
     */
    private lateinit var loading: ProgressBar

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        this.loading = findViewById(R.id.splash_loading)
        this.bootstrapListener = SplashBootstrapListener()
        this.alertDialogReceiver = AlertDialogReceiver()

        // Register the alert dialog receiver to interact with UOLAlertDialogFragment instances regardless which of them is instantiated.
        UOLAlertDialogFragment.registerReceiver(this.alertDialogReceiver, UOLApplication.getInstance())

        // Do not rotate the screen on this activity
        UtilsDisplay.lockPhoneScreenRotation(this)

        bootstrap = AppSingleton.getInstance().bootstrap
        (bootstrap as BPUOLBootstrap).initBootstrap(supportFragmentManager, this, BPUOLBootstrap.CustomChainType.NONE)

        UOLApplication.getInstance().monitor.addListener(SplashAppStateListener(this, bootstrap))
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroy() {
        try {
            // Must be unregistered from the same application context it was registered with in
            // onCreate.
            UOLApplication.getInstance().unregisterReceiver(this.alertDialogReceiver)
        } catch (e: Exception) {
            // The receiver was not registered
            TAG
        }

        super.onDestroy()
    }

    /**
     * {@inheritDoc}
     */
    override fun onPause() {
        // Every pause cancels the running chain. onResumeUOL starts a new one, so no chain keeps
        // running while this activity is paused.
        UtilsView.updateVisibility(null, arrayOf(this.loading), null)    // Hide the loading progressbar component in this activity
        this.bootstrap.cancelCurrentExecutionChain(false)
        super.onPause()
    }

    /**
     * {@inheritDoc}
     */
    override fun onResumeUOL(resetTimePassed: Boolean) {
        UtilsView.updateVisibility(arrayOf(this.loading), null, null)    // Show the loading progressbar component in this activity

        // Select the initialization type
        val initializationType = BootstrapBO().chooseInitializationType(UOLApplication.getInstance().isAppInBackground && !UOLApplication.getInstance().isBackPressed)

        when (initializationType) {
            BootstrapBO.InitializationType.LAUNCH -> bootstrap.startLaunch(bootstrapListener)
            BootstrapBO.InitializationType.RELAUNCH -> bootstrap.startRelaunch(bootstrapListener)
            BootstrapBO.InitializationType.RESET -> bootstrap.startReset(bootstrapListener)
            // Warn in case the new kind of initialization was not tested yet
            else -> throw IllegalStateException("Fluxo de inicialização não implementado: $initializationType")
        }

        // It is important to return the app state to not went to background as this influences the reset process decision in this activity class.
        UOLApplication.getInstance().isAppInBackground = false
        // Both flags must be reset after the choice above, or the next resume would reuse stale
        // values.
        UOLApplication.getInstance().isBackPressed = false
    }

    /**
     * Method that opens the home activity.
     */
    private fun openApp() {
        if (!this.mSkipHome) {
            UtilIntent.openHomeActivity(this, null)
        }
        // Runs whether or not home was opened.
        UOLApplication.getInstance().applicationInitCompleted()
        finish()
        // Called after finish so the fade replaces the default exit transition.
        UtilsActivitiesTrasitionAnimation.fadeExit(this)
    }

    companion object {
        /**
         * Debug tag.
         */
        private val TAG : String by lazy {
            SplashActivity::class.java.simpleName
        }
    }

    /**
     * Listener that cancels the current bootstrap execution chain when the app goes to background.
     */
    class SplashAppStateListener(activity: Activity, val bootstrap: Bootstrap) : ClosableAppStateListener(activity) {
        /**
         * {@inheritDoc}
         */
        override fun onAppDidEnterBackground() {
            // Cancels the chain before the base class handles the background event.
            this.bootstrap.cancelCurrentExecutionChain(true)
            super.onAppDidEnterBackground()
        }
    }

    /**
     * Receiver to handle results from bootstrap.
     */
    private inner class SplashBootstrapListener : BootstrapListener {

        override fun onExecutionChainCanceled(chain: ExecutionChain) {
            // NONE
        }

        override fun onExecutionChainFinished(chain: ExecutionChain, withError: Boolean, lastTaskName: String) {
            if (!withError) {
                // getBoolean returns false when the key is missing, so home opens unless the chain
                // sets this flag.
                mSkipHome = chain.bundle.getBoolean("SkipHomeActivityOpening")
                this@SplashActivity.openApp()
            } else {
                // On error the app is marked as not initialized, and the splash closes without
                // opening home.
                UOLApplication.getInstance().isInitialized = false
                finish()
            }
        }

        override fun onExecutionChainPaused(chain: ExecutionChain) {
            // NONE
        }

        override fun onExecutionChainStarted(chain: ExecutionChain) {
            // NONE
        }
    }

    /**
     * Receiver to receive result data from alert dialogs.
     *
     */
    private inner class AlertDialogReceiver : UOLAlertDialogFragment.UOLAlertDialogReceiver() {

        override fun onBackButtonClick(dialogTag: String?) {
            // Dialog results are forwarded by tag, which may be null, so the bootstrap decides
            // which of its dialogs they belong to.
            bootstrap.onDialogBackButtonClick(dialogTag)
        }

        override fun onNegativeButtonClick(dialogTag: String?, value: Serializable?) {
            bootstrap.onDialogNegativeButtonClick(dialogTag, value)
        }

        override fun onPositiveButtonClick(dialogTag: String?, value: Serializable?) {
            bootstrap.onDialogPositiveButtonClick(dialogTag, value)
        }
    }
}
