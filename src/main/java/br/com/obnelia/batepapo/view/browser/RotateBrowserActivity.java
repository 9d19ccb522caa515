/*
 * Opens an image on its own browser screen, with the footer hidden and a metrics track attached.
 * It replaces the inherited screen-orientation setup with an empty method, so none of the base
 * class's orientation handling runs for this screen.
 */
package br.com.obnelia.batepapo.view.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * RotateBrowserActivity .
 *
 */

public class RotateBrowserActivity extends BrowserActivity {

    @Override
    public void setupScreenOrientation(Configuration newConfig) {
    }

    /**
     * Open Browser Image and no rotate.
     *
     * @param context application context
     * @param url     image address
     * @param track   tracking information
     */
    public static void openBrowserImage(Context context, String url, MetricsSendTrackBaseBean track) {
        if (context != null) {
            Intent intent = new Intent(context, RotateBrowserActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_HIDE_FOOTER, true);
            // EXTRA_LOAD_IMAGE makes BrowserFragment wrap the URL in its image-fitting page
            // instead of loading it directly.
            intent.putExtra(EXTRA_LOAD_IMAGE, true);
            intent.putExtra(EXTRA_TRACK, track);
            RotateBrowserActivity.sendIntent(context, intent);
        }
    }
}
