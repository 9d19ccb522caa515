package br.com.obnelia.batepapo.old.view.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.core.view.GravityCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.config.ConfigActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.old.view.search.SearchActivity;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.view.comparative.ComparativeActivity;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import okhttp3.WebSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home's side menu shows its sections (invites and private chats only when there are some,
 * the config's featured apps less this app itself) and opens search, settings, the VIP and login
 * screens and a featured app's store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class MenuTest {

    private final AppLauncher launcher = new AppLauncher(null);
    private final RoomChatTest rooms = new RoomChatTest();

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void menuShowsItsSectionsAndOpensSearchAndSettings() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        ActionBarBaseActivity home = (ActionBarBaseActivity) screens.get(screens.size() - 1);

        List<String> menu = openMenu(home);
        int start = menu.indexOf("Todas as salas") - 1;
        assertEquals(menu.toString(), Arrays.asList("Salas", "Todas as salas", "Buscar", "Pessoas por perto", "Seja VIP",
                "Entrar como assinante", "Salas em que estou", "Você não está em nenhuma sala", "Aplicativos", "Notícias",
                "Relatar erro", "Configurações", "Termos de uso"), menu.subList(start, start + 13));
        assertFalse(menu.contains("Convites") || menu.contains("Conversas reservadas") || menu.contains("Bate-papo (1)"));

        Activity search = launcher.tapToOpen(home, "Buscar");
        assertEquals(SearchActivity.class, search.getClass());
        // No query yet: neither results nor a message.
        assertFalse(AppLauncher.visibleTexts(search.getWindow().getDecorView()).contains(search.getString(R.string.search_room_empty)));

        openMenu(home);
        assertEquals(ConfigActivity.class, launcher.tapToOpen(home, "Configurações").getClass());
    }

    @Test
    public void vipLoginAndFeaturedAppEntriesOpenTheirScreens() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        ActionBarBaseActivity home = (ActionBarBaseActivity) screens.get(screens.size() - 1);
        openMenu(home);

        AppLauncher.tap(home, "Seja VIP");
        assertEquals(ComparativeActivity.class.getName(), launcher.waitForNextActivity(home, 3000).getComponent().getClassName());
        AppLauncher.tap(home, "Entrar como assinante");
        Intent login = launcher.waitForNextActivity(home, 3000);
        assertEquals(LoginWebviewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginWebviewActivity.LoginFlow.LOGIN_FLOW, login.getSerializableExtra("ARG_LOGIN_FLOW"));
        AppLauncher.tap(home, "Notícias");
        assertEquals("market://details?id=br.com.obnelia.noticias", launcher.waitForNextActivity(home, 3000).getDataString());
    }

    /** With a room open: home's menu lists it with its unread count, opens it and leaves it. */
    @Test
    public void sideMenuOpensAndLeavesAnOpenRoom() throws Exception {
        RoomActivity room = (RoomActivity) rooms.enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        WebSocket biaSocket = RoomChatTest.join(roomId, "Bia", bia);
        openMenu(room);
        ActionBarBaseActivity home = (ActionBarBaseActivity) rooms.launcher.tapToOpen(room, "Todas as salas");
        assertEquals(HomePhoneActivity.class, home.getClass());

        biaSocket.send("text=Oi%20Ana&private=false&recipient=");
        RoomChatTest.next(bia, "Oi Ana");
        AppLauncher.idle(500);
        List<String> menu = openMenu(home);
        int row = menu.indexOf("Política (1)");
        assertTrue(menu.toString(), row > 0 && menu.subList(row, row + 4).contains("1"));
        Activity reopened = rooms.launcher.tapToOpen(home, "Política (1)");
        assertEquals(RoomActivity.class, reopened.getClass());
        RoomChatTest.waitFor(reopened, "Oi Ana");

        openMenu(home);
        home.findViewById(R.id.app_menu_room_item_close).performClick();
        AppLauncher.idle(300);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            AppLauncher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sair");
        }
        assertTrue(RoomChatTest.next(bia, "LeaveRoomMessage").contains("\"nick\":\"Ana\""));
        assertEquals(0, ChatManager.getInstance().getRooms().size());
        assertTrue(openMenu(home).contains("Você não está em nenhuma sala"));
        biaSocket.close(1000, null);
    }

    /** Opens the drawer as the action bar's menu button does; returns the texts then shown. */
    public static List<String> openMenu(ActionBarBaseActivity activity) throws InterruptedException {
        activity.getDrawerLayout().openDrawer(GravityCompat.START, false);
        AppLauncher.idle(300);
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }
}
