package br.com.obnelia.batepapo.old.view.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.nick.BottomSheetColorFragment;
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.old.view.nick.NoDescriptionDialogFragment;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageChangeFragment;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import stub.server.AuthService;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A subscriber (made one by the test) creates a VIP nick in the VIP area: a nick shorter than
 * the config's minimum is refused first; the VIP service keeps it, and the area and the nick
 * screen's VIP tab (before a room) show it. A description saved from the area shows there too, and
 * on the VIP's card in a room, and one saved from the nick screen's no-description dialog reaches that
 * screen. The nick screen's no-description dialog and colour sheet come back
 * with what they showed when the screen is recreated. Home shows a token holder the VIP advertising.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class VipActivityTest {

    private final AppLauncher launcher = new AppLauncher(null);
    private Activity home;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void subscriberCreatesAVipNickThatTheAreaShows() throws Exception {
        VipActivity vip = openVipArea();
        // The nick colours are the VIP service's, which the start asks for with no token.
        assertEquals("#C62828", NickVipSingleton.getInstance().getNickColorList().get(0).getDescription());
        vip.getBind().vipActivityNick.performClick();
        Intent nickIntent = launcher.waitForNextActivity(vip, 3000);
        Activity nick = launcher.open(nickIntent);
        AppLauncher.idle(1000);
        EditText field = editText(nick.getWindow().getDecorView());
        field.setText("x");
        typingPause();
        List<String> shown = AppLauncher.visibleTexts(nick.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(nick.getString(R.string.vipNickValidation_min_error, 3)));

        field.setText("Bruno VIP");
        typingPause();
        AppLauncher.tap(nick, "Salvar");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(2000);
        assertTrue(nick.isFinishing());

        shadowOf(vip).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        AppLauncher.idle(500);
        assertEquals("Bruno VIP", vip.getBind().vipActivityNick.getText().toString());

        AppLauncher.tap(home, "PAPO SÉRIO");
        Activity level = launcher.open(launcher.waitForNextActivity(home, 3000));
        AppLauncher.idle(1500);
        AppLauncher.tap(level, "Política (1)");
        Activity nickScreen = launcher.open(launcher.waitForNextActivity(level, 3000));
        AppLauncher.idle(1500);
        assertTrue(AppLauncher.visibleTexts(nickScreen.getWindow().getDecorView()).contains("Bruno VIP"));
    }

    @Test
    public void subscriberSavesADescriptionThatTheAreaShows() throws Exception {
        VipActivity vip = openVipArea();
        AppLauncher.tap(vip, "Sobre mim");
        Intent editIntent = launcher.waitForNextActivity(vip, 3000);
        Activity edit = saveADescription(editIntent);
        assertTrue(edit.isFinishing());

        shadowOf(vip).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppLauncher.idle(500);
        assertTrue(AppLauncher.visibleTexts(vip.getWindow().getDecorView()).contains("Gosto de música"));
    }

    @Test
    public void aVipsDescriptionShowsOnItsCardInTheRoom() throws Exception {
        logIn();
        vipService("/user/nick", "{\"nickname\":\"Bruno VIP\",\"color\":{\"id\":1,\"description\":\"#C62828\"}}");
        vipService("/user/description", "{\"about\":\"Gosto de música\"}");
        RoomChatTest.waitForDna(false);
        AppLauncher.tap(home, "PAPO SÉRIO");
        Activity level = launcher.open(launcher.waitForNextActivity(home, 3000));
        AppLauncher.idle(1500);
        AppLauncher.tap(level, "Política (1)");
        Activity nick = launcher.open(launcher.waitForNextActivity(level, 3000));
        AppLauncher.idle(1500);
        nick.findViewById(R.id.create_nick_show_description_switch).performClick();
        AppLauncher.tap(nick, "Entrar");
        Activity captcha = launcher.open(launcher.waitForNextActivity(nick, 10000));
        RoomChatTest.solveMulticaptcha(captcha);
        RoomActivity room = (RoomActivity) launcher.open(launcher.waitForNextActivity(captcha, 10000));
        RoomChatTest.waitFor(room, "Bruno VIP");

        room.findViewById(R.id.userVip_icon).performClick();
        AppLauncher.idle(500);
        DialogFragment card = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(VipDialogFragment.VIP);
        List<String> shown = AppLauncher.visibleTexts(card.requireDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Gosto de música"));
    }

    @Test
    public void aDescriptionSavedFromTheNickScreensDialogLetsItsSwitchTurnOn() throws Exception {
        Activity nick = launcher.open(nickScreenOfAVip());
        AppLauncher.idle(1500);
        CompoundButton showDescription = nick.findViewById(R.id.create_nick_show_description_switch);
        showDescription.performClick();
        AppLauncher.idle(300);
        DialogFragment noDescription = (DialogFragment) ((FragmentActivity) nick).getSupportFragmentManager().findFragmentByTag(NoDescriptionDialogFragment.Companion.getTag());
        noDescription.requireView().findViewById(R.id.noDescriptionMessage).performClick();
        Intent editIntent = launcher.waitForNextActivity(nick, 3000);
        Activity edit = saveADescription(editIntent);
        shadowOf(nick).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppLauncher.idle(1500);
        showDescription.performClick();
        assertTrue(showDescription.isChecked());
    }

    @Test
    public void theNickScreensNoDescriptionDialogAndColourSheetComeBackWhenTheScreenIsRecreated() throws Exception {
        ActivityController<CreateNickActivity> nick = Robolectric.buildActivity(CreateNickActivity.class, nickScreenOfAVip()).setup();
        AppLauncher.idle(1500);
        View showDescription = nick.get().findViewById(R.id.create_nick_show_description_switch);
        showDescription.performClick();
        nick.recreate();
        AppLauncher.idle(500);
        DialogFragment noDescription = (DialogFragment) nick.get().getSupportFragmentManager().findFragmentByTag(NoDescriptionDialogFragment.Companion.getTag());
        assertEquals((int) (showDescription.getY() + 300), noDescription.requireDialog().getWindow().getAttributes().y);

        noDescription.dismiss();
        nick.get().findViewById(R.id.create_nick_color_choice_button).performClick();
        nick.recreate();
        AppLauncher.idle(500);
        DialogFragment sheet = null;
        for (Fragment shown : nick.get().getSupportFragmentManager().getFragments()) {
            sheet = shown instanceof BottomSheetColorFragment ? (DialogFragment) shown : sheet;
        }
        RecyclerView colours = sheet.requireDialog().findViewById(R.id.colorRecyclerView);
        assertEquals(NickVipSingleton.getInstance().getNickColorList().size(), colours.getAdapter().getItemCount());
    }

    /** Opens the description editor of the intent, types a description and saves it. */
    private Activity saveADescription(Intent editIntent) throws Exception {
        Activity edit = launcher.open(editIntent);
        AppLauncher.idle(1000);
        editText(edit.getWindow().getDecorView()).setText("Gosto de música");
        AppLauncher.tap(edit, "Salvar");
        AppLauncher.idle(2000);
        return edit;
    }

    /** Logs a VIP with a nick in and picks a room: the intent of the nick screen that opens. */
    private Intent nickScreenOfAVip() throws Exception {
        logIn();
        vipService("/user/nick", "{\"nickname\":\"Bruno VIP\",\"color\":{\"id\":1,\"description\":\"#C62828\"}}");
        AppLauncher.tap(home, "PAPO SÉRIO");
        Activity level = launcher.open(launcher.waitForNextActivity(home, 3000));
        AppLauncher.idle(1500);
        AppLauncher.tap(level, "Política (1)");
        return launcher.waitForNextActivity(level, 3000);
    }

    @Test
    public void theVipAdvertisingShowsOnHomeForATokenHolderAndOpensItsPage() throws Exception {
        logIn();
        View advertising = home.findViewById(R.id.advertising_container);
        assertEquals(View.GONE, advertising.getVisibility());
        launcher.background();
        assertEquals(home, launcher.foreground());
        AppLauncher.idle(500);
        assertEquals(View.VISIBLE, advertising.getVisibility());

        home.findViewById(R.id.advertising_image_view).performClick();
        assertEquals(StandInServer.baseUrl() + "/vip/", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, advertising.getVisibility());
    }

    /** Logs in a subscriber that the test made, from home's menu, and closes the login screen. */
    private void logIn() throws Exception {
        AuthService.makeSubscriber("bruno");
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        home = screens.get(screens.size() - 1);
        LoginWebviewActivity login = (LoginWebviewActivity) WebLogin.openFromMenu(launcher, home, "Entrar como assinante");
        WebLogin.logIn(login, "bruno", "bruno-senha");
        DialogFragment blockInfo = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(BlockMessageChangeFragment.Companion.getTAG());
        blockInfo.requireView().findViewById(R.id.block_change_ok_button).performClick();
        AppLauncher.idle(300);
    }

    /** What the VIP area saves, posted with the token the app holds. */
    private static void vipService(String path, String json) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        post.setRequestProperty("Authorization", "Bearer " + AppSingleton.Companion.getInstance().getToken());
        post.setRequestProperty("Content-Type", "application/json");
        post.setDoOutput(true);
        post.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** Logs in a subscriber that the test made and opens the VIP area from the menu. */
    private VipActivity openVipArea() throws Exception {
        logIn();
        VipActivity vip = (VipActivity) WebLogin.openFromMenu(launcher, home, "Área VIP");
        AppLauncher.idle(1000);
        return vip;
    }

    /** The screen checks a nick a second after typing stops. */
    private static void typingPause() throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppLauncher.idle(1500);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
