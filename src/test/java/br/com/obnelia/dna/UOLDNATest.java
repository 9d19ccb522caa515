package br.com.obnelia.dna;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.dna.log.database.LogDataSource;
import stub.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start sends the device's sample, which the DNA service decrypts, and the DNA it
 * answers rides on the app's requests as a cookie; error logs wait on the device until the log
 * service answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class UOLDNATest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher(null);
    private Activity home;

    @Before
    public void start() throws Exception {
        // The device's wifi starts no new scan, so its last results are used.
        shadowOf(application.getSystemService(WifiManager.class)).setStartScanSucceeds(false);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        home = screens.get(screens.size() - 1);
        waitFor(() -> AppSingleton.Companion.getInstance().hasDna());
    }

    @Test
    public void deviceSampleReachesTheServiceAndTheDnaCookieRidesOnRequests() throws Exception {
        String dna = AppSingleton.Companion.getInstance().getDna();
        Object device = StandInServer.dnaDevices().get(dna);
        assertNotNull(device);
        assertTrue(device.toString(), device.toString().contains(Build.MODEL));

        AppLauncher.tap(home, "AMIZADE");
        Intent level = launcher.waitForNextActivity(home, 5000);
        launcher.open(level);
        String cookie = StandInServer.nodeCookie();
        assertTrue(cookie, cookie != null && cookie.startsWith("DNA=" + dna + "|"));
    }

    @Test
    public void errorLogsKeptWhileTheLogServiceIsDownAreSentOnceItAnswers() throws Exception {
        StandInServer.stop();
        try {
            UOLDNA.getInstance().refreshDNAData().blockingAwait();
            fail("refreshed without the service");
        } catch (RuntimeException expected) {
            // the refresh logs why it failed
        }
        LogDataSource logs = LogDataSource.buildLogDataSource(application);
        waitFor(() -> !logs.getUnsentLogs().blockingGet().isEmpty());

        StandInServer.start(18080);
        UOLDNA.refreshIfReady();
        waitFor(() -> !StandInServer.dnaLogs().isEmpty() && logs.getUnsentLogs().blockingGet().isEmpty());
        assertTrue(StandInServer.dnaLogs().toString(), StandInServer.dnaLogs().toString().contains("Could not"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            AppLauncher.idle(100);
        }
        assertTrue(condition.call());
    }
}
