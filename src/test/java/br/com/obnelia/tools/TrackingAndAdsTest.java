package br.com.obnelia.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.StandInAdHost;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ads.UOLAdsInterstitial;
import br.com.obnelia.batepapo.old.view.geolocation.NearbyActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import stub.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens' tracks reach Google Analytics, their tags reach Tail Target, and the home
 * banner loads or falls back to the plain banner as the ad host answers; the interstitial loaded
 * after the home root shows on a later screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceBinding.class, TrackingAndAdsTest.PlayServices.class},
        instrumentedPackages = "com.google.android.gms.common")
public class TrackingAndAdsTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /** A device with Google Play services, which the ad banners ask for. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher(null);

    @After
    public void stop() {
        StandInAdHost.setFill(null);
    }

    @Test
    public void screenTracksReachAnalyticsAndNearbyTagReachesTailTarget() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(application).newTracker("UA-0000000-1").getSentHits();
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t")) && "home".equals(hit.get("&cd"))));
        assertNearbyTagReachesTailTarget(screens);
    }

    @Test
    public void aPhoneWithoutWifiSendsTheTagOverMobileData() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);

        assertNearbyTagReachesTailTarget(screens);
    }

    /** Opens Nearby over the last screen and waits for its tag to reach Tail Target. */
    private void assertNearbyTagReachesTailTarget(List<Activity> screens) throws Exception {
        launcher.open(new Intent(screens.get(screens.size() - 1), NearbyActivity.class));
        for (int i = 0; i < 50 && StandInServer.tailPosts("batepapo-android").isEmpty(); i++) {
            AppLauncher.idle(100);
        }
        assertTrue(StandInServer.tailPosts("batepapo-android").toString().contains("\"tags\":\"BP_ANDROID_PERTO_DAQUI\""));
    }

    @Test
    public void homeBannerLoadsWhenTheHostFillsIt() throws Exception {
        StandInAdHost.setFill(true);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        Activity home = screens.get(screens.size() - 1);
        AppLauncher.idle(500);

        View banner = bannerOf(home);
        assertTrue(banner instanceof PublisherAdView && ((PublisherAdView) banner).getChildCount() == 1);
    }

    @Test
    public void bannerFallsBackToThePlainOneWhenTheHostHasNoAd() throws Exception {
        StandInAdHost.setFill(false);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        AppLauncher.idle(500);

        Activity home = screens.get(screens.size() - 1);
        View banner = bannerOf(home);
        assertFalse(banner instanceof PublisherAdView);
        // The banner's place leaves home its theme list.
        assertTrue(home.findViewById(R.id.home_list).getHeight() > banner.getHeight());
    }

    @Test
    public void interstitialLoadedAfterTheHomeRootShowsOnTheNextScreen() throws Exception {
        StandInAdHost.setFill(true);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        UOLAdsInterstitial interstitial = UOLAdsInterstitial.getInstance();
        for (int i = 0; i < 50 && !interstitial.mInterstitialAd.isLoaded(); i++) {
            AppLauncher.idle(100);
        }
        assertTrue(interstitial.mInterstitialAd.isLoaded());

        launcher.open(new Intent(screens.get(screens.size() - 1), NearbyActivity.class));
        assertTrue(interstitial.mInvalidate);
    }

    private static View bannerOf(Activity activity) {
        ViewGroup ads = activity.findViewById(R.id.ads_module_banner_ads_view);
        assertTrue(ads.getVisibility() == View.VISIBLE && ads.getChildCount() == 1);
        return ads.getChildAt(0);
    }
}
