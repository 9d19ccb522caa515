package br.com.obnelia.batepapo.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.controller.Bootstrap;
import br.com.obnelia.batepapo.controller.QuitAppReceiver;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This activity is also in charge of {@link Bootstrap} launching Chat.
 * 
 * Every time app is launched, this activity is called and Bootstrap controls
 * the flow and launches the necessary activity to navigate in the app.
 */
public class SplashScreenActivity extends TrackingFragmentActivity {

    private static final String LOG_TAG = "SplashScreenActivity";

    public static final String BACKING_FROM_BACKGROUND_PARAM = "backingFromBackground";

    private Bootstrap mBootstrap;
    private BroadcastReceiver mQuitReceiver = null;

    /**
     * Static and shared by all instances; each constructor replaces it with a new false flag.
     * isRunningActivity requires that at least one instance has been constructed.
     */
    private static AtomicBoolean sRunningActivity;

    public SplashScreenActivity() {
        sRunningActivity = new AtomicBoolean();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQuitReceiver = new QuitAppReceiver(this);
        // Same action that onStop broadcasts, so this activity also closes on its own quit
        // broadcast.
        registerReceiver(mQuitReceiver, new IntentFilter("br.com.obnelia.android.intent.QUIT"));

        boolean isTablet = Utils.isTablet(this);
        UtilsDisplay.setPortraitAsDefaultOrientationOnPhone(this, isTablet);
        // Tablets are forced to portrait after the helper applies its phone default.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public void onResume() {
        super.onResume();

        sRunningActivity.set(true);

        // Created once per instance and reused across resumes; onPause pauses it and the next
        // resume starts it again.
        if (mBootstrap == null) {
            mBootstrap = new Bootstrap(this);
        }
        // The extra is set by NoActionBarBaseActivity when the app returns from background.
        mBootstrap.startLaunch(isBackingFromBackground());
    }

    /**
     * Makes sure that if the app was left with just SplashScreenActivity at
     * the top of the Activities stack, the user won't be able to get back to
     * it.
     */
    @Override
    public void onStop() {
        if (mBootstrap != null) {
            int remainingSteps = mBootstrap.getRemainingStepsListSize();
            // Remaining steps mean the launch flow had not finished when the splash left the
            // screen, so the whole app is asked to quit.
            if (remainingSteps > 0) {
                sendBroadcast(new Intent("br.com.obnelia.android.intent.QUIT"));
            }
        }
        // Always finished when stopped, so the splash never stays in the back stack.
        finish();
        super.onStop();
    }

    /**
     * Sets the running flag to false, since the activity is no longer running
     * once it is in onPause().
     */
    @Override
    public void onPause() {
        // Cleared before super.onPause so callers see it false as soon as pausing starts.
        sRunningActivity.set(false);

        if (mBootstrap != null) {
            mBootstrap.pauseLaunch();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {

        UtilsView.unregisterBroadcastReceiver(this, mQuitReceiver);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onDestroy();
    }

    /**
     * Returns the boolean that indicates if the activity is running at the
     * time.
     * 
     * @return The boolean that indicates if the activity is running at the
     *         time.
     */
    public static boolean isRunningActivity() {
        return sRunningActivity.get();
    }

    private boolean isBackingFromBackground() {
        // False when the extra is absent, as on a normal launch.
        return getIntent().getBooleanExtra(BACKING_FROM_BACKGROUND_PARAM, false);
    }

}
