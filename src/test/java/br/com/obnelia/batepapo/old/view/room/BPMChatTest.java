package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.old.utils.UtilsFile;
import br.com.obnelia.batepapo.model.business.subscriber.SubscriberIntentService;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoActivity;
import br.com.obnelia.batepapo.old.view.room.denounce.DenounceTermsOfUseActivity;
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean;
import br.com.obnelia.batepapo.old.view.bpm.BPMVideoActivity;
import br.com.obnelia.batepapo.old.view.bpm.VideoReleasedFragment;
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment;
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetUploadFragment;
import br.com.obnelia.batepapo.old.view.menu.MenuTest;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.start.StandInServerRule;
import io.socket.client.IO;
import io.socket.client.Socket;
import stub.server.AuthService;
import stub.server.MediaService;
import stub.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From a joined room, Ana invites Bia (a plain client of the stand-in), a message each
 * way, a photo each way, the photo limit from the subscription status; Ana invited by Bia; the
 * private chat in the side menu; a subscriber's status; a video call's offer, answer, media toggles and end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class BPMChatTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();
    private Socket other;

    @Before
    public void startServer() throws Exception {
        // Animations off, as on a test device: the paused looper would otherwise run the invite's
        // two-minute countdown animation to its end, and the clock with it, as the chat opens.
        android.animation.ValueAnimator.setDurationScale(0f);
    }

    @After
    public void stop() throws Exception {
        if (other != null) other.close();
        SignalingManager.INSTANCE.sendQuitAllBPMRooms();
        SignalingManager.INSTANCE.closeSignaling();
        AppLauncher.idle(500);
    }

    /** Runs the main looper, its clock going with the wall clock, until the condition holds. */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            } catch (NullPointerException e) {
                // The host's legacy graphics have no ImageDecoder for a file (a device has): the
                // bubble of a photo sent shows no picture here, the rest goes on.
                if (!"decodeDrawableImpl".equals(e.getStackTrace()[0].getMethodName())) throw e;
            }
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The room the last invite was sent from. */
    static Activity room;

    /** Ana in a room invites Bia from its user list; returns the private chat and the token Bia was sent. */
    static Activity inviteAndOpen(AppLauncher launcher, String[] guestToken) throws Exception {
        return inviteAndOpen(new RoomChatTest().enter("Política (1)", "Ana"), launcher, guestToken);
    }

    /** The same from a room Ana is in already. */
    static Activity inviteAndOpen(Activity room, AppLauncher launcher, String[] guestToken) throws Exception {
        BPMChatTest.room = room;
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        okhttp3.WebSocket biaSocket = RoomChatTest.join(roomId, "Bia", bia);
        RoomChatTest.next(bia, "Bia");
        AppLauncher.tap(room, "Usuários");
        View[] icon = new View[1];
        await(() -> (icon[0] = inviteIcon(room.getWindow().getDecorView(), "Bia")) != null, "Bia is in the user list");
        icon[0].performClick();
        String invite = RoomChatTest.next(bia, "\"recipient\":\"Bia\"");
        biaSocket.close(1000, null);
        guestToken[0] = invite.replaceAll("(?s).*(eyJ[\\w-]+\\.[\\w-]+\\.[\\w-]+).*", "$1");
        Intent next = launcher.waitForNextActivity(room, 5000);
        assertNotNull("the private chat opens", next);
        return launcher.open(next);
    }

    /** The invite icon on the user list's row of the nick. */
    static View inviteIcon(View view, String nick) {
        View name = view.findViewById(R.id.user_name);
        View icon = view.findViewById(R.id.bpmInviteRoom_icon);
        if (name instanceof TextView && nick.contentEquals(((TextView) name).getText()) && icon != null
                && icon.getParent() == view) {
            return icon;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inviteIcon(((ViewGroup) view).getChildAt(i), nick);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The invited user's side: joins the private room with the token it was sent. */
    static Socket join(String token, String nick, BlockingQueue<String> received, String... events) throws Exception {
        IO.Options options = new IO.Options();
        options.query = "token=" + token;
        options.forceNew = true;
        Socket socket = IO.socket(StandInServer.baseUrl(), options);
        for (String event : events) {
            socket.on(event, args -> received.add(event + " " + args[0]));
        }
        socket.connect();
        socket.emit("createOrJoin", new JSONObject().put("token", token).put("sender", nick));
        return socket;
    }

    @Test
    public void inviteAcceptedAndAMessageEachWay() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        Room room = SignalingManager.INSTANCE.ofRoom(roomName);
        await(room::getCreatedOrJoined, "the host's private room is created");

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined", "userMessage");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the host hears that the invite was accepted");

        ((EditText) chat.findViewById(R.id.bpmMessageField)).setText("oi bia");
        chat.findViewById(R.id.bpmSendMessageIcon).performClick();
        String message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the invited user gets the message", message);
        assertEquals("oi bia", new JSONObject(message.substring("userMessage ".length())).getJSONObject("body").getString("text"));

        other.emit("userMessage", new JSONObject().put("room", roomName).put("sender", "Bia")
                .put("body", new JSONObject().put("text", "oi ana")));
        await(() -> AppLauncher.visibleTexts(chat.getWindow().getDecorView()).contains("oi ana"), "the host sees the answer");

        // Without a login, the free use of the private chat ends after the config's free-usage-time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        await(() -> ((androidx.fragment.app.FragmentActivity) chat).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof br.com.obnelia.batepapo.view.bpmfreeusage.BPMFreeUsageFragment), "the free-usage dialog shows");

        other.emit("quit", new JSONObject().put("room", roomName).put("sender", "Bia"));
        await(room::getOtherUserQuited, "the host hears that Bia left");
    }

    /** The next event received that starts with the name, the main looper running meanwhile. */
    static String next(BlockingQueue<String> received, String name) throws InterruptedException {
        String[] event = new String[1];
        await(() -> event[0] != null || (event[0] = received.poll()) != null && (event[0].startsWith(name) || (event[0] = null) != null),
                name + " received");
        return event[0];
    }

    /** A plain HTTP call of the invited user's side; returns the answer's body. */
    static String http(String method, String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void photoOfTheOtherStoredEncryptedAndShownDecrypted() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");

        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        JSONObject upload = new JSONObject(http("GET", StandInServer.baseUrl() + "/media/upload-url/?token=" + token[0], null));
        String img = upload.getString("img");
        http("PUT", upload.getString("url"), photo);
        byte[] stored = MediaService.stored(roomName, img);
        assertEquals(photo.length, stored.length);
        assertFalse("the store keeps the photo only encrypted", Arrays.equals(photo, stored));

        other.emit("imageup", new JSONObject().put("room", roomName).put("sender", "Bia").put("img", img));
        await(() -> chat.findViewById(R.id.bpm_left_image_item_balloon) != null, "the photo's balloon shows");
        chat.findViewById(R.id.bpm_left_image_item_balloon).performClick();
        File shown = new File(UtilsFile.Companion.dirBPMPhotos(roomName), img + ".jpg");
        await(shown::exists, "the host downloads the photo and decrypts it with the secret of imagedown");
        assertArrayEquals(photo, Files.readAllBytes(shown.toPath()));
        await(() -> chat.findViewById(R.id.bpm_left_image_item_balloon).hasOnClickListeners(), "the decrypted photo shows");
        chat.findViewById(R.id.bpm_left_image_item_balloon).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(BPMPhotoActivity.class.getName(), opened.getComponent().getClassName());
        // Its report action opens the report flow with the photo (not laid out: the host can't decode it for the pager).
        Activity viewer = org.robolectric.Robolectric.buildActivity(BPMPhotoActivity.class, opened).create().start().resume().get();
        AppLauncher.idle(500);
        org.robolectric.Shadows.shadowOf(viewer).clickMenuItem(R.id.action_denounce);
        Intent report = org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(DenounceTermsOfUseActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(shown.getAbsolutePath(), ((DenounceMessageDataBean) report.getSerializableExtra(
                "br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED")).getPathFile());
    }
    @Test
    public void photoSentFromTheAppIsStoredEncryptedAndTheOtherDecryptsIt() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined", "imageup", "imagedown");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");

        chat.findViewById(R.id.bpmGallery).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picked = new File(chat.getCacheDir(), "picked.jpg");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff0000);
        javax.imageio.ImageIO.write(image, "jpg", picked);
        org.robolectric.Shadows.shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) chat).getSupportFragmentManager();
        BottomSheetUploadFragment[] sheet = new BottomSheetUploadFragment[1];
        await(() -> (sheet[0] = (BottomSheetUploadFragment) fragments.getFragments().stream()
                .filter(f -> f instanceof BottomSheetUploadFragment).findFirst().orElse(null)) != null, "the send sheet shows the photo");
        sheet[0].getDialog().findViewById(R.id.bottomSheetSendButton).performClick();

        String up = next(received, "imageup");
        JSONObject imageUp = new JSONObject(up.substring("imageup ".length()));
        assertEquals("Ana", imageUp.getString("sender"));
        String img = imageUp.getString("img");
        other.emit("imagedown", new JSONObject().put("room", roomName).put("sender", "Bia").put("img", img));
        String down = next(received, "imagedown");
        String[] secret = new JSONObject(down.substring("imagedown ".length())).getString("secret").split(":");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(secret[0].getBytes("UTF-8"), "AES"),
                new javax.crypto.spec.IvParameterSpec(secret[1].getBytes("UTF-8")));
        byte[] sent = Files.readAllBytes(new File(UtilsFile.Companion.dirBPMPhotos(roomName), img + ".jpg").toPath());
        assertArrayEquals(sent, cipher.doFinal(MediaService.stored(roomName, img)));
        assertFalse(Arrays.equals(sent, MediaService.stored(roomName, img)));
        await(() -> SignalingManager.INSTANCE.ofRoom(roomName).getCounterPhotosSent() == 1, "the app counts the photo sent");
    }

    /** The subscription status (unpaid here) and the photos already stored give the limit: past it, the login sheet. */
    @Test
    public void photosPastTheFreeLimitAskForLogin() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        Room room = SignalingManager.INSTANCE.ofRoom(roomName);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");
        for (int i = 0; i < 2; i++) {  // Ana's photos stored before
            JSONObject upload = new JSONObject(http("GET", StandInServer.baseUrl() + "/media/upload-url/?token=" + room.getToken(), null));
            http("PUT", upload.getString("url"), new byte[] {1, 2, 3});
        }
        Intent status = null;
        for (Intent started; (started = org.robolectric.Shadows.shadowOf(chat.getApplication()).getNextStartedService()) != null; ) {
            if (SubscriberIntentService.class.getName().equals(started.getComponent().getClassName())) status = started;
        }
        assertNotNull("the private chat asks for the user's subscription status", status);
        org.robolectric.Robolectric.buildIntentService(SubscriberIntentService.class, status).create().handleIntent();
        await(() -> room.getCounterPhotosSent() == 2, "the status counts the photos stored");
        assertFalse(room.getSubscriber());
        assertFalse(room.limitationCheckAvailable());

        while (org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity() != null) ;
        chat.findViewById(R.id.bpmGallery).performClick();
        assertEquals(null, org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        await(() -> ((androidx.fragment.app.FragmentActivity) chat).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BottomSheetLoginFragment), "the login sheet shows instead of the picker");
    }

    /** The camera denied, storage granted: the camera's tap asks for the camera before any capture. */
    @Test
    public void cameraDeniedIsAskedForBeforeTheCapture() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined");
        next(received, "joined");
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");
        org.robolectric.Shadows.shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        while (org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity() != null) ;
        chat.findViewById(R.id.bpmPhotoCamera).performClick();
        AppLauncher.idle(300);
        assertEquals(null, org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        assertTrue(AppLauncher.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(chat.getString(R.string.bpmPhotoAlertPermissionTitle)));
    }

    /** A subscriber logged in from the room: the status gives the subscriber's photo limit, and no free-usage timer runs. */
    @Test
    public void subscribersStatusLiftsThePhotoLimitAndTheFreeUsageTimer() throws Exception {
        AuthService.makeSubscriber("bruno");
        AppLauncher launcher = new AppLauncher(null);
        Activity inRoom = new RoomChatTest().enter("Política (1)", "Ana");
        assertNotNull(WebLogin.logIn(WebLogin.openFromMenu(launcher, inRoom, "Entrar como assinante"), "bruno", "bruno-senha"));
        String[] token = new String[1];
        Activity chat = inviteAndOpen(inRoom, launcher, token);
        Room room = SignalingManager.INSTANCE.ofRoom(Room.Companion.extractJWT(token[0]).getRoom());
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined");
        next(received, "joined");
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");
        for (int i = 0; i < 2; i++) {  // as many photos stored as an unpaid user may send
            JSONObject upload = new JSONObject(http("GET", StandInServer.baseUrl() + "/media/upload-url/?token=" + room.getToken(), null));
            http("PUT", upload.getString("url"), new byte[] {1, 2, 3});
        }
        for (Intent started; (started = org.robolectric.Shadows.shadowOf(chat.getApplication()).getNextStartedService()) != null; ) {
            if (started.hasExtra(SubscriberIntentService.PARAM_BPM_ROOM)) {
                org.robolectric.Robolectric.buildIntentService(SubscriberIntentService.class, started).create().handleIntent();
            }
        }
        await(() -> room.getSubscriber() && room.getCounterPhotosSent() == 2, "the status answers subscriber, with the photos stored");
        chat.findViewById(R.id.bpmGallery).performClick();
        assertEquals(Intent.ACTION_CHOOSER, org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent.getAction());

        org.robolectric.shadows.ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        AppLauncher.idle(300);
        assertFalse(((androidx.fragment.app.FragmentActivity) chat).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof br.com.obnelia.batepapo.view.bpmfreeusage.BPMFreeUsageFragment));
    }

    /** Bia invites Ana in the room: Ana refuses a first invite and accepts a second, which opens the private chat. */
    @Test
    public void inviteReceivedInTheRoomRefusedThenAccepted() throws Exception {
        AppLauncher launcher = new AppLauncher(null);
        Activity room = new RoomChatTest().enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        okhttp3.WebSocket biaSocket = RoomChatTest.join(roomId, "Bia", bia);
        RoomChatTest.next(bia, "Bia");

        JSONObject refused = new JSONObject(http("POST", StandInServer.baseUrl() + "/credential/invite",
                new JSONObject().put("id", roomId).put("i", "Bia").put("u", "Ana").toString().getBytes("UTF-8")));
        biaSocket.send("text=" + refused.getString("u") + "&private=true&recipient=Ana&bpm=true");
        await(() -> room.findViewById(R.id.bpmRefuseButton) != null, "the invite shows in the room");
        room.findViewById(R.id.bpmRefuseButton).performClick();
        await(() -> AppLauncher.visibleTexts(room.getWindow().getDecorView()).contains("Bia recusou ou o convite expirou"), "the invite is answered");
        assertEquals(BPMRoomState.INVITE_CANCELED, SignalingManager.INSTANCE.ofRoom(refused.getString("room")).getState());

        JSONObject invite = new JSONObject(http("POST", StandInServer.baseUrl() + "/credential/invite",
                new JSONObject().put("id", roomId).put("i", "Bia").put("u", "Ana").toString().getBytes("UTF-8")));
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(invite.getString("i"), "Bia", received, "created", "otherUserJoined", "userMessage");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("created"));
        biaSocket.send("text=" + invite.getString("u") + "&private=true&recipient=Ana&bpm=true");
        await(() -> room.findViewById(R.id.bpmAcceptButton) != null, "the second invite shows");
        room.findViewById(R.id.bpmAcceptButton).performClick();
        biaSocket.close(1000, null);
        Intent next = launcher.waitForNextActivity(room, 5000);
        assertEquals(BPMActivity.class.getName(), next.getComponent().getClassName());
        Activity chat = launcher.open(next);
        assertTrue(next(received, "otherUserJoined").contains("Ana"));

        other.emit("userMessage", new JSONObject().put("room", invite.getString("room")).put("sender", "Bia")
                .put("body", new JSONObject().put("text", "oi ana")));
        await(() -> AppLauncher.visibleTexts(chat.getWindow().getDecorView()).contains("oi ana"), "the invited user sees the host's message");
    }

    /** The private chat in the side menu, opened and left from there. */
    @Test
    public void sideMenuOpensAndLeavesThePrivateChat() throws Exception {
        String[] token = new String[1];
        AppLauncher launcher = new AppLauncher(null);
        Activity chat = inviteAndOpen(launcher, token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined", "quit");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");

        MenuTest.openMenu((ActionBarBaseActivity) room);
        ActionBarBaseActivity from = (ActionBarBaseActivity) launcher.tapToOpen(room, "Todas as salas");
        java.util.List<String> menu = MenuTest.openMenu(from);
        int row = menu.indexOf("Conversas reservadas");
        assertTrue(menu.toString(), row >= 0 && menu.subList(row, row + 3).containsAll(Arrays.asList("Bia", "Você é Ana")));
        while (org.robolectric.Shadows.shadowOf(from).getNextStartedActivity() != null) ;
        from.findViewById(R.id.menu_bpm_item).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(BPMActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(roomName, opened.getStringExtra(br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants.INSTANCE.getExtraRoom()));

        MenuTest.openMenu(from);
        from.findViewById(R.id.app_menu_bpm_item_close).performClick();
        AppLauncher.idle(300);
        AppLauncher.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sair");
        assertTrue(next(received, "quit").contains("Ana"));
        assertEquals(BPMRoomState.BPM_ROOM_CLOSED, SignalingManager.INSTANCE.ofRoom(roomName).getState());
        assertFalse(MenuTest.openMenu(from).contains("Conversas reservadas"));
    }

    /** Ana starts a video call, Bia (the other peer, through signalling) answers, each one's media toggle reaches the other, and Ana's end of the call reaches Bia. */
    @Test
    public void videoCallOfferAnswerAndMediaToggles() throws Exception {
        String[] token = new String[1];
        AppLauncher launcher = new AppLauncher(null);
        Activity chat = inviteAndOpen(launcher, token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        Room room = SignalingManager.INSTANCE.ofRoom(roomName);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined", "offer", "toggleOtherUserMedia", "quitCall");
        next(received, "joined");
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");

        org.robolectric.Shadows.shadowOf(chat.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        AppLauncher.tap(chat, "Vídeo");
        Intent video = launcher.waitForNextActivity(chat, 5000);
        assertEquals(BPMVideoActivity.class.getName(), video.getComponent().getClassName());
        androidx.fragment.app.FragmentActivity call = (androidx.fragment.app.FragmentActivity) launcher.open(video);
        call.findViewById(R.id.bpmVideoPreviewStartButton).performClick();
        JSONObject offer = new JSONObject(next(received, "offer").substring("offer ".length())).getJSONObject("offer");
        assertEquals("offer", offer.getString("type"));
        other.emit("answer", new JSONObject().put("room", roomName).put("sender", "Bia")
                .put("answer", new JSONObject().put("type", "answer").put("sdp", offer.getString("sdp"))));
        await(() -> call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoReleasedFragment),
                "the call starts once Bia answers");

        call.findViewById(R.id.bpmVideoReleased_panelCameraButton).performClick();
        JSONObject toggle = new JSONObject(next(received, "toggleOtherUserMedia").substring("toggleOtherUserMedia ".length()));
        assertEquals("Video", toggle.getString("media"));
        assertFalse(toggle.getBoolean("status"));
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        other.emit("toggleUserMedia", new JSONObject().put("room", roomName).put("sender", "Bia")
                .put("media", "Audio").put("status", false).put("broadcast", true));
        await(() -> !room.getOtherUserMicrophoneOn() && org.robolectric.shadows.ShadowToast.shownToastCount() > toasts,
                "Ana is shown that Bia turned her microphone off");

        call.findViewById(R.id.bpmVideoToolbarCloseButton).performClick();
        launcher.destroyFinished();
        JSONObject quit = new JSONObject(next(received, "quitCall").substring("quitCall ".length()));
        assertEquals("Ana", quit.getString("sender"));
        assertEquals(roomName, quit.getString("room"));
    }
}
