package br.com.obnelia.batepapo.view.onboard;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.old.view.themetree.LevelThemeActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.view.fullroom.FullRoomFragment;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import br.com.obnelia.batepapo.view.nick.PopoverNickDialogFragment;
import br.com.obnelia.batepapo.view.sales.SalesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Home shows the sales modal once a day; a level with rooms shows the onboard once a day to a user without a token; on the third
 * visit after it the full-room modal shows, and its button leads to the in-app login; the nick
 * screen shows the nick popover to a user without a token who starts typing, and again at its place
 * when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class OnboardActivityTest {

    private final AppLauncher launcher = new AppLauncher(null);

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void onboardOnceADayThenFullRoomModalOnTheThirdVisit() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        Activity home = screens.get(screens.size() - 1);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(SalesFragment.Companion.getTag()));

        Activity level = open(home, "PAPO SÉRIO");
        Intent onboard = launcher.waitForNextActivity(level, 3000);
        assertEquals(OnboardActivity.class.getName(), onboard.getComponent().getClassName());
        AppLauncher.tap(launcher.open(onboard), "Fechar");

        for (int visit = 2; visit < 4; visit++) {
            level = open(home, "PAPO SÉRIO");
            assertNull(launcher.waitForNextActivity(level, 1000));
            assertNull(modal(level));
        }
        level = open(home, "PAPO SÉRIO");
        DialogFragment modal = modal(level);
        assertNotNull(modal);
        modal.requireView().findViewById(R.id.full_room_ok_button).performClick();
        assertNotNull(launcher.waitForNextActivity(level, LoginWebviewActivity.class, 3000));
    }

    @Test
    public void nickPopoverShowsWhenAUserWithoutTokenTypesANick() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        Activity home = screens.get(screens.size() - 1);
        AppLauncher.tap(home, "Escolha um apelido");
        FragmentActivity nick = (FragmentActivity) launcher.open(launcher.waitForNextActivity(home, 3000));
        AppLauncher.idle(1000);
        ((EditText) nick.findViewById(R.id.create_nick_edittext)).setText("a");
        AppLauncher.idle(500);
        assertNotNull(nick.getSupportFragmentManager().findFragmentByTag(PopoverNickDialogFragment.Companion.getTag()));
    }

    @Test
    public void nickPopoverComesBackAtItsPlaceWhenTheScreenIsRecreated() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        AppLauncher.tap(screens.get(screens.size() - 1), "Escolha um apelido");
        ActivityController<CreateNickActivity> nick = Robolectric.buildActivity(CreateNickActivity.class, launcher.waitForNextActivity(screens.get(screens.size() - 1), 3000)).setup();
        AppLauncher.idle(1000);
        EditText field = nick.get().findViewById(R.id.create_nick_edittext);
        field.setText("a");
        AppLauncher.idle(500);
        nick.recreate();
        AppLauncher.idle(500);
        DialogFragment popover = (DialogFragment) nick.get().getSupportFragmentManager().findFragmentByTag(PopoverNickDialogFragment.Companion.getTag());
        WindowManager.LayoutParams at = popover.requireDialog().getWindow().getAttributes();
        assertEquals((int) field.getX() + "," + (int) field.getY(), at.x + "," + at.y);
    }

    private Activity open(Activity from, String text) throws Exception {
        Activity opened = launcher.tapToOpen(from, text);
        assertEquals(LevelThemeActivity.class, opened.getClass());
        return opened;
    }

    private static DialogFragment modal(Activity level) {
        return (DialogFragment) ((FragmentActivity) level).getSupportFragmentManager().findFragmentByTag(FullRoomFragment.Companion.getTag());
    }
}
