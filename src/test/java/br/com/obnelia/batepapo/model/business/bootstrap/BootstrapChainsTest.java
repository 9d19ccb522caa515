package br.com.obnelia.batepapo.model.business.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.util.Utils;
import br.com.obnelia.batepapo.view.splash.SplashActivity;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.business.bootstrap.task.DownloadRemoteConfigTask;
import br.com.obnelia.tools.base.business.lifecycle.BackgroundBO;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.config.model.business.RemoteConfigBO;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash's chains: back from background the relaunch or (past the reset time) the reset chain
 * runs and home is not opened again; a start without the server uses the config cached by an
 * earlier start, and with none it stops on the splash's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class BootstrapChainsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher(null);

    @After
    public void stop() {
        StandInServer.stop();
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void relaunchAfterShortBackgroundSkipsHome() throws Exception {
        assertFalse(comeBack(false));
    }

    @Test
    public void resetAfterLongBackgroundNotifiesAndSkipsHome() throws Exception {
        assertTrue(comeBack(true));
    }

    /** Starts, leaves and comes back; returns whether the screens were told of a reset. */
    private boolean comeBack(boolean pastResetTime) throws Exception {
        StandInServer.start(18080);
        launcher.launch(15000, HomePhoneActivity.class);
        launcher.background();
        if (pastResetTime) {
            BackgroundBO.setBackgroundTime(1);
        }
        Activity home = launcher.foreground();

        Intent splash = launcher.waitForNextActivity(home, 5000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity again = launcher.open(splash);
        assertNull("home opened again", launcher.waitForNextActivity(again, 5000));
        assertTrue(again.isFinishing());
        assertTrue("the chain ended on its error path", UOLApplication.getInstance().isInitialized());
        return shadowOf(application).getBroadcastIntents().stream()
                .anyMatch(intent -> BaseIntentConstants.INTENT_NOTIFY_RESET_TIME.equals(intent.getAction()));
    }

    @Test
    public void startWithoutServerUsesCachedConfig() throws Exception {
        // What an earlier start of this version leaves: its version and the config it downloaded.
        StandInServer.start(18080);
        String config;
        try (InputStream in = new URL(StandInServer.baseUrl() + "/config/remote-config.json").openStream()) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StandInServer.stop();
        SharedPreferencesManager.writePreferenceString(application, "currentVersion", Utils.INSTANCE.getAppVersion());
        RemoteConfigBO.saveRemoteConfigCache(application, config);

        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);

        assertEquals(HomePhoneActivity.class, screens.get(screens.size() - 1).getClass());
        assertTrue(AppSingleton.Companion.getInstance().getRemoteConfigBean().getAdultContent().contains("Adultos"));
    }

    @Test
    public void startWithoutServerOrCacheStopsOnErrorDialog() throws Exception {
        List<Activity> screens = launcher.launch(5000, HomePhoneActivity.class);

        assertEquals(1, screens.size());
        FragmentActivity splash = (FragmentActivity) screens.get(0);
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(DownloadRemoteConfigTask.DIALOG_TAG));
    }
}
