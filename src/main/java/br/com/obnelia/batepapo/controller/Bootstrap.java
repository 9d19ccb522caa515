package br.com.obnelia.batepapo.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import br.com.obnelia.batepapo.BPLogger;
import br.com.obnelia.batepapo.ChatUOLApplication;
import br.com.obnelia.batepapo.bean.config.FabricConfigBean;
import br.com.obnelia.batepapo.bean.config.ads.AdsConfigBean;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.config.app.ReportsConfigBean;
import br.com.obnelia.batepapo.bean.config.version.VersionsConfigBean;
import br.com.obnelia.batepapo.controller.config.RemoteControl;
import br.com.obnelia.batepapo.mechanism.network.NetworkMonitor;
import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.config.c;
import br.com.obnelia.batepapo.model.business.config.e;
import br.com.obnelia.batepapo.model.business.config.g;
import br.com.obnelia.batepapo.model.business.config.tailTarget.a;
import br.com.obnelia.batepapo.model.business.monitor.KillMonitorService;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.business.user.b;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Constants;
import br.com.obnelia.batepapo.utils.DeviceInfo;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsBaseActivity;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.utils.reports.AnalyserReports;
import br.com.obnelia.batepapo.view.HomePhoneActivity;
import br.com.obnelia.batepapo.view.ads.InterstitialDFP;
import br.com.obnelia.batepapo.view.config.WarnDialogFragment;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.comscore.Comscore;
import br.com.obnelia.tools.comscore.model.business.config.ComscoreRemoteConfigParserHandler;
import br.com.obnelia.tools.config.IConfigurator;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.config.exception.ConfigException;
import br.com.obnelia.tools.config.model.business.RemoteConfigBO;
import br.com.obnelia.tools.config.model.business.config.ServicesConfigParserHandler;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;
import br.com.obnelia.tools.featuredapps.FeaturedAppsManager;
import br.com.obnelia.tools.featuredapps.model.business.FeaturedConfigParserHandler;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.business.config.MetricsRemoteConfigParserHandler;
import br.com.obnelia.tools.request.UOLRequestSingleton;
import br.com.obnelia.tools.request.model.business.HeaderApplier;
import br.com.obnelia.tools.request.model.business.config.RequestSetupConfigParserHandler;

import com.android.volley.VolleySingleton;
import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * class responsible to make the process of start the app
 */
public class Bootstrap {

    /**
     * get the instance of local configs
     */
    private static final String APPLIER_LOCAL = "local.config.applier";
    /**
     * get the instance of remote configs
     */
    private static final String APPLIER_REMOTE = "remote.config.applier";
    /**
     * info used in logs
     */
    private static final String TAG = "Bootstrap";
    /**
     * object used to block the app from any remote changes
     */
    private static RemoteControl sRemoteBlock;
    /**
     * flag indicating that the bootstrap have finished
     */
    private static boolean sBootstrapFinished;
    /**
     * reference to the splash activity
     */
    private WeakReference<FragmentActivity> mSplashActivity;
    /**
     * reference to the parent activity
     */
    private WeakReference<Activity> mActivity;
    /**
     * the time when splash screen started
     */
    private long mStartSplashTime;

    /**
     * context reference
     */
    private WeakReference<Context> mContext;

    /**
     * List of actions to be executed in the Bootstrap. They are executed one after the other, not
     * in parallel.
     */
    private LinkedList<BootstrapActions> mActionList;

    /**
     * The action that is currently active
     */
    private BootstrapActions mCurrentAction;

    /**
     * Flag that determines if we should continue the bootstrap after the current action is completed
     * or not. If this flag is true, we should abort the bootstrap and wait for it to be false in
     * order to continue the Bootstrap. ({@see runNextStep()} for details)
     */
    private boolean mPauseLaunch;

