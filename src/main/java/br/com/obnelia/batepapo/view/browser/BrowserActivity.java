package br.com.obnelia.batepapo.view.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.utils.UtilsActionBar;
import br.com.obnelia.batepapo.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.view.ads.UOLAds;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * BrowserActivity .
 *
 */
public class BrowserActivity extends ActionBarBaseActivity {

    /**
     * TAG.
     */
    private static final String TAG = "BrowserActivity";

    /**
     * URL Key.
     */
    public final static String EXTRA_URL = "br.com.obnelia.batepapo.EXTRA_URL";

    /**
     * Config tag Key.
     */
    public final static String EXTRA_CONFIG_TAG = "br.com.obnelia.batepapo.EXTRA_CONFIG_TAG";

    /**
     * Title Key.
     */
    public final static String EXTRA_TITLE = "br.com.obnelia.batepapo.EXTRA_TITLE";

    /**
     * Hide Footer Key.
     */
    public final static String EXTRA_HIDE_FOOTER = "br.com.obnelia.batepapo.HIDE_FOOTER";

    /**
     * Show Ad banner Key.
     */
    public final static String EXTRA_SHOW_AD = "br.com.obnelia.batepapo.EXTRA_SHOW_AD";

    /**
     * Track Key.
     */
    public final static String EXTRA_TRACK = "br.com.obnelia.batepapo.EXTRA_TRACK";

    /**
     * Load Image URL Key.
     */
    public final static String EXTRA_LOAD_IMAGE = "br.com.obnelia.batepapo.EXTRA_LOAD_IMAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // This must run after setContentView, because it looks up the ad banner and the browser
        // fragment by id in the inflated layout.
        readExtra();
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public void onBackPressed() { 
        super.onBackPressed();
        // This runs after super, so the closing slide mirrors the slide_in_right/slide_out_left
        // that BrowserFragment sets when the screen opens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means no options menu is shown on this screen.
        return false;
    }

    /**
     * Open a browser on a new screen.
     *
     * @param context         application context
     * @param url             the address to open
     * @param configTag       config tag used to resolve the address
     * @param title           title of screen
     * @param hideFooter      hide footer
     * @param showAnimation   show animation of transition
     * @param showAdvertising show a advertising banner
     */
    public static void openBrowser(Context context, String url, String configTag, String title, boolean hideFooter, boolean showAnimation, boolean showAdvertising) {

        if (context != null) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_CONFIG_TAG, configTag);
            intent.putExtra(EXTRA_TITLE, title);
            // BrowserFragment.onCreate reads this extra by the same literal key and defaults it to
            // true when it is absent.
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", showAnimation);
            intent.putExtra(EXTRA_HIDE_FOOTER, hideFooter);
            intent.putExtra(EXTRA_SHOW_AD, showAdvertising);
            sendIntent(context, intent);
        }
    }

    /**
     * Read the extras from the intent.
     */
    private void readExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            // With no title, the action bar is hidden entirely. Up navigation is enabled only when
            // a title is shown.
            if (this.getSupportActionBar() != null) {
                if (title != null) {
                    UtilsActionBar.setTitle(title, this);
                    enableUpNavigation(true);
                } else {
                    hideActionBar();
                }
            }

            // The banner is shown only when the caller asked for it; when the extra is absent, the
            // default is false.
            if (intent.getBooleanExtra(EXTRA_SHOW_AD, false)) {
                mUOLAds = (UOLAds) findViewById(R.id.browser_advertising_banner);
                if (mUOLAds != null) {
                    mUOLAds.setVisibility(View.VISIBLE);
                }
            }

            // Only RotateBrowserActivity.openBrowserImage puts a track in the intent. The fragment
            // already exists here because setContentView inflated it.
            MetricsSendTrackBaseBean track = (MetricsSendTrackBaseBean) intent.getSerializableExtra(EXTRA_TRACK);
            if (track != null) {
                ((BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment))
                        .setMetricsTrack(track);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one BrowserFragment's file picker uses. The picked image is handed
        // back to the page's pending upload callback.
        if (requestCode == 1) {
            BrowserFragment fragment = (BrowserFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.browser_fragment);
            // A successful pick that returns data hands its image to the page; otherwise the page gets null.
            if (fragment != null) {
                Uri selectedImage = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
                fragment.setImageCallBack(selectedImage);
            }
        }
    }


    /**
     * Send the intent to open the activity.
     *
     * @param context application context
     * @param intent  the intent created to open the browser
     */
    protected static void sendIntent(Context context, Intent intent) {
        // Only an Activity can start another for a result. Any other context is just logged, and
        // nothing opens.
        if (context != null && intent != null) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Log.e(TAG, "The context isn't a valid instance of activity.");
            }
        }
    }
}
