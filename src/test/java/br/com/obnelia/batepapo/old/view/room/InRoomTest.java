package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage;
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.model.business.room.emotes.EmotesManager;
import br.com.obnelia.batepapo.old.view.emoticon.EmoticonsViewController;
import br.com.obnelia.batepapo.old.view.room.block.BlockLimitFragment;
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageChangeFragment;
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageFragment;
import br.com.obnelia.batepapo.old.view.room.denounce.DenounceFeedbackActivity;
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment;
import br.com.obnelia.batepapo.old.view.room.mural.DisclosureSubscriberDialogFragment;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import br.com.obnelia.batepapo.old.view.vip.VipNickActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.old.view.blockedmenu.BlockedMenuView;
import stub.server.AuthService;
import okhttp3.WebSocket;
import stub.server.DenounceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Inside a joined room: emoticons and emotes, blocking users and texts, reporting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = br.com.obnelia.batepapo.start.ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class InRoomTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final RoomChatTest rooms = new RoomChatTest();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private RoomActivity room;
    private WebSocket bia;

    @After
    public void stop() {
        if (bia != null) bia.close(1000, null);
    }

    @Test
    public void emojiLandsInTheComposeBoxAndAnEmoteWithoutSubscriberAsksForLogin() throws Exception {
        enterWithBia();
        View popup = openEmoticons();
        ((TabLayout) popup.findViewById(R.id.emoticons_tabs)).getTabAt(1).select();
        TextView emoji = (TextView) first(laidOut(popup).findViewById(R.id.emoticons_pager), TextView.class);
        emoji.performClick();
        assertEquals(emoji.getText().toString(), ((EditText) room.findViewById(R.id.compose_message_edit)).getText().toString());

        ((TabLayout) popup.findViewById(R.id.emoticons_tabs)).getTabAt(0).select();
        laidOut(popup).findViewById(R.id.emoticons_pager).findViewById(R.id.emoteAnimated).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.emoteContainerBackground).getVisibility());
        AppLauncher.idle(500);
        assertFalse(received.toString().contains("BPSpriteMessage"));
        popup.findViewById(R.id.emoteContainerLoginButton).performClick();
        AppLauncher.idle(500);
        for (Fragment shown : room.getSupportFragmentManager().getFragments()) {
            if (shown instanceof BottomSheetLoginFragment) {
                ((BottomSheetLoginFragment) shown).requireDialog().findViewById(R.id.bpmLoginEntryButton).performClick();
            }
        }
        assertNotNull(rooms.launcher.waitForNextActivity(room, LoginWebviewActivity.class, 3000));
    }

    @Test
    public void anEmojiReplacesOnlyTheTextSelectedBackwards() throws Exception {
        enterWithBia();
        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("oi oi");
        compose.setSelection(5, 3);  // the second "oi", selected from its end
        View popup = openEmoticons();
        ((TabLayout) popup.findViewById(R.id.emoticons_tabs)).getTabAt(1).select();
        TextView emoji = (TextView) first(laidOut(popup).findViewById(R.id.emoticons_pager), TextView.class);
        emoji.performClick();
        assertEquals("oi " + emoji.getText(), compose.getText().toString());
    }

    @Test
    public void emotesThatFailedToLoadShowTheErrorAndLoadAgainOnRetry() throws Exception {
        enterWithBia();
        EmotesManager.INSTANCE.getListEmotesUrls().clear();
        room.getMComposeMessageFragment().mEmoticonsController = new EmoticonsViewController(room,
                room.getMComposeMessageFragment().requireView(), new android.widget.FrameLayout(room), roomId(), room.getMComposeMessageFragment());
        View popup = openEmoticons();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.emoteLoadError).getVisibility());
        popup.findViewById(R.id.emoteLoadErrorButton).performClick();
        AppLauncher.idle(1500);
        assertEquals(View.GONE, popup.findViewById(R.id.emoteLoadError).getVisibility());
        assertEquals(3, EmotesManager.INSTANCE.getListEmotesUrls().size());
    }

    @Test
    public void blockedUserAndBlockedTextsAreNotShownUpToTheLimit() throws Exception {
        enterWithBia();
        say(bia, "oi Ana");
        options("oi Ana").findViewById(R.id.roomBottomSheetItemIgnore).performClick();
        AppLauncher.idle(1000);
        assertTrue(ChatManager.getInstance().getRoomBean(roomId()).getUser("Bia").isUserBlocked());
        WebSocket carla = RoomChatTest.join(roomId(), "Carla", new LinkedBlockingQueue<>());
        say(bia, "ainda aqui");
        say(carla, "compre agora");
        assertFalse(shown("ainda aqui"));

        blockText("compre agora", BlockMessageFragment.Companion.getTag(), R.id.block_message_ok_button);
        say(carla, "COMPRE AGORA");
        say(carla, "fim");
        assertFalse(shown("COMPRE AGORA"));
        assertEquals("compre agora", ChatManager.getInstance().getRoomBean(roomId()).getBlockedMessages().get(0).getMessage());

        BlockMessageModelContract model = KoinJavaComponent.get(BlockMessageModelContract.class);
        for (int i = AppSingleton.Companion.getInstance().getBlockMessageList().size(); i < 100; i++) {
            model.addMessageToBlockedList(new BlockedMessage(-99L, "texto " + i, i, 1));
        }
        blockText("fim", BlockLimitFragment.Companion.getTag(), R.id.block_limit_ok_button);
        assertEquals(100, model.getBlockedMessageList().size());
        assertTrue(model.getBlockedMessageList().stream().anyMatch(m -> m.getMessage().equals("fim")));

        room.findViewById(R.id.compose_message_block_menu).performClick();
        java.lang.reflect.Field popup = BlockedMenuView.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        View menu = ((android.widget.PopupWindow) popup.get(room.getMComposeMessageFragment().blockedMenuView)).getContentView();
        RecyclerView list = menu.findViewById(R.id.block_message_global_list);
        for (int i = 0; i < 100 && viewWith(list, "fim") == null; i++) {
            list.scrollBy(0, list.getHeight());
            AppLauncher.idle(50);
        }
        View row = viewWith(list, "fim");
        while (row.findViewById(R.id.row_blocked_message_unblock) == null) row = (View) row.getParent();
        row.findViewById(R.id.row_blocked_message_unblock).performClick();
        assertEquals(99, model.getBlockedMessageList().size());

        options("oi Ana").findViewById(R.id.roomBottomSheetItemIgnore).performClick();
        AppLauncher.idle(1000);
        say(bia, "voltei");
        assertTrue(shown("voltei"));
        carla.close(1000, null);
    }

    @Test
    public void aSubscribersBlockedTextIsKeptByTheVipService() throws Exception {
        AuthService.makeSubscriber("bruno");
        enterWithBia();
        Activity login = WebLogin.openFromMenu(rooms.launcher, room, "Entrar como assinante");
        assertNotNull(WebLogin.logIn(login, "bruno", "bruno-senha"));
        say(bia, "propaganda");
        blockText("propaganda", BlockMessageFragment.Companion.getTag(), R.id.block_message_ok_button);
        BlockedMessage kept = AppSingleton.Companion.getInstance().getBlockMessageList().get(0);
        assertEquals("propaganda", kept.getMessage());
        assertTrue("the id the VIP service gave", kept.getId() > 0);
    }

    /** The block dialogs made again as on a restore: through the no-argument constructor, with the saved arguments. */
    @Test
    public void aBlockDialogMadeAgainOnRestoreShowsTheSameText() throws Exception {
        room = (RoomActivity) rooms.enter("Política (1)", "Ana");
        Bundle saved = BlockMessageFragment.Companion.newInstance("compre agora").getArguments();
        FragmentFactory factory = new FragmentFactory();
        DialogFragment again = (DialogFragment) factory.instantiate(getClass().getClassLoader(), BlockMessageFragment.class.getName());
        again.setArguments(saved);
        again.show(room.getSupportFragmentManager(), BlockMessageFragment.Companion.getTag());
        AppLauncher.idle(500);
        assertEquals("compre agora", ((TextView) again.requireView().findViewById(R.id.block_message_message)).getText().toString());
        assertNotNull(factory.instantiate(getClass().getClassLoader(), BlockMessageChangeFragment.class.getName()));
    }

    /** A subscriber without a VIP nick: the room shown again tells of the VIP nick and leads to its screen. */
    @Test
    public void aSubscriberWithoutAVipNickIsLedToItWhenTheRoomShowsAgain() throws Exception {
        AuthService.makeSubscriber("bruno");
        room = (RoomActivity) rooms.enter("Política (1)", "Ana");
        WebLogin.logIn(WebLogin.openFromMenu(rooms.launcher, room, "Entrar como assinante"), "bruno", "bruno-senha");
        WebLogin.tapMenu(room, "Política (1)");
        // The menu's intent brings the open room to the front: it gets the intent.
        room.onNewIntent(rooms.launcher.waitForNextActivity(room, 3000));
        AppLauncher.idle(300);
        DialogFragment disclosure = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(DisclosureSubscriberDialogFragment.Companion.getTag());
        AppLauncher.tap(disclosure.getDialog().getWindow().getDecorView(), "Quero meu nick VIP");
        assertNotNull(rooms.launcher.waitForNextActivity(room, VipNickActivity.class, 3000));
    }

    @Test
    public void reportFromAMessagesOptionsNeedsTheCaptchaShown() throws Exception {
        enterWithBia();
        say(bia, "mensagem ruim");
        options("mensagem ruim").findViewById(R.id.roomBottomSheetItemDenounce).performClick();
        Activity terms = rooms.launcher.open(rooms.launcher.waitForNextActivity(room, 3000));
        assertFalse(terms.findViewById(R.id.denounce_terms_of_use_next_button).isEnabled());
        terms.findViewById(R.id.denounce_terms_of_use_accept_checkBox).performClick();
        terms.findViewById(R.id.denounce_terms_of_use_next_button).performClick();
        Activity sender = rooms.launcher.open(rooms.launcher.waitForNextActivity(terms, 3000));
        sender.findViewById(R.id.denounce_details_form_reason_option_4).performClick();
        ((EditText) sender.findViewById(R.id.denounce_details_form_email_field)).setText("ana@exemplo.com");
        ((EditText) sender.findViewById(R.id.denounce_details_form_state_field)).setText("SP");
        ((EditText) sender.findViewById(R.id.denounce_details_form_city_field)).setText("Santos");
        ((EditText) sender.findViewById(R.id.denounce_details_form_description_field)).setText("Ofende a sala");
        sender.findViewById(R.id.denounce_details_form_next_button).performClick();
        AppLauncher.idle(1500);

        int before = DenounceService.reports().size();
        answer(sender, "errado");
        assertNull(rooms.launcher.waitForNextActivity(sender, 1000));
        assertEquals(View.VISIBLE, sender.findViewById(R.id.denounce_security_captcha_error_text).getVisibility());
        assertEquals(before, DenounceService.reports().size());
        answer(sender, DenounceService.latestAnswer());
        Intent feedback = rooms.launcher.waitForNextActivity(sender, 3000);
        assertEquals(DenounceFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("Ofende a sala", DenounceService.reports().get(before).get("reportMessage"));
        assertEquals(roomId(), DenounceService.reports().get(before).get("currentRoom"));
    }

    private void enterWithBia() throws Exception {
        room = (RoomActivity) rooms.enter("Política (1)", "Ana");
        bia = RoomChatTest.join(roomId(), "Bia", received);
        RoomChatTest.waitFor(room, "Bia");
    }

    private String roomId() {
        return ChatManager.getInstance().getRooms().get(0).getRoomId();
    }

    private void say(WebSocket from, String text) throws InterruptedException {
        from.send("text=" + text.replace(" ", "%20") + "&private=false&recipient=");
        AppLauncher.idle(700);
    }

    private boolean shown(String text) {
        return AppLauncher.visibleTexts(room.getWindow().getDecorView()).toString().contains(text);
    }

    private View openEmoticons() throws InterruptedException {
        room.findViewById(R.id.compose_message_emojis).performClick();
        AppLauncher.idle(300);
        return room.getMComposeMessageFragment().mEmoticonsController.mPopupWindow.getContentView();
    }

    /** The long press on a message: its options sheet. */
    private android.app.Dialog options(String text) throws InterruptedException {
        View bubble = viewWith(room.getWindow().getDecorView(), text);
        while (!bubble.isLongClickable()) bubble = (View) bubble.getParent();
        bubble.performLongClick();
        AppLauncher.idle(500);
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag(BottomSheetMessageOptionsFragment.Companion.getTag())).getDialog();
    }

    /** The swipe's block on a message, then the dialog's button. */
    private void blockText(String text, String dialogTag, int button) throws InterruptedException {
        View row = viewWith(room.getWindow().getDecorView(), text);
        while (row.findViewById(R.id.swipe_block_message_container) == null) row = (View) row.getParent();
        row.findViewById(R.id.swipe_block_message_container).performClick();
        AppLauncher.idle(500);
        if (dialogTag.equals(BlockLimitFragment.Companion.getTag())) {
            ((BlockMessageFragment) room.getSupportFragmentManager().findFragmentByTag(BlockMessageFragment.Companion.getTag()))
                    .requireView().findViewById(R.id.block_message_ok_button).performClick();
            AppLauncher.idle(500);
        }
        room.getSupportFragmentManager().findFragmentByTag(dialogTag).requireView().findViewById(button).performClick();
        AppLauncher.idle(1000);
    }

    private static void answer(Activity sender, String text) throws InterruptedException {
        ((EditText) sender.findViewById(R.id.denounce_security_captcha_field)).setText(text);
        sender.findViewById(R.id.denounce_security_send_button).performClick();
        AppLauncher.idle(1500);
    }

    private static View laidOut(View view) throws InterruptedException {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 900);
        AppLauncher.idle(300);
        return view;
    }

    private static View viewWith(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view) && view.isClickable()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