    /**
     * defines the default constructor
     *
     * @param activity the splash activity
     */
    public Bootstrap(FragmentActivity activity) {
        // Weak references keep the bootstrap from holding the splash activity after it finishes.
        // mContext holds the application context, and several steps return early when a reference
        // has been cleared.
        mSplashActivity = new WeakReference<>(activity);
        mContext = new WeakReference<>(activity.getApplicationContext());
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Return the remaining steps list size. Return -1 if the list wasn't yet built.
     * @return the number of remaining steps, or -1
     */
    public int getRemainingStepsListSize() {
        // Returns -1 before any list is built. It returns 0 once every step has been polled,
        // including while the last step is still running.
        if (mActionList != null) {
            return mActionList.size();
        } else {
            return -1;
        }
    }

    /**
     * Starts the Bootstrap routine of the app.
     * If the bootstrap was paused (using {@see pauseLaunch()}) and this method is called, the
     * bootstrap will be resumed in the point it was interrupted.
     *
     * This method must be called always in the FragmentResume, because the bootstrap will have to deal with
     * the resume cycle of the activities.
     *
     * @param isReturningFromBackground - flag to indicate that the activity is being called from background
     */
    public void startLaunch(boolean isReturningFromBackground) {
        new StringBuilder("startLaunch: " + "sBootstrapFinished=" + sBootstrapFinished+ " / isReturningFromBackground=" + isReturningFromBackground);
        AppConfigBean configBean = (AppConfigBean) UOLConfigManager.getInstance().getBean(AppConfigBean.class);

        if (sBootstrapFinished) {
            //If the bootstrap already finished and the app is returning from background, we check to see if we have to
            //reset the app. If not, we only relaunch it.
            mPauseLaunch = false;

            if (isReturningFromBackground) {

                long timeBackground = UtilsBaseActivity.getEllapsedTimeInBackgroundInMillis(mContext.get());

                // The reset time is configured in seconds; for example, 600 gives 600000 ms. A
                // background stay longer than that triggers a full reset, and an exactly equal
                // time still relaunches.
                long maxTimeForReset = configBean.getAppResetTime() * 1000;
                if (timeBackground > maxTimeForReset) {
                    startAppReset();
                } else {
                    startAppRelaunch();
                }
            } else {
                //Is opening the app again, without bringing from background.
                startAppLaunch();
            }

        } else {
            //If we already defined that we want to pause the bootstrap, we start the next step here. The
            //purpose of setting the mPauseLaunch flag is to make the actual action to be
            //accomplished before start the new action
            if (mPauseLaunch) {
                mPauseLaunch = false;
                // When resuming after pauseLaunch, the step that was current when the pause took
                // effect is repeated instead of a new one being taken.
                runNextStep(true);
            } else {
                // With no pause pending, any list in progress is replaced by a fresh cold-start
                // list.
                startAppLaunch();
            }

        }

    }

    /**
     * This method sets the flag to pause the bootstrap after the current action is completed. This
     * is used for example to pause the bootstrap and show a dialog to the user, without interrupting
     * the current action running.
     */
    public void pauseLaunch() {
        mPauseLaunch = true;
    }

    /**
     * Add the list of actions to be taken in a relaunch (a bootstrap that happens when the app is
     * returning from background and not enough time has elapsed to require a full restart.
     */
    private void startAppRelaunch() {
        mActionList = new LinkedList<>();
        mActionList.add(BootstrapActions.StartSplashTimeCount);
        mActionList.add(BootstrapActions.CheckNetworkStatus);
        mActionList.add(BootstrapActions.InitConfig);
        mActionList.add(BootstrapActions.InitCommunication);
        mActionList.add(BootstrapActions.DownloadRemoteConfig);
        mActionList.add(BootstrapActions.ApplyRemoteConfiguration);
        mActionList.add(BootstrapActions.InitAds);
        mActionList.add(BootstrapActions.CheckLocationNick);
        mActionList.add(BootstrapActions.StartLocationHandler);
        mActionList.add(BootstrapActions.ComscoreInit);
        mActionList.add(BootstrapActions.TailTargetInit);
        mActionList.add(BootstrapActions.InitCrashlytics);

        mActionList.add(BootstrapActions.WaitSplashTimeComplete);
        // A relaunch keeps the existing screens. It broadcasts a reload instead of starting the
        // home activity, and it skips ClearUserData, network monitoring, PVR info, metrics, chat
        // manager, interstitial, featured apps and emotes.
        mActionList.add(BootstrapActions.SendReloadIntent);
        mActionList.add(BootstrapActions.StartKillMonitor);
        mActionList.add(BootstrapActions.EndSplashActivity);

        startActions();
    }

    /**
     * Add the list of actions to be taken in a cold start of the app, when the bootstrap didn't finished yet.
     */
    private void startAppLaunch() {
        //Starts a brand new actionlist. In the end, the bootstrap will set the sBootstrapFinished so
        //that every next time the app is just resumed.
        mActionList = new LinkedList<>();
        mActionList.add(BootstrapActions.StartSplashTimeCount);
        mActionList.add(BootstrapActions.StartNetworkMonitoring);
        mActionList.add(BootstrapActions.CheckNetworkStatus);
        mActionList.add(BootstrapActions.ClearUserData);
        mActionList.add(BootstrapActions.InitializePVRInfo);
        // InitializePVRInfo has to run before this, because Configurator reports the platform and
        // version held in DeviceInfo. The relaunch and reset lists do not run InitializePVRInfo.
        mActionList.add(BootstrapActions.InitConfig);
        mActionList.add(BootstrapActions.InitCommunication);
        mActionList.add(BootstrapActions.DownloadRemoteConfig);
        mActionList.add(BootstrapActions.ApplyRemoteConfiguration);
        // Ads, Crashlytics and reports read config beans, so these steps stay after
        // ApplyRemoteConfiguration in all three lists.
        mActionList.add(BootstrapActions.InitAds);
        mActionList.add(BootstrapActions.CheckLocationNick);
        mActionList.add(BootstrapActions.StartLocationHandler);
        mActionList.add(BootstrapActions.InitMetricsTracker);
        mActionList.add(BootstrapActions.ComscoreInit);
        mActionList.add(BootstrapActions.TailTargetInit);
        mActionList.add(BootstrapActions.InitCrashlytics);
        mActionList.add(BootstrapActions.InitChatManager);
        mActionList.add(BootstrapActions.ShowHomeInterstial);
        mActionList.add(BootstrapActions.InitFeaturedApps);
        mActionList.add(BootstrapActions.InitEmotes);
        // Keeps the splash on screen for at least 1 second from StartSplashTimeCount before the
        // home activity starts.
        mActionList.add(BootstrapActions.WaitSplashTimeComplete);
        mActionList.add(BootstrapActions.StartMainActivity);
        mActionList.add(BootstrapActions.StartKillMonitor);
        mActionList.add(BootstrapActions.EndSplashActivity);

        startActions();
    }

    /**
     * Add the actions to perform a reset in the app. Be aware that the Bootstrap will be completely
     * reset and a new actionlist will be created.
     */
    private void startAppReset() {
        mActionList = new LinkedList<>();
        mActionList.add(BootstrapActions.StartSplashTimeCount);
        mActionList.add(BootstrapActions.CheckNetworkStatus);
        // A reset clears user data as a cold start does, but it does not restart network
        // monitoring, PVR info, metrics tracking or the kill monitor.
        mActionList.add(BootstrapActions.ClearUserData);
        mActionList.add(BootstrapActions.InitConfig);
        mActionList.add(BootstrapActions.InitCommunication);
        mActionList.add(BootstrapActions.DownloadRemoteConfig);
        mActionList.add(BootstrapActions.ApplyRemoteConfiguration);
        mActionList.add(BootstrapActions.InitAds);
        mActionList.add(BootstrapActions.CheckLocationNick);
        mActionList.add(BootstrapActions.StartLocationHandler);
        mActionList.add(BootstrapActions.ComscoreInit);
        mActionList.add(BootstrapActions.TailTargetInit);
        mActionList.add(BootstrapActions.InitCrashlytics);
        mActionList.add(BootstrapActions.InitChatManager);
        mActionList.add(BootstrapActions.ShowHomeInterstial);
        mActionList.add(BootstrapActions.InitFeaturedApps);
        mActionList.add(BootstrapActions.InitEmotes);

        mActionList.add(BootstrapActions.WaitSplashTimeComplete);
        mActionList.add(BootstrapActions.StartMainActivity);
        mActionList.add(BootstrapActions.EndSplashActivity);

        startActions();
    }

    /**
     * Posts the start of the actions to the current thread's message queue.
     */
    private void startActions() {
        // A Handler built without a Looper binds to the calling thread, so the steps start on the
        // thread that called startLaunch. Posting defers the first step until the current callback
        // returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                runNextStep();
            }
        });
    }

    /**
     * Run the next action in the list. Only executes this method if the mPauseLaunch flag is set
     * to false. This method is called in other places to continue the bootstrap. (after the download of the remote config,
     * for example)
     */
    private void runNextStep() {
        runNextStep(false);
    }

    /**
     * Run the next action in the list. Only executes this method if the mPauseLaunch flag is set
     * to false. If the flag is set to true after the the current step execution, the bootstrap will be paused.
     * If the bootstrap is paused, this method must be called again passing true in the first
     * parameter of the method to continue the bootstrap execution in the same point it was paused.
     * This method is called in other places to continue the bootstrap. (after the download of the remote config,
     * for example)
     *
     * @param reRunCurrentEvent - boolean that indicates if we want to re-run the current action
     * in the same point it was
     */
    private void runNextStep(boolean reRunCurrentEvent) {
        // While paused, this returns before polling, so mCurrentAction still names the last step
        // that ran and the remaining list stays untouched until startLaunch calls
        // runNextStep(true).
        if (mPauseLaunch) {
            //this is an override to the bootstrap. If the flag to pause is on, then we should not run
            //any next step in the bootstrap.
            return;
        }

        if (mActionList == null) {
            return;
        }

        if (mActionList.size() == 0) {
            // The finished flag is set only here, when a call finds the list empty after
            // EndSplashActivity. It is static, so it outlives this instance and sends every later
            // startLaunch in the process to the reset, relaunch or launch list.
            sBootstrapFinished = true;
            return;
        }

        // Passing true skips the poll and runs mCurrentAction again, so the step that was current
        // when a pause took effect is repeated. For CheckNetworkStatus this checks the network
        // again after the offline screen returns.
        if (!reRunCurrentEvent || mCurrentAction == null) {
            //poll returns the first action on this list
            mCurrentAction = mActionList.poll();
        }

        new StringBuilder("Current Action: " + mCurrentAction);
        // Synchronous steps continue the chain by calling runNextStep recursively.
        // CheckNetworkStatus, DownloadRemoteConfig, ShowHomeInterstial and
        // ApplyRemoteConfiguration can return without it, and the bootstrap then continues only
        // when a listener, a dialog or a resumed activity calls back.
        switch (mCurrentAction) {
            case StartSplashTimeCount:
                startSplashTimeCount();
                runNextStep();
                break;
            case StartKillMonitor:
                startKillMonitor();
                runNextStep();
                break;
            case StartNetworkMonitoring:
                //This step will start the network monitoring, so we can check the state of the network
                //more easily.
                startNetworkMonitoring();
                runNextStep();
                break;
            case CheckNetworkStatus:
                //This step will check the state of the network. If the network state is off, we will
                //start the Offline activity.
                checkNetworkStatus();
                break;
            case InitializePVRInfo:
                //Initialize the PVR info, before trying to apply the remote configuration (actually,
                //need to be done before starting the download of the remote configs)
                initializePVRInfo();
                runNextStep();
                break;
            case DownloadRemoteConfig:
                //Download remote config and wait for finish/timeout/error; the listener continues
                //the bootstrap.
                downloadRemoteConfig();
                break;
            case InitAds:
                initAds();
                runNextStep();
                break;
            case ResetAds:
                resetAds();
                runNextStep();
                break;
            case ShowHomeInterstial:
                showHomeInterstitial();
                break;
            case ApplyRemoteConfiguration:
                applyRemoteConfiguration();
                break;
            case InitMetricsTracker:
                initMetricsTracker();
                runNextStep();
                break;
            case ComscoreInit:
                initComscore();
                runNextStep();
                break;
            case TailTargetInit:
                initTailTarget();
                runNextStep();
                break;
            case InitCrashlytics:
                initCrashlytics();
                runNextStep();
                break;
            case InitChatManager:
                initChatManager();
                runNextStep();
                break;
            case WaitSplashTimeComplete:
                waitSplashTimeComplete();
                runNextStep();
                break;
            case StartMainActivity:
                startMainActivity();
                runNextStep();
                break;
            case SendReloadIntent:
                sendReloadIntent();
                runNextStep();
                break;
            case EndSplashActivity:
                endSplashActivity();
                runNextStep();
                break;
            case CheckLocationNick:
                checkLocationNick();
                runNextStep();
                break;
            case StartLocationHandler:
                startLocationHandler();
                runNextStep();
                break;
            case ClearUserData:
                clearUserData();
                runNextStep();
                break;
            case InitFeaturedApps:
                initFeaturedApps();
                runNextStep();
                break;
            case InitEmotes:
                initEmotes();
                runNextStep();
                break;
            case InitCommunication:
                initCommunication();
                runNextStep();
                break;
            case InitConfig:
                initUOLConfig();
                runNextStep();
                break;
            default:
                //no action to execute
                break;
        }

    }

    /**
     * starts the kill monitor service
     */
    private void startKillMonitor() {
        // Runs in the cold-start and relaunch lists, after the home activity starts or the reload
        // is broadcast. The reset list does not start it.
        Intent service = new Intent(mContext.get(), KillMonitorService.class);
        mContext.get().startService(service);
    }

    /**
     * start counting the minimum time for splash screen display
     */
    private void startSplashTimeCount() {
        mStartSplashTime = System.currentTimeMillis();
    }

    /**
     * start monitoring the network
     */
    private void startNetworkMonitoring() {
        if (mContext.get() == null) {
            return;
        }
        // Runs before CheckNetworkStatus in the cold-start list, which reads
        // NetworkMonitor.isOnline(). The relaunch and reset lists do not repeat it.
        NetworkMonitor.initialize(mContext.get());
        //Send the broadcast informing the network state, so the listeners don't have to check
        //for the network state immediately after they register.
        NetworkMonitor.sendNetworkStateNotification(mContext.get());
    }

    /**
     * check the network status
     */
    private void checkNetworkStatus() {
        //The cycle of the bootstrap stops here as we start a new activity on top of the splash.
        //The action list is continued when startLaunch is called again on resume.
        if ((mSplashActivity.get() != null) && (!NetworkMonitor.isOnline())) {
            // When offline, the chain stops here without calling runNextStep and continues when
            // startLaunch runs again on resume. With no splash activity left, the network is not
            // checked and the chain continues.
            Intent intent = new Intent("br.com.obnelia.android.intent.OFFLINE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mSplashActivity.get().startActivityForResult(intent, 0);
        } else {
            runNextStep();
        }
    }

    /**
     * Initialize the PVR info.
     */
    private void initializePVRInfo() {
        // The whole step is skipped when the splash activity is gone, and DeviceInfo is then left
        // as it was.
        if (mSplashActivity.get() != null) {
            // Initialize DeviceInfo
            String version = "";
            try {
                // If the package lookup fails, version stays empty and DeviceInfo is still
                // initialized.
                version = mSplashActivity.get().getPackageManager().getPackageInfo(
                        mSplashActivity.get().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Failed to get the application name: ", e);
            }

            // The platform is "android-tab" on tablets and "android" otherwise.
            String platform = Utils.isTablet(mSplashActivity.get()) ? "android-tab" : "android";

            DeviceInfo.getInstance().initializeDeviceInfo(UtilsDisplay.getDisplayDensity(mSplashActivity.get()), version, platform,  ChatUOLApplication.getInstance().getUserAgent());
        }
    }

    /**
     * Clears the cached remote config and downloads it again
     */
    private void downloadRemoteConfig() {
        if (mContext.get() == null) { return; }
        try {
            // The cached remote config is removed before processConfig runs. ConfigListener
            // continues the chain on finish, error and timeout alike, and a ConfigException
            // continues it directly.
            RemoteConfigBO.removeRemoteConfigCache(mContext.get());
            UOLConfigManager.getInstance().processConfig(APPLIER_LOCAL, APPLIER_REMOTE, false, false, new ConfigListener());
        } catch (ConfigException e) {
            //There was an error on the downloading the config. Nothing to do,
            //so lets just run the next step of the Bootstrap.
            runNextStep();
        }
    }

    /**
     * Initialize the Ads module
     */
    private void initAds() {
        AdsConfigBean adsConfigBean = (AdsConfigBean) UOLConfigManager.getInstance().getBean(AdsConfigBean.class);

        // A missing AdsConfigBean is treated as ads disabled.
        if (adsConfigBean != null && adsConfigBean.isEnabled()) {

            ChatUOLSingleton.getInstance().setInterstitialStart(true);
            InterstitialDFP.getInstance().resetCount();
        }
    }

    /**
     * Reset the ads count
     */
    private void resetAds() {
        InterstitialDFP.getInstance().resetCount();
    }

    /**
     * Shows the interstitial in the Home Activity and the Bootstrap will be paused until
     * the Interstitial listener detects that the interstitial was closed or failed.
     * The {@see HomeInterstitialListener} will be responsible to start the next Bootstrap action.
     */
    private void showHomeInterstitial() {

        AdsConfigBean adsConfigBean = (AdsConfigBean) UOLConfigManager.getInstance().getBean(AdsConfigBean.class);
        if (adsConfigBean != null && adsConfigBean.isEnabled()) {
            // A false result means no ad will be shown, so the chain continues at once. Otherwise
            // HomeInterstitialListener continues it on close, load failure or show failure.
            boolean canStartAd = InterstitialDFP.getInstance().loadHomeInterstitial(new HomeInterstitialListener(), mActivity.get());
            if (!canStartAd) {
                runNextStep();
            }
        } else {
            runNextStep();
        }
    }

    /**
     * Apply remote configuration for the configurations downloaded.
     */
    private void applyRemoteConfiguration() {
        VersionsConfigBean versionsConfigBean = (VersionsConfigBean) UOLConfigManager.getInstance().getBean(VersionsConfigBean.class);
        // sRemoteBlock is static and created once, so one RemoteControl serves every Bootstrap
        // instance. Calling dismiss clears any block left from an earlier run before the new
        // check.
        if (sRemoteBlock == null) {
            sRemoteBlock = new RemoteControl();
        }

        //try to dismiss the current block (if there's one) to ensure it's clear to validate for a new block
        sRemoteBlock.dismiss();

        // -1 means no block applies and the chain continues. Any other value is a message shown in
        // a dialog, and DialogListener decides: the positive button continues, while closing
        // finishes the splash activity and leaves the bootstrap stopped.
        int message = sRemoteBlock.handleRemoteConfig(mContext.get(), versionsConfigBean);

        if (message != WarnDialogFragment.DIALOG_ID_NO_DIALOG) {
            FragmentActivity activity = mSplashActivity.get();
            sRemoteBlock.displayDialog(message, new DialogListener(), activity.getSupportFragmentManager(), versionsConfigBean);
        } else {
            runNextStep();
        }

    }

    /**
     * Initialize the chat manager
     */
    private void initChatManager() {
        d.getInstance().initialize(mSplashActivity.get().getApplicationContext());
    }

    /**
     * Blocks the bootstrap thread until the splash screen display time has elapsed. The minimum
     * time is 1 second.
     */
    private void waitSplashTimeComplete() {
        try {
            // Example: if 300 ms have passed since StartSplashTimeCount, this sleeps 700 ms; after
            // 1500 ms it does not sleep. The sleep blocks the thread running the bootstrap.
            long time = System.currentTimeMillis() - mStartSplashTime;
            if (time < 1000L) {
                Thread.sleep(1000L - time);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Wait splash screen failed.", e);
        }
    }

    /**
     * Broadcast a quit message and start the Home activity.
     */
    private void startMainActivity() {
        if (mContext.get() == null) { return; }

        //Prior to open the chat home, we send the quit message
        Intent chatRoomCloseIntent = new Intent("br.com.obnelia.android.intent.QUIT");
        mContext.get().sendBroadcast(chatRoomCloseIntent);

        Intent intent = new Intent(mContext.get(), HomePhoneActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.get().startActivity(intent);
    }

    /**
     * Broadcast an intent saying that the app was relaunched
     */
    private void sendReloadIntent() {
        //Broadcast Intent Reload
        if (mContext.get() == null) {
            return;
        }

        Intent intentReload = new Intent("br.com.obnelia.batepapo.INTENT_RELOAD");
        mContext.get().sendBroadcast(intentReload);
    }

    /**
     * Terminates the splash screen activity.
     */
    private void endSplashActivity() {
        if (mSplashActivity.get() == null) {
            return;
        }

        mSplashActivity.get().finish();
    }

    /**
     * Performs validations over the local saved nick
     */
    private void checkLocationNick() {
        if (mContext != null) {
            Context context = mContext.get();

            UserSharedPersistence userSharedPersistence = new UserSharedPersistence();
            if (userSharedPersistence.getLocalUser(context) != null) {

                try {
                    // An invalid stored nick removes the local user, so later steps find no local
                    // user.
                    b.validateUserNick(userSharedPersistence.getLocalUser(context).getNick());
                } catch (InvalidParamException e) {
                    // nick invalid. We delete the local user obj.
                    userSharedPersistence.removeLocalUser(context);
                }
            }
        }
    }

    /**
     * Starts the location handler
     */
    private void startLocationHandler() {
        if (mContext != null && mContext.get() != null) {
            // If the handler is not yet initialized, the invites service starts from the connect
            // callback; if it is already initialized, the service starts directly.
            if (!br.com.obnelia.batepapo.model.business.geolocation.b.getInstance().isInitialized()) {

                //will start the invites service when it's connected.
                br.com.obnelia.batepapo.model.business.geolocation.b.getInstance().initialize(mSplashActivity.get().getApplicationContext(), new StartInvitesServiceOnServiceConnected());

            } else {
                br.com.obnelia.batepapo.model.business.geolocation.b.getInstance().tryStartInvitesService();
            }
        }
    }

    /**
     * Clear all app saved user related data
     */
    private void clearUserData() {
        //clear shared cookie
        ChatUOLSingleton.getInstance().clearCookie();

        //remove saved authenticated user account data
        UserSharedPersistence.removeAuthenticatedUser(mContext.get());

        //clear if need show or not enable images message
        ChatUOLSingleton.getInstance().setShowedEnableImagesMessage(false);
    }

    /**
     * Initialize the metrics tracking service.
     */
    private void initMetricsTracker() {
        UOLMetricsTrackerManager.getInstance().init(ChatUOLApplication.getInstance().getApplicationContext());
    }

    /**
     * Initialize the Comscore tracking.
     */
    private void initComscore() {
        Comscore comscore = Comscore.getInstance();
        comscore.init(Constants.COMSCORE_KEY_INPUT, mContext.get());
    }

    /**
     * Initialize the tail target SDK
     */
    private void initTailTarget() {
        a.getInstance().init();
    }

    /**
     * Initialize the Crashlytics SDK
     */
    private void initCrashlytics() {
        BPLogger.INSTANCE.prepareWorkManager();
        FabricConfigBean fabricConfigBean = (FabricConfigBean) UOLConfigManager.getInstance().getBean(FabricConfigBean.class);

        // prepareWorkManager always runs. Crashlytics, pushException and reports need a
        // FabricConfigBean that is present and enabled.
        if ((fabricConfigBean != null) && (fabricConfigBean.isEnabled())) {
            br.com.obnelia.batepapo.model.business.crash.a.init(ChatUOLApplication.getInstance().getApplicationContext());
            e.getInstance().pushException();
            initReports();
        }
    }

    /**
     * Initialize the reports analyser
     */
    private void initReports() {
        AppConfigBean appConfigBean = (AppConfigBean) UOLConfigManager.getInstance().getBean(AppConfigBean.class);

        ReportsConfigBean reportsConfigBean = appConfigBean.getReportsConfigBean();
        // Reports therefore start only when both the Fabric config and the reports config are
        // enabled.
        if ((reportsConfigBean != null) && (reportsConfigBean.isEnabled())) {
            AnalyserReports.init();
        }
    }

    /**
     * Initialize the Emotes feature
     */
    private void initEmotes() {
        if (mContext.get() == null) {
            return;
        }
        br.com.obnelia.batepapo.model.business.room.emotes.a emotesLoader = br.com.obnelia.batepapo.model.business.room.emotes.a.INSTANCE;
        emotesLoader.init(mContext.get());
    }

    /**
     * Initialize the Featured Apps feature
     */
    private void initFeaturedApps() {
        if (mContext.get() == null) {
            return;
        }
        FeaturedAppsManager.getInstance().initialize(mContext.get(), Utils.isTablet(mContext.get()));
    }

    /**
     * Initialize the communication libraries
     */
    private void initCommunication() {
        // Both libraries are initialized before clearCache is called on UOLComm.
        UOLComm.getInstance().initialize(ChatUOLApplication.getInstance());
        UOLRequestSingleton.getInstance().initialize(ChatUOLApplication.getInstance());

        //Clear the UOLComm cache
        UOLComm.getInstance().clearCache();
        VolleySingleton.getInstance().setHeadersApplierInterface(new HeaderApplier());
    }

    /**
     * Initialize the UOL config manager and register the config parser handlers
     */
    private void initUOLConfig() {
        UOLConfigManager uolConfigManager = UOLConfigManager.getInstance();
        uolConfigManager.initUOLConfig(mContext.get(), new Configurator());

        // Handlers are registered in the InitConfig step, which every list runs before
        // DownloadRemoteConfig and ApplyRemoteConfiguration.
        uolConfigManager.registerConfigHandler(new br.com.obnelia.batepapo.model.business.config.a());
        uolConfigManager.registerConfigHandler(new br.com.obnelia.batepapo.model.business.config.b());
        uolConfigManager.registerConfigHandler(new ComscoreRemoteConfigParserHandler());
        uolConfigManager.registerConfigHandler(new br.com.obnelia.batepapo.model.business.config.tailTarget.b());
        uolConfigManager.registerConfigHandler(new br.com.obnelia.batepapo.model.business.config.d());
        uolConfigManager.registerConfigHandler(new FeaturedConfigParserHandler());
        uolConfigManager.registerConfigHandler(new c());
        uolConfigManager.registerConfigHandler(new MetricsRemoteConfigParserHandler());
        uolConfigManager.registerConfigHandler(new RequestSetupConfigParserHandler());
        uolConfigManager.registerConfigHandler(new ServicesConfigParserHandler());
        uolConfigManager.registerConfigHandler(new g());

    }

    /**
     * list of bootstrap actions
     */
    enum BootstrapActions {
        /**
         * ResetAds is handled by runNextStep but appears in none of the three lists.
         */
        StartSplashTimeCount,
        StartKillMonitor,
        StartNetworkMonitoring,
        CheckNetworkStatus,
        InitializePVRInfo,
        DownloadRemoteConfig,
        InitAds,
        ResetAds,
        ShowHomeInterstial,
        ApplyRemoteConfiguration,
        InitMetricsTracker,
        InitChatManager,
        WaitSplashTimeComplete,
        StartMainActivity,
        SendReloadIntent,
        EndSplashActivity,
        CheckLocationNick,
        StartLocationHandler,
        ClearUserData,
        ComscoreInit,
        TailTargetInit,
        InitCrashlytics,
        InitFeaturedApps,
        InitEmotes,
        InitCommunication,
        InitConfig
    }

    final class ConfigListener implements UOLConfigManager.FinishLoadRemoteConfigListener {

        private ConfigListener() {
        }

        @Override
        public final void onFinish() {
            // All three outcomes continue the chain, so a failed download does not stop startup.
            runNextStep();
        }

        @Override
        public final void onError(int errCode, UOLCommRequestException exception) {
            Log.e(TAG, "Erro ao fazer o download do config remoto", exception);
            runNextStep();
        }

        @Override
        public final void onTimeout() {
            Log.e(TAG, "Timeout ao fazer o download do config remoto");
            runNextStep();
        }
    }

    /**
     * listener to the interstitial action at home
     */
    class HomeInterstitialListener extends AdListener {

        private HomeInterstitialListener() {
        }

        @Override
        public void onAdClosed() {
            //resume the bootstrap when the ad gets closed
            mPauseLaunch = false;
            // The pause flag is cleared just above because runNextStep does nothing while it is
            // set. onAdFailedToLoad does not clear it, so a pending pause there leaves resumption
            // to startLaunch.
            runNextStep();
        }


        @Override
        public void onAdFailedToLoad(int errorCode) {
            //the interstitial was not able to load -> we have to resume the bootstrap
            runNextStep();
        }

        @Override
        public void onAdLoaded() {
            try {
                // A failure to show is handled like a load failure, and the chain continues at
                // once.
                InterstitialDFP.getInstance().showHomeInterstitial();
            } catch (RuntimeException e) {
                Log.e(TAG, "Erro ao mostrar o Interstitial: ", e);
                runNextStep();
            }

        }
    }

    /**
     * auxiliary listener class that is used when the startup of the invitesService finishes. Used
     * to start the invites service.
     */
    static class StartInvitesServiceOnServiceConnected implements br.com.obnelia.batepapo.model.business.geolocation.b.d {

        private StartInvitesServiceOnServiceConnected() {
        }

        @Override
        public void onServiceConnected() {
            br.com.obnelia.batepapo.model.business.geolocation.b.getInstance().tryStartInvitesService();
        }
    }

    /**
     * auxiliary class with the config info needed for uol config
     */
    static class Configurator implements IConfigurator {
        /**
         * This fixed name is reported to UOLConfigManager. Platform and version come from
         * DeviceInfo, which InitializePVRInfo sets.
         */
        private static final String APP_NAME = "bate-papo-uol";

        private Configurator() {
        }

        @Override
        public String getAppPlatform() {
            return DeviceInfo.getInstance().getAppPlatform();
        }

        @Override
        public String getAppVersion() {
            return DeviceInfo.getInstance().getAppVersion();
        }

        @Override
        public String getApplicationName() {
            return APP_NAME;
        }
    }

    /**
     * listener to control the dialog
     */
    class DialogListener implements WarnDialogFragment.DialogControllerListener {

        private DialogListener() {
        }

        @Override
        public void dialogPositiveButtonClicked() {
            // This continues without touching mPauseLaunch, so if a pause was set while the dialog
            // was up, this call does nothing until startLaunch resumes.
            Bootstrap.this.runNextStep();
        }

        @Override
        public void dialogCloseActivity() {
            ((FragmentActivity) mSplashActivity.get()).finish();
        }
    }
}
