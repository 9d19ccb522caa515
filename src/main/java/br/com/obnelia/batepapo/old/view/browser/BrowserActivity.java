/*
 * Hosts a browser fragment with an optional titled action bar and banner ad, configured from
 * intent extras. openBrowser packs the URL, config tag, title and flags into an intent, and
 * sendIntent starts it for a result, but only from an Activity context. onCreate sets the layout,
 * then readExtra applies the title, ad visibility and an optional metrics track to the fragment.
 * Each resume restyles the bar by token state, and results with request code 1 pass a returned URI
 * to the fragment.
 */
package br.com.obnelia.batepapo.old.view.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.util.extensions.ActionBarBaseActivityKt;
import br.com.obnelia.old.batepapo.utils.UtilsActionBar;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class BrowserActivity extends ActionBarBaseActivity {

    public static final String TAG = BrowserActivity.class.getSimpleName();

    public static final String EXTRA_URL = "br.com.obnelia.batepapo.EXTRA_URL";
    public static final String EXTRA_CONFIG_TAG = "br.com.obnelia.batepapo.EXTRA_CONFIG_TAG";
    public static final String EXTRA_TITLE = "br.com.obnelia.batepapo.EXTRA_TITLE";
    public static final String EXTRA_TRACK = "br.com.obnelia.batepapo.EXTRA_TRACK";
    public static final String EXTRA_LOAD_IMAGE = "br.com.obnelia.batepapo.EXTRA_LOAD_IMAGE";
    public static final String EXTRA_SHOW_AD = "br.com.obnelia.batepapo.EXTRA_SHOW_AD";
    /**
     * The stored key lacks the EXTRA_ segment the other keys have, so readers must use this
     * constant rather than the usual pattern.
     */
    public static final String EXTRA_HIDE_FOOTER = "br.com.obnelia.batepapo.HIDE_FOOTER";

    /**
     * Null when the intent had no title. The bar is then hidden and handleActionBar leaves it
     * alone.
     */
    public String title;

    private void handleActionBar() {
        if (this.title != null) {
            // Whether the app singleton holds a token chooses between the VIP and the common bar
            // style.
            if (AppSingleton.Companion.getInstance().hasToken()) {
                ActionBarBaseActivityKt.setVipActionBar(this, this.title,false);
            } else {
                ActionBarBaseActivityKt.setCommonActionBar(this, this.title);
            }

            // Rebuilds the menu after restyling. onCreateOptionsMenu returns false, so no options
            // menu appears.
            invalidateOptionsMenu();
        }
    }

    public static void openBrowser(
            final Context context,
            final String url,
            final String configTag,
            final String title,
            final boolean isSmileAppBrowser,
            final boolean showLoadAnimation,
            final boolean hasAdd) {

        // A null context is ignored and nothing opens.
        if (context != null) {
            final Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_CONFIG_TAG, configTag);
            intent.putExtra(EXTRA_TITLE, title);
            // This key has no constant in this class, so its reader must use the same literal.
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", showLoadAnimation);
            // The isSmileAppBrowser flag travels under the hide-footer key.
            intent.putExtra(EXTRA_HIDE_FOOTER, isSmileAppBrowser);
            intent.putExtra(EXTRA_SHOW_AD, hasAdd);
            BrowserActivity.sendIntent(context, intent);
        }
    }

    private void readExtra() {
        final Intent intent = getIntent();

        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);

            if (this.getSupportActionBar() != null) {

                // The local copy has the same value as the field it shadows.
                final String title = this.title;

                if (title != null) {
                    UtilsActionBar.setTitle(title, this);
                    // A visible title also gets an up arrow. Without a title the bar is hidden.
                    enableUpNavigation(true);
                } else {
                    hideActionBar();
                }
            }

            // Fills the inherited ad field from this layout. If the view is absent, ads are left
            // untouched.
            mUOLAds = (UOLAds) findViewById(R.id.ads_module_banner_ads_view);

            if (mUOLAds != null) {
                // Defaults to false, so the banner is hidden unless the caller asked for it.
                if (intent.getBooleanExtra(EXTRA_SHOW_AD, false)) {
                    mUOLAds.setVisibility(View.VISIBLE);
                    mUOLAds.updateAdsTag("browser");
                } else {
                    mUOLAds.setVisibility(View.GONE);
                }
            }

            // The track is optional and is given to the fragment found by id only when present.
            final MetricsSendTrackBaseBean metricsSendTrackBaseBean = (MetricsSendTrackBaseBean) intent.getSerializableExtra(EXTRA_TRACK);
            if (metricsSendTrackBaseBean != null) {
                ((BrowserFragment) this.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).setMetricsTrack(metricsSendTrackBaseBean);
            }
        }
    }

    /**
     * Uses request code 0, which onActivityResult does not handle. A non-Activity context only
     * logs an error and starts nothing.
     */
    public static void sendIntent(final Context context, Intent intent) {
        if (context != null && intent != null) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Log.e(TAG, "The context isn't a valid instance of activity.");
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled. Any other code only reaches super.
        switch (requestCode) {
            // Request code 1 forwards the returned URI to the fragment, or null when the result is
            // not RESULT_OK with data.
            case 1:
                // The fragment lookup can return null, in which case the result is dropped.
                final BrowserFragment fragment = (BrowserFragment) this.getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
                if (fragment != null) {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        fragment.setImageCallBack(data.getData());
                    } else {
                        fragment.setImageCallBack(null);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide used when screens open, so going back slides the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public int getImageResId() {
        // Zero means no image resource for this screen.
        return 0;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before readExtra, which finds the banner and the fragment by id.
        this.setContentView(R.layout.activity_browser);
        readExtra();
    }

    @Override
    public void onResumeUOL(final boolean isBackgroundThread) {
        super.onResumeUOL(isBackgroundThread);
        // Runs on every resume so the bar style follows any change in token state.
        handleActionBar();
    }
}
