package br.com.obnelia.batepapo.view;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.batepapo.view.splash.SplashActivity;
import br.com.obnelia.old.batepapo.utils.UtilsBaseActivity;

/**
 * Chat UOL base Activity. Common behaviors for
 * all activities (including those from UOL Home) will be here.
 */
public abstract class NoActionBarBaseActivity extends TrackingFragmentActivity {

    private UtilsBaseActivity mUtilsBaseActivity = null;

    /**
     * Set to true on every onPause and cleared only in onCreate and onActivityResult. A resume
     * opens the splash screen only when this activity was also the last one paused, so a return
     * from another screen of the app does not.
     */
    private boolean mReturningFromBackground = false;
    /**
     * Boolean that control if Timestamp should be save to preferences on
     * onPause. The idea is to ensure it is saved just
     * once.
     */
    private boolean mShouldSaveTimestampForBackground = true;

    /**
     * Changes when app goes to background (true) and goes to foreground back
     * (false). Indicates that Splash Screen must be shown.
     * 
     * @param isReturningFromBackground
     *            Changes when app goes to background (true) and goes to
     *            foreground back (false)
     */
    protected void setReturningFromBackground(boolean isReturningFromBackground) {
        mReturningFromBackground = isReturningFromBackground;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUtilsBaseActivity = new UtilsBaseActivity();
        mUtilsBaseActivity.registerQuitReceiver(this);
        mUtilsBaseActivity.setPortraitAsDefaultOrientation(this);
        setReturningFromBackground(false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Incremented here and decremented in onPause, so each visible base activity counts once
        // while resumed.
        mUtilsBaseActivity.incrementActivitiesCounter();

        mUtilsBaseActivity.sendNetworkStateNotification(this);

        // As soon as user returns to foreground,
        // this timer should be stopped
        UtilsBaseActivity.cancelBackgroundTimer(this);

        // The splash is started for a result so that onActivityResult runs on return and clears
        // the flag before this onResume runs again; otherwise the splash would open in a loop.
        if (mReturningFromBackground && UtilsBaseActivity.getCurrentContext() == this) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("backingFromBackground", true);
            startActivityForResult(intent, 0);

            // Keep same timestamp for back from background for the other
            // activities that are created.
            mShouldSaveTimestampForBackground = false;

            // If activity was the Connection Lost one,
            // this one should be finished,
            // so when user gets to foreground, it
            // doesn't return to Connection Lost activity
            if (this instanceof ConnectionLostActivity) {
                finish();
            }
        } else {
            // A normal resume re-arms the one timestamp save for the next pause.
            mShouldSaveTimestampForBackground = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mUtilsBaseActivity.decrementActivitiesCounter();
        // Stored so that onResume can tell a return from background from one from another screen
        // of the app, which is paused last then.
        UtilsBaseActivity.setCurrentContext(this);

        // Every pause assumes the app may be going to background; onResume shows the splash only
        // if no other activity of the app was paused since.
        setReturningFromBackground(true);
        UtilsBaseActivity.startBackgroundTimer(this);
        if (mShouldSaveTimestampForBackground) {
            // Register when went to background
            // only if it hasn't expired before. That aims to keep the first
            // time that it has expired until app goes to foreground again.
            UtilsBaseActivity.saveTimeWhenWentToBackgroundIfNeeded();

            // Cleared so that only the first pause records the timestamp until a normal resume
            // re-arms it.
            mShouldSaveTimestampForBackground = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mUtilsBaseActivity.unRegisterQuitReceiver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before super so the coming onResume does not start the splash again.
        setReturningFromBackground(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sent before the default handling, which usually finishes this activity.
        sendBroadcast(new Intent("br.com.obnelia.batepapo.INTENT_BACK_PRESSED"));
        super.onBackPressed();
    }
}
