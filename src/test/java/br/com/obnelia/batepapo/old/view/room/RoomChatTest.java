package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;
import br.com.obnelia.batepapo.model.bean.room.message.MessageType;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.menu.MenuTest;
import br.com.obnelia.batepapo.old.view.room.mural.DisclosureNonSubscriberDialogFragment;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From home, a room, a nick, the check, join, chat with a second user, leave; two rooms at
 * once, a kick, and the rooms back with the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class RoomChatTest {

    public final AppLauncher launcher = new AppLauncher(null);
    /** Whether the join takes the silent DNA path (else the DNA check is off and the page shows). */
    boolean silent;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void nickCheckJoinChatAndLeave() throws Exception {
        Activity room = enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();

        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        WebSocket biaSocket = join(roomId, "Bia", bia);
        biaSocket.send("text=Oi%20Ana&private=false&recipient=");
        waitFor(room, "Oi Ana");

        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("Oi Bia");
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(next(bia, "\"body\":\"Oi Bia\"").contains("\"nick\":\"Ana\""));

        room.findViewById(R.id.user_list_close_room_button).performClick();
        AppLauncher.idle(300);
        AppLauncher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sair");
        assertTrue(next(bia, "LeaveRoomMessage").contains("\"nick\":\"Ana\""));
        assertEquals(0, ChatManager.getInstance().getRooms().size());
        biaSocket.close(1000, null);
    }

    @Test
    public void doneOnTheKeyboardLeavesTheTypedTextUnsent() throws Exception {
        Activity room = enter("Política (1)", "Ana");
        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("Oi Bia");
        compose.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Oi Bia", compose.getText().toString());
    }

    @Test
    public void privateTalkReachesOnlyTheSelectedUserAfterTheSocketDrops() throws Exception {
        RoomActivity room = (RoomActivity) enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        BlockingQueue<String> carla = new LinkedBlockingQueue<>();
        WebSocket biaSocket = join(roomId, "Bia", bia);
        WebSocket carlaSocket = join(roomId, "Carla", carla);
        waitFor(room, "Carla");

        StandInServer.rooms().drop("Ana");
        AppLauncher.idle(2500);
        biaSocket.send("text=voltou%3F&private=false&recipient=");
        waitFor(room, "voltou?");

        room.onHighlightClicked(ChatManager.getInstance().getRoomBean(roomId).getUser("Bia"));
        room.findViewById(R.id.user_list_talk_privately_checkbox).performClick();
        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("só para Bia");
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        String received = next(bia, "só para Bia");
        assertTrue(received, received.contains("\"private\":true") && received.contains("\"recipient\":\"Bia\""));
        compose.setText("para todos");
        room.findViewById(R.id.user_list_talk_privately_checkbox).performClick();
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        next(carla, "voltou?");
        String after = next(carla, "ChatMessage");
        assertTrue(after, after.contains("para todos") && after.contains("\"private\":false"));
        room.onTalkToEverybodyClicked(true);
        compose.setText("todos juntos");
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        String open = next(carla, "todos juntos");
        assertTrue(open, !open.contains("\"recipient\":\"Bia\""));
        biaSocket.close(1000, null);
        carlaSocket.close(1000, null);
    }

    @Test
    public void twoRoomsGetTheirOwnMessagesAndAKickClosesOnlyItsRoom() throws Exception {
        Activity first = enter("Política (1)", "Ana");
        String politics = ChatManager.getInstance().getRooms().get(0).getRoomId();
        MenuTest.openMenu((ActionBarBaseActivity) first);
        Activity nick = nickScreen(launcher.tapToOpen(first, "Todas as salas"), "PAPO SÉRIO", "Religião (1)");
        String religionId = ((NodeBean) nick.getIntent().getSerializableExtra("br.com.obnelia.batepapo.EXTRA_ROOM")).getNodeID();
        Activity religion = room(check(nick, "Ana"), "Ana");
        // The second room shows the disclosure to a user who is not logged in (the first, the mural).
        assertNotNull(((FragmentActivity) religion).getSupportFragmentManager().findFragmentByTag(DisclosureNonSubscriberDialogFragment.Companion.getTag()));
        BlockingQueue<String> carla = new LinkedBlockingQueue<>();
        WebSocket biaSocket = join(politics, "Bia", new LinkedBlockingQueue<>());
        WebSocket carlaSocket = join(religionId, "Carla", carla);
        biaSocket.send("text=sobre%20pol%C3%ADtica&private=false&recipient=");
        carlaSocket.send("text=sobre%20religi%C3%A3o&private=false&recipient=");
        waitFor(religion, "sobre religião");
        AppLauncher.idle(500);
        assertEquals("[sobre política]", bodies(politics).toString());
        assertFalse(bodies(religionId).contains("sobre política"));
        assertEquals(1, ChatManager.getInstance().getRoomBean(politics).getUnreadUserMessages());

        StandInServer.rooms().kick(religionId, "Ana", "Você foi retirado da sala.");
        assertTrue(next(carla, "LeaveRoomMessage").contains("\"nick\":\"Ana\""));
        AppLauncher.idle(500);
        boolean told = false;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            told |= shown instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) shown).getMessage()).startsWith("Você foi retirado da sala.");
        }
        assertTrue(told);
        AppLauncher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sair");
        assertEquals(1, ChatManager.getInstance().getRooms().size());
        biaSocket.send("text=ainda%20aqui&private=false&recipient=");
        AppLauncher.idle(1000);
        assertTrue(bodies(politics).contains("ainda aqui"));
        biaSocket.close(1000, null);
        carlaSocket.close(1000, null);
    }

    @Test
    public void roomsReconnectOnlyOnceTheNetworkReturns() throws Exception {
        Activity room = enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        WebSocket biaSocket = join(roomId, "Bia", new LinkedBlockingQueue<>());
        waitFor(room, "Bia");
        ConnectivityManager network = room.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandInServer.rooms().drop("Ana");
        AppLauncher.idle(2500);
        biaSocket.send("text=sem%20rede&private=false&recipient=");
        AppLauncher.idle(1000);
        assertFalse(bodies(roomId).contains("sem rede"));

        shadowOf(network).setActiveNetworkInfo(online);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppLauncher.idle(2500);
        biaSocket.send("text=com%20rede&private=false&recipient=");
        waitFor(room, "com rede");
        biaSocket.close(1000, null);
    }

    /** From home to the room screen: the level, the upsell skipped, the nick, the check. */
    public Activity enter(String roomName, String nickName) throws Exception {
        return room(check(nickScreen(home(), "PAPO SÉRIO", roomName), nickName), nickName);
    }

    /** The app started up to home, the DNA route fixed. */
    public Activity home() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        waitForDna(silent);
        return screens.get(screens.size() - 1);
    }

    /** From a screen that lists the theme to the room's nick screen, the upsell skipped if it shows. */
    public Activity nickScreen(Activity from, String theme, String roomName) throws Exception {
        Activity level = launcher.tapToOpen(from, theme);
        Intent onboard = launcher.waitForNextActivity(level, 3000);
        if (onboard != null) {
            AppLauncher.tap(launcher.open(onboard), "Pular");
        }
        return launcher.tapToOpen(level, roomName);
    }

    /** The nick typed and entered: the security check's screen that opens. */
    public Activity check(Activity nick, String nickName) throws Exception {
        ((EditText) nick.findViewById(R.id.create_nick_edittext)).setText(nickName);
        AppLauncher.tap(nick, "Entrar");
        return launcher.open(launcher.waitForNextActivity(nick, 10000));
    }

    /** The check passed, silently or on the multicaptcha page: the room's screen. */
    public Activity room(Activity check, String nickName) throws Exception {
        if (!silent) solveMulticaptcha(check);
        Activity room = launcher.open(launcher.waitForNextActivity(check, 10000));
        assertEquals(RoomActivity.class, room.getClass());
        waitFor(room, nickName);
        return room;
    }

    private static List<String> bodies(String roomId) {
        List<String> bodies = new ArrayList<>();
        for (ChatMessageBean message : ChatManager.getInstance().getRoomBean(roomId).getMessages()) {
            if (message.getMessageType() == MessageType.ChatMessage) bodies.add(message.getBody());
        }
        return bodies;
    }

    /** Waits for the device's DNA (silent), or turns the DNA check off, so the route is fixed. */
    public static void waitForDna(boolean silent) throws InterruptedException {
        AppSingleton app = AppSingleton.Companion.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (silent && !app.hasDna()) {
            assertTrue("no DNA", System.currentTimeMillis() < end);
            // The device's wifi scan ends (no network near), as the DNA's device information waits for.
            shadowOf((WifiManager) app.getAppContext().getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
            app.getAppContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppLauncher.idle(200);
        }
        app.getRemoteConfigBean().getDnaConfigBean().setEnabled(silent);
    }

    /** What the multicaptcha page does once solved: it logs its token on the console. */
    public static void solveMulticaptcha(Activity captcha) throws Exception {
        WebView page = captcha.findViewById(R.id.multicaptcha_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        String logged = html.replaceAll("(?s).*console.log\\('([^']+)'\\).*", "$1");
        shadowOf(page).getWebChromeClient().onConsoleMessage(new ConsoleMessage(logged, url, 1, ConsoleMessage.MessageLevel.LOG));
    }

    /** A second user: joins through the image captcha, as its answer reads, then opens the chat. */
    public static WebSocket join(String roomId, String nick, BlockingQueue<String> received) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String base = StandInServer.baseUrl();
        String token = http.newCall(new Request.Builder().url(base + "/v3/node/" + roomId + "/join").build())
                .execute().body().string().replaceAll(".*\"captchaToken\":\"([^\"]+)\".*", "$1");
        FormBody form = new FormBody.Builder().add("nick", nick).add("color", "#336699").add("captchaToken", token)
                .add("captchaText", StandInServer.rooms().captchaAnswer(token)).build();
        String joined = http.newCall(new Request.Builder().url(base + "/v3/node/" + roomId + "/join").post(form).build())
                .execute().body().string();
        String roomToken = joined.replaceAll(".*\"roomToken\":\"([^\"]+)\".*", "$1");
        String chat = "ws://127.0.0.1:" + (Integer.parseInt(base.replaceAll(".*:", "")) + 1) + "/v2/websocket?bpId=1";
        return http.newWebSocket(new Request.Builder().url(chat).header("Cookie", "BPWS_TOKEN_1=" + roomToken).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }
                });
    }

    /** The next message received that holds part, within five seconds. */
    public static String next(BlockingQueue<String> received, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            AppLauncher.idle(50);
            String message = received.poll(50, TimeUnit.MILLISECONDS);
            if (message != null && message.contains(part)) return message;
        }
        throw new AssertionError("no message with " + part);
    }

    public static void waitFor(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!AppLauncher.visibleTexts(activity.getWindow().getDecorView()).toString().contains(text)) {
            assertTrue(text + " not in " + AppLauncher.visibleTexts(activity.getWindow().getDecorView()),
                    System.currentTimeMillis() < end);
            AppLauncher.idle(100);
        }
    }
}
