package br.com.obnelia.batepapo.old.view.geolocation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.geo.GeoModel;
import br.com.obnelia.batepapo.model.singleton.geo.GeoSessionSingleton;
import br.com.obnelia.batepapo.old.model.business.geolocation.GeoManager;
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager;
import br.com.obnelia.batepapo.old.model.business.geolocation.NearbyInvitesService;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.config.ConfigActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.invite.InviteActivity;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.view.custom.BPSeekBar;
import br.com.obnelia.batepapo.view.geolocation.NearbyLoginOrBuy;
import br.com.obnelia.old.batepapo.model.business.geolocation.NearbyModel;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence;
import stub.server.AuthService;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two users at made-up positions find each other, invite and answer invites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class NearbyTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final AppLauncher launcher = new AppLauncher(null);
    private final Application app = RuntimeEnvironment.getApplication();
    /** The other devices' open invite streams. */
    private final List<BufferedReader> devices = new ArrayList<>();

    /** Each test is a new process: the location and invite singletons, which FreshProcess leaves, start empty. */
    @Before
    public void startServer() throws Exception {
        Field invites = InvitesManager.class.getDeclaredField("sInstance");
        invites.setAccessible(true);
        invites.set(null, null);
        GeoManager.sInstance = null;
        GeoSessionSingleton.INSTANCE.setLastInvitesLocation(null);
        GeoSessionSingleton.INSTANCE.setGeoSessionBean(null);
    }

    @Test
    public void nearbyListsTheOtherUserAtItsRange() throws Exception {
        at(-23.5505, -46.6333, "Ana");
        BufferedReader bia = stream("Bia", -23.5305, -46.6333); // 2.2 km north
        stream("Caio", -23.9505, -46.6333); // 44 km south, beyond the 10 km asked for
        stream("Dani", -23.5505, -46.6383); // 0.5 km west
        Activity nearby = nearby(home());
        assertEquals(NearbyActivity.class, nearby.getClass());
        // Without a token every user falls in the nearest one's range.
        assertEquals(Arrays.asList("Até 1 km de você", "Dani", "Bia"), listed(nearby));

        AppLauncher.tap(nearby, "Bia");
        AppLauncher.tap(nearby, "Convidar");
        Activity captcha = launcher.open(launcher.waitForNextActivity(nearby, 10000));
        RoomChatTest.solveMulticaptcha(captcha);
        Activity room = launcher.open(launcher.waitForNextActivity(captcha, 10000));
        assertEquals(RoomActivity.class, room.getClass());
        assertEquals("Sala de Ana", ChatManager.getInstance().getRooms().get(0).getRoomNodeBean().getName());
        sessionId(bia);
        String invite = bia.readLine();
        assertTrue(invite, invite.contains("\"sender\":\"Ana\""));
    }

    @Test
    public void refineIsRefusedWithoutTokenAndWidensTheSearchWithOne() throws Exception {
        at(-23.5505, -46.6333, "Ana");
        stream("Bia", -23.5305, -46.6333);
        stream("Caio", -23.9505, -46.6333);
        stream("Dani", -23.5505, -46.6383);
        NearbyActivity nearby = (NearbyActivity) nearby(home());
        AppLauncher.tap(nearby, "Filtrar");
        assertTrue(nearby.getSupportFragmentManager().findFragmentByTag(NearbyLoginOrBuy.tag) != null);
        assertEquals(Arrays.asList("Até 1 km de você", "Dani", "Bia"), listed(nearby));

        // The dialog's login, as a subscriber (made one by the test).
        AuthService.makeSubscriber("bruno");
        Dialog offer = ((DialogFragment) nearby.getSupportFragmentManager().findFragmentByTag(NearbyLoginOrBuy.tag)).getDialog();
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = launcher.open(launcher.waitForNextActivity(nearby, LoginWebviewActivity.class, 5000));
        assertNotNull(WebLogin.logIn(login, "bruno", "bruno-senha"));
        AppLauncher.idle(2000);
        assertTrue(AppSingleton.Companion.getInstance().hasToken());
        ((SeekBar) nearby.findViewById(R.id.bp_seekbar)).setProgress(50);
        AppLauncher.tap(nearby, "Filtrar");
        searched(nearby);
        // With a token each range is its own group.
        assertEquals(Arrays.asList("Até 1 km", "Dani", "Até 3 km", "Bia", "Até 45 km", "Caio"), listed(nearby));
    }

    @Test
    public void withoutPermissionLocationOrUsersTheScreenSaysSo() throws Exception {
        LocalUserBean user = new LocalUserBean();
        user.setNick("Ana");
        new UserSharedPersistence().saveLocalUser(user);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        Activity home = screens.get(screens.size() - 1);
        AppLauncher.tap(home, "Perto de você");
        Activity nearby = launcher.open(launcher.waitForNextActivity(home, 5000));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(nearby).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(texts(nearby).contains("Procurando pessoas..."));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppLauncher.tap(home, "Perto de você");
        nearby = launcher.open(launcher.waitForNextActivity(home, 5000));
        searched(nearby);
        assertTrue(texts(nearby).toString(), texts(nearby).contains("Não foi possível obter a localização."));

        fix(-23.5505, -46.6333);
        AppLauncher.tap(nearby, "Tentar de novo");
        searched(nearby);
        assertTrue(texts(nearby).toString(), texts(nearby).contains("Ninguém por perto."));

        AppLauncher.tap(nearby, "Configurações");
        assertEquals(ConfigActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekBarKeepsAStartingProgressAboveOneHundred() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seekBarMax, "200").addAttribute(R.attr.seekBarProgress, "150").build();
        assertEquals(150, new BPSeekBar(app, attrs).getProgress());
    }

    @Test
    public void aListenThatCannotConnectTellsTheClient() throws Exception {
        StandInServer.stop();
        List<Integer> told = new ArrayList<>();
        Intent bind = new Intent(app, NearbyInvitesService.class).putExtra(NearbyInvitesService.EXTRA_MESSENGER,
                new Messenger(new Handler(Looper.getMainLooper(), message -> told.add(message.what))));
        NearbyInvitesService service = Robolectric.buildService(NearbyInvitesService.class, bind).create().get();
        service.onBind(bind);
        service.startReceiveNearbyInvites("Ana", "-23.5505", "-46.6333");
        AppLauncher.idle(3000);
        assertEquals(Collections.singletonList(NearbyInvitesService.NearbyInvitesServiceMessages.MESSAGE_RECEIVE_INVITES_FAILED.ordinal()), told);
    }

    @Test
    public void streamBlocksParseAsSessionInviteOrNothing() {
        GeoModel model = KoinJavaComponent.get(GeoModel.class);
        assertEquals(NearbyModel.ParsedData.SessionId, model.parseType("{\"geoSessionId\":\"a1\"}"));
        assertEquals(NearbyModel.ParsedData.Invite, model.parseType("{\"guestsCount\":2,\"message\":\"m\",\"room\":{\"nodeId\":7},"
                + "\"senderId\":\"b2\",\"sender\":\"Bia\"}"));
        assertEquals(NearbyModel.ParsedData.None, model.parseType("{\"room\":{\"nodeId\":7}}"));
    }

    @Test
    public void inviteIsReceivedAndItsSenderBlocked() throws Exception {
        at(-23.5505, -46.6333, "Ana");
        BufferedReader bia = stream("Bia", -23.5305, -46.6333);
        String biaId = sessionId(bia);
        Activity home = home();
        String anaId = idNear("Bia", -23.5305, -46.6333, "Ana");
        invite(biaId, anaId);
        AppLauncher.idle(2000);

        Activity invites = invites(home);
        assertTrue(texts(invites).toString(), texts(invites).contains("Bia"));

        AppLauncher.tap(invites, "Bloquear");
        invite(biaId, anaId);
        AppLauncher.idle(2000);
        List<String> texts = texts(invites);
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Bia"));
        assertTrue(texts.contains("Desbloquear"));
    }

    @Test
    public void invitesAreHeardAtTheNewFixNotAtAnExpiredCachedOne() throws Exception {
        at(-23.5505, -46.6333, "Ana");
        // Where the device was an hour ago, 44 km south: past the config's five-minute cache.
        Location before = new Location(LocationManager.GPS_PROVIDER);
        before.setLatitude(-23.9505);
        before.setLongitude(-46.6333);
        before.setTime(System.currentTimeMillis() - 3600_000);
        GeoSessionSingleton.INSTANCE.setLastInvitesLocation(before);
        stream("Bia", -23.5305, -46.6333);
        home();
        idNear("Bia", -23.5305, -46.6333, "Ana");
    }

    @Test
    public void aSingleInviteListedAboveAGroupInviteShowsNoGroupText() throws Exception {
        at(-23.5505, -46.6333, "Ana");
        String biaId = sessionId(stream("Bia", -23.5305, -46.6333));
        String caioId = sessionId(stream("Caio", -23.5405, -46.6333));
        String daniId = sessionId(stream("Dani", -23.5505, -46.6383));
        Activity home = home();
        String anaId = idNear("Bia", -23.5305, -46.6333, "Ana");
        invite(biaId, anaId + "&guestId=" + caioId);
        AppLauncher.idle(2000);
        Activity invites = invites(home);
        String group = invites.getString(R.string.invite_group_description);
        assertEquals(texts(invites).toString(), 1, Collections.frequency(texts(invites), group));

        // Sorted by guests, Dani's single invite takes the row that showed Bia's group invite.
        invite(daniId, anaId);
        AppLauncher.idle(2000);
        List<String> texts = texts(invites);
        assertTrue(texts.toString(), texts.indexOf("Dani") < texts.indexOf("Bia"));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, group));
    }

    @Test
    public void acceptedInviteJoinsTheGeoRoom() throws Exception {
        at(-23.5505, -46.6333, "Ana");
        String biaId = sessionId(stream("Bia", -23.5305, -46.6333));
        Activity home = home();
        invite(biaId, idNear("Bia", -23.5305, -46.6333, "Ana"));
        AppLauncher.idle(2000);

        Activity invites = invites(home);
        AppLauncher.tap(invites, "Aceitar");
        Activity captcha = launcher.open(launcher.waitForNextActivity(invites, 10000));
        RoomChatTest.solveMulticaptcha(captcha);
        Activity room = launcher.open(launcher.waitForNextActivity(captcha, 10000));
        assertEquals(RoomActivity.class, room.getClass());
        assertEquals("Sala de Bia", ChatManager.getInstance().getRooms().get(0).getRoomNodeBean().getName());
    }

    @Test
    public void savedNickThatANearbyUserHoldsIsRefusedAtStart() throws Exception {
        at(-23.5505, -46.6333, "Bia");
        stream("Bia", -23.5305, -46.6333);
        DialogFragment refusal = (DialogFragment) ((HomePhoneActivity) home()).getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(Arrays.asList("Apelido recusado", "Este apelido não pode ser usado.", "OK", "Trocar apelido"),
                AppLauncher.visibleTexts(refusal.getDialog().getWindow().getDecorView()));
    }

    /** Opens the invites from the side menu's row, which shows the unread count. */
    private Activity invites(Activity home) throws Exception {
        ((ActionBarBaseActivity) home).getDrawerLayout().openDrawer(Gravity.LEFT, false);
        AppLauncher.idle(500);
        AppLauncher.tap(home, "1");
        Activity invites = launcher.open(launcher.waitForNextActivity(home, 5000));
        AppLauncher.idle(1500);
        assertEquals(InviteActivity.class, invites.getClass());
        return invites;
    }

    /** Launches the app up to home, where the device's GPS then gives its first fix. */
    private Activity home() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        fix(-23.5505, -46.6333);
        return screens.get(screens.size() - 1);
    }

    /** Opens nearby from home's item and lets its search run. */
    private Activity nearby(Activity home) throws Exception {
        AppLauncher.tap(home, "Perto de você");
        Activity nearby = launcher.open(launcher.waitForNextActivity(home, 5000));
        searched(nearby);
        return nearby;
    }

    /** Lets the screen's search end: its "Procurando pessoas..." goes, within 15 s. */
    private static void searched(Activity nearby) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; texts(nearby).contains("Procurando pessoas...") && System.currentTimeMillis() < end; ) {
            AppLauncher.idle(100);
        }
        AppLauncher.idle(300);
    }

    /** The range headers and nicks that the nearby list shows, in order. */
    private static List<String> listed(Activity nearby) {
        return AppLauncher.visibleTexts(nearby.findViewById(R.id.nearby_list));
    }

    /** Taps the list row that shows the text, as a user does. */
    private static List<String> texts(Activity activity) {
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The app's user: a saved nick, location allowed and the device at the given point. */
    private void at(double latitude, double longitude, String nick) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(latitude, longitude);
        LocalUserBean user = new LocalUserBean();
        user.setNick(nick);
        user.setNickColor("#336699");
        user.setGeoTagged(true);
        new UserSharedPersistence().saveLocalUser(user);
    }

    /** The device's GPS gives a fix at the point. */
    private void fix(double latitude, double longitude) throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        AppLauncher.idle(1000);
    }

    private static String sessionId(BufferedReader stream) throws Exception {
        Matcher m = Pattern.compile("\"geoSessionId\":\"([^\"]+)\"").matcher(stream.readLine());
        assertTrue(m.find());
        return m.group(1);
    }

    /** The id of the user with the nick that the other device finds near it. */
    private static String idNear(String device, double latitude, double longitude, String nick) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.baseUrl() + "/v4/geo?latitude=" + latitude
                + "&longitude=" + longitude + "&minDistance=10000").openConnection();
        connection.setRequestProperty("x-from-id", device);
        String json = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"nick\":\"" + nick + "\",\"id\":\"([^\"]+)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    /** The other device invites the guest, past the image captcha as its answer reads. */
    private static void invite(String senderId, String guestId) throws Exception {
        String get = new String(new URL(StandInServer.baseUrl() + "/v3/geo/create").openStream().readAllBytes(), StandardCharsets.UTF_8);
        String token = get.replaceAll(".*\"captchaToken\":\"([^\"]+)\".*", "$1");
        post("/v3/geo/create", "guestId=" + guestId + "&senderId=" + senderId + "&captchaToken=" + token
                + "&captchaText=" + StandInServer.rooms().captchaAnswer(token));
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Another device: opens its invite stream at the point. */
    private BufferedReader stream(String nick, double latitude, double longitude) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.baseUrl() + "/v3/geo").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("x-from-id", nick);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("nick=" + nick + "&latitude=" + latitude + "&longitude=" + longitude).getBytes(StandardCharsets.UTF_8));
        }
        devices.add(new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)));
        return devices.get(devices.size() - 1);
    }
}
