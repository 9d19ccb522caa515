package br.com.obnelia.batepapo.model.business.session;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import kotlin.Unit;

import br.com.obnelia.batepapo.AppUolExceptionHandler;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.BaseJoinRoomBean;
import br.com.obnelia.batepapo.model.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.business.quit.QuitModel;
import br.com.obnelia.batepapo.old.model.business.monitor.KillMonitorService;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.tools.base.UOLApplication;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The open rooms are saved when the app stops, crashes or its task is removed, and the next
 * start hands them back to ChatManager and the side menu lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class SessionRestoreTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher(null);

    @Before
    public void start() throws Exception {
        launcher.launch(15000, HomePhoneActivity.class);
    }

    @Test
    public void roomsOpenWhenTheAppStopsAreBackAtTheNextStart() throws Exception {
        joinRoom("3");
        joinRoom("4");

        launcher.background();
        // The process lifecycle reports the stop a moment after the last screen stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Arrays.asList(application.fileList()).containsAll(Arrays.asList("ROOM_3.json", "ROOM_4.json")));

        // A new process: no room in memory and the app not yet initialized.
        Field instance = ChatManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        UOLApplication.getInstance().setInitialized(false);
        List<Activity> screens = new AppLauncher(null).launch(15000, HomePhoneActivity.class);

        assertEquals(Arrays.asList("3", "4"), roomIds());
        Activity home = screens.get(screens.size() - 1);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        AppLauncher.idle(500);
        ListView menu = home.findViewById(R.id.menu_list);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i) instanceof RoomBean) {
                listed.add(((RoomBean) menu.getItemAtPosition(i)).getRoomNodeBean().getName());
            }
        }
        assertEquals(Arrays.asList("Amizade (1)", "Amizade (2)"), listed);
    }

    @Test
    public void crashAndTaskRemovalSaveRoomsAndTheCrashReachesThePreviousHandler() throws Exception {
        joinRoom("3");
        List<Throwable> handed = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, error) -> handed.add(error);
        // The app wraps the handler it found at its start.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppUolExceptionHandler);
        RuntimeException crash = new RuntimeException("crash");
        new AppUolExceptionHandler(previous).uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handed);
        assertTrue(Arrays.asList(application.fileList()).contains("ROOM_3.json"));

        application.deleteFile("ROOM_3.json");
        Intent started = shadowOf(application).getNextStartedService();
        while (started != null && !KillMonitorService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(application).getNextStartedService();
        }
        assertEquals("the launch started the kill monitor", KillMonitorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(KillMonitorService.class, started).create().startCommand(0, 1).get().onTaskRemoved(started);
        assertTrue(Arrays.asList(application.fileList()).contains("ROOM_3.json"));
    }

    @Test
    public void corruptSessionFileGivesNoRoomAndIsCleared() throws Exception {
        try (FileOutputStream out = application.openFileOutput("ROOM_9.json", 0)) {
            out.write("{\"roomId\": \"9\", \"status\": ".getBytes(StandardCharsets.UTF_8));
        }
        SessionModel model = KoinJavaComponent.get(SessionModel.class);
        assertTrue(model.getSessionRooms().isEmpty());

        UOLApplication.getInstance().setInitialized(false);
        new AppLauncher(null).launch(15000, HomePhoneActivity.class);
        assertTrue(roomIds().isEmpty());
        assertFalse(Arrays.toString(application.fileList()), Arrays.asList(application.fileList()).contains("ROOM_9.json"));
    }

    @Test
    public void leavingARoomKeepsTheOtherRoomsSaved() throws Exception {
        joinRoom("3");
        joinRoom("23");
        KoinJavaComponent.get(SessionModel.class).saveSessionRooms();
        String token = ChatManager.getInstance().getRoomTokenBean("3").getRoomToken();
        KoinJavaComponent.get(QuitModel.class).quitRoom("3", token, () -> Unit.INSTANCE);
        List<String> files = Arrays.asList(application.fileList());
        assertFalse(files.toString(), files.contains("ROOM_3.json"));
        assertTrue(files.toString(), files.contains("ROOM_23.json"));
    }

    /** Joins the room at the stand-in (with a ticket for the check) and registers it as the join screen does. */
    private void joinRoom(String nodeId) throws Exception {
        ObjectMapper mapper = KoinJavaComponent.get(ObjectMapper.class);
        String join = StandInServer.baseUrl() + "/v3/node/" + nodeId + "/join";
        NodeBean node = mapper.readValue(get(StandInServer.baseUrl() + "/v3/node/" + nodeId), NodeBean.class);
        String ticket = Base64.getEncoder().encodeToString((mapper.readTree(get(join)).get("timestamp").asText() + ":" + nodeId)
                .getBytes(StandardCharsets.UTF_8));
        HttpURLConnection post = (HttpURLConnection) new URL(join).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("nick=visitante&ticket=" + URLEncoder.encode(ticket, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String token;
        try (InputStream in = post.getInputStream()) {
            token = mapper.readTree(in).get("roomToken").asText();
        }
        LocalUserBean user = new LocalUserBean();
        user.setNick("visitante");
        ChatManager.getInstance().joinRoom(node, user, new BaseJoinRoomBean(token, null, null));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> roomIds() {
        List<String> ids = new ArrayList<>();
        for (RoomBean room : ChatManager.getInstance().getRooms()) {
            ids.add(room.getRoomId());
        }
        return ids;
    }
}
