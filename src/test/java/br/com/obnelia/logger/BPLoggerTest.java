package br.com.obnelia.logger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import br.com.obnelia.batepapo.old.utils.UtilsFile;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.logger.model.config.bean.BPLoggerConfigBean;
import br.com.obnelia.tools.config.UOLConfigManager;
import stub.server.LoggerService;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the config's bp-logger on, errors are written to hourly files; at the next start the
 * worker uploads the oldest one and deletes it, and keeps it when the upload fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class BPLoggerTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // A charged device on a working network, as the worker's constraints ask.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        new AppLauncher(null).launch(15000, HomePhoneActivity.class);
    }

    @Test
    public void logOfAnEarlierHourIsUploadedByTheWorkerAtTheNextStart() throws Exception {
        int before = LoggerService.uploads().size();
        File earlier = logOfAnEarlierHour("join failed");

        restart();

        waitFor(() -> LoggerService.uploads().size() > before && !earlier.exists());
        assertEquals(earlier.getName(), LoggerService.uploads().get(before).get("name"));
        assertTrue(LoggerService.uploads().get(before).get("text").contains("join failed"));
    }

    @Test
    public void failedUploadKeepsTheFileForALaterStart() throws Exception {
        File earlier = logOfAnEarlierHour("join failed");
        StandInServer.stop();

        restart();

        waitFor(() -> workStates().contains(WorkInfo.State.FAILED));
        assertTrue(earlier.exists());
        StandInServer.start(18080);
        restart();
        waitFor(() -> !earlier.exists());
    }

    @Test
    public void preparingAnUploadKeepsTheAppsOtherWork() throws Exception {
        OneTimeWorkRequest other = new OneTimeWorkRequest.Builder(OtherWork.class).setInitialDelay(1, TimeUnit.HOURS).build();
        WorkManager.getInstance(application).enqueue(other).getResult().get();
        File earlier = logOfAnEarlierHour("join failed");

        restart();

        waitFor(() -> !earlier.exists());
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(application).getWorkInfoById(other.getId()).get().getState());
    }

    /** Work of the app's own, not the logger's. */
    public static class OtherWork extends Worker {
        public OtherWork(Context context, WorkerParameters parameters) {
            super(context, parameters);
        }

        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    @Test
    public void loggerDisabledByConfigWritesNothing() throws Exception {
        UOLConfigManager.getInstance().getBean(BPLoggerConfigBean.class).setEnabled(false);
        BPLogger.INSTANCE.e("Test", "while disabled");
        AppLauncher.idle(300);
        File[] files = UtilsFile.Companion.dirLogs("pending").listFiles();
        for (File file : files == null ? new File[0] : files) {
            assertFalse(new String(Files.readAllBytes(file.toPath())).contains("while disabled"));
        }
    }

    /** Logs the text, moves its file back an hour, and logs again into this hour's file. */
    private File logOfAnEarlierHour(String text) throws Exception {
        BPLogger.INSTANCE.e("Test", text);
        File dir = UtilsFile.Companion.dirLogs("pending");
        File now = new File(dir, new SimpleDateFormat("yyyyMMddHH", Locale.getDefault()).format(new Date()) + ".log");
        waitFor(now::exists);
        File earlier = new File(dir, "2000010100.log");
        assertTrue(now.renameTo(earlier));
        BPLogger.INSTANCE.e("Test", "later");
        waitFor(now::exists);
        return earlier;
    }

    /** What a new process does at its start. */
    private void restart() {
        ContextFunctionsKt.stopKoin();
        application.onCreate();
    }

    private List<WorkInfo.State> workStates() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(application).getWorkInfosByTag(BPLoggerWorker.class.getName()).get();
        List<WorkInfo.State> states = new java.util.ArrayList<>();
        for (WorkInfo info : infos) {
            states.add(info.getState());
        }
        return states;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            AppLauncher.idle(100);
        }
        assertTrue(condition.call());
    }
}
