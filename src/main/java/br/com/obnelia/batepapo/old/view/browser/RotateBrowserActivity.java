/*
 * Opens the browser screen in image mode: openBrowserImage fills the intent with the URL, a hidden
 * footer, the image-loading flag and a metrics track, then hands it to the inherited sendIntent. A
 * null context opens nothing.
 */
package br.com.obnelia.batepapo.old.view.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class RotateBrowserActivity extends BrowserActivity {

    public static void openBrowserImage(Context context,
            String url, MetricsSendTrackBaseBean trackTagBean) {
        if (context != null) {
            Intent intent = new Intent(context, RotateBrowserActivity.class);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_URL", url);
            intent.putExtra("br.com.obnelia.batepapo.HIDE_FOOTER", true);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_LOAD_IMAGE", true);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_TRACK", trackTagBean);
            sendIntent(context, intent);
        }
    }

    /**
     * The empty body replaces the inherited orientation setup, so this screen applies no
     * orientation setting of its own.
     */
    @Override
    public void setupScreenOrientation(Configuration configuration) {
    }
}
