package br.com.obnelia.tools.featuredapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.featuredapps.model.bean.FeaturedAppBean;
import br.com.obnelia.tools.featuredapps.model.bean.config.FeaturedAppsConfigBean;
import br.com.obnelia.tools.featuredapps.model.bean.tracks.ActionMetricsBaseTrack;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The other apps the menu features, from the "featured-apps" config. A tap opens the app when it
 * is installed, else its store page.
 */
public final class FeaturedAppsManager {

    public static final String LOG_TAG = FeaturedAppsManager.class.getSimpleName();
    public static final String TRACK_SCREEN = "menu";
    public static final String STORE_URI = "market://details?id=";
    public static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private static FeaturedAppsManager sInstance;

    /** Refilled in place, so a list handed out before follows later initializations. */
    private final List<FeaturedAppBean> mFeaturedApps = new ArrayList<>();
    private Context mContext;

    public static synchronized FeaturedAppsManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeaturedAppsManager();
        }
        return sInstance;
    }

    /**
     * Loads the apps of the config, leaving out entries without a package and this app itself.
     * A missing or disabled config gives an empty list.
     */
    public synchronized void initialize(Context context) {
        mContext = context.getApplicationContext();
        mFeaturedApps.clear();

        final FeaturedAppsConfigBean configBean = UOLConfigManager.getInstance().getBean(FeaturedAppsConfigBean.class);
        if (configBean == null || !configBean.isEnabled()) {
            return;
        }

        for (FeaturedAppBean app : configBean.getApps()) {
            if (app != null && !StringUtils.isBlank(app.getPackageName())
                    && !app.getPackageName().equals(mContext.getPackageName())) {
                mFeaturedApps.add(app);
            }
        }
    }

    public List<FeaturedAppBean> getFeaturedAppsList() {
        return mFeaturedApps;
    }

    /**
     * Opens the installed app, or its store page (the store app, else the web page). A null bean
     * or one without a package does nothing.
     */
    public void openPlayStoreOrApplication(FeaturedAppBean app) {
        if (app == null || StringUtils.isBlank(app.getPackageName()) || mContext == null) {
            return;
        }

        UOLMetricsTrackerManager.getInstance().sendTrack(new ActionMetricsBaseTrack(TRACK_SCREEN, app.getPackageName()));

        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URI + app.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "No store app; opening the store web page.", e);
            final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + app.getPackageName()));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(webIntent);
            } catch (ActivityNotFoundException e2) {
                Log.e(LOG_TAG, "Nothing can open the store page.", e2);
            }
        }
    }
}
