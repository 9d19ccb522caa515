package br.com.obnelia.batepapo.view.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback;
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel;
import br.com.obnelia.batepapo.old.view.billing.BillingActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.login.LoginNoSubscriberFragment;
import br.com.obnelia.batepapo.old.view.vip.VipActivity;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.view.comparative.ComparativeActivity;
import kotlin.Unit;
import stub.server.AuthService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The menu's login through the account pages: a subscriber (made one by the test) gets the
 * VIP area and logs out; a non-subscriber is offered the checkout, which leads to billing; the
 * in-app flow (from the comparative screen) also checks the profile. The login dialogs show the
 * same on a re-created screen, and the login screen exchanges the code its callback brings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class LoginWebviewTest {

    private final AppLauncher launcher = new AppLauncher(null);
    private Activity home;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void subscriberLogsInGetsTheVipAreaAndLogsOut() throws Exception {
        AuthService.makeSubscriber("bruno");
        Activity login = openLogin();
        assertNotNull(WebLogin.logIn(login, "bruno", "bruno-senha"));
        assertTrue(AppSingleton.Companion.getInstance().hasToken());

        Activity vip = WebLogin.openFromMenu(launcher, home, "Área VIP");
        AppLauncher.idle(1000);
        assertEquals(VipActivity.class, vip.getClass());
        assertNotNull(((VipActivity) vip).getToolbar().getLogo());

        Activity logout = next(vip, "Sair da conta");
        assertEquals("uol-bate-papo-callback://logout", WebLogin.open(logout));
        assertFalse(AppSingleton.Companion.getInstance().hasToken());
        assertTrue(logout.isFinishing());
    }

    @Test
    public void nonSubscriberIsOfferedTheCheckoutThatLeadsToBilling() throws Exception {
        Activity login = openLogin();
        assertNotNull(WebLogin.logIn(login, "ana", "ana-senha"));
        assertFalse(AppSingleton.Companion.getInstance().hasToken());
        DialogFragment offer = (DialogFragment) ((LoginWebviewActivity) login).getSupportFragmentManager()
                .findFragmentByTag(LoginNoSubscriberFragment.Companion.getTAG());
        offer.requireView().findViewById(R.id.login_no_subscriber_subscribe_button).performClick();
        AppLauncher.idle(300);

        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(WebLogin.shownPage(login));
        assertTrue(link.find());
        WebLogin.tapLink(login, link.group(1));
        assertEquals(BillingActivity.class.getName(), launcher.waitForNextActivity(login, 3000).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnThePage() throws Exception {
        Activity login = openLogin();
        assertNull(WebLogin.logIn(login, "bruno", "errada"));
        assertFalse(AppSingleton.Companion.getInstance().hasToken());
    }

    @Test
    public void inAppFlowRefusesACompanyAndShowsANonSubscriberTheCheckoutForm() throws Exception {
        Activity login = openInAppLogin();
        assertNotNull(WebLogin.logIn(login, "loja", "loja-senha"));
        DialogFragment alert = (DialogFragment) ((LoginWebviewActivity) login).getSupportFragmentManager()
                .findFragmentByTag(LoginMessageAlert.Companion.getTAG());
        TextView message = alert.requireDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.login_error_message, 2005), message.getText().toString());
        assertFalse(AppSingleton.Companion.getInstance().hasToken());

        login = openInAppLogin();
        assertNotNull(WebLogin.logIn(login, "ana", "ana-senha"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_container).getVisibility());
    }

    @Test
    public void loginScreenExchangesTheCodeThatItsCallbackBrings() throws Exception {
        AuthService.makeSubscriber("bruno");
        launcher.launch(15000, HomePhoneActivity.class);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        HttpURLConnection post = (HttpURLConnection) new URL(launcher.waitForNextActivity(login.get(), 3000).getDataString()).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write("user=bruno&pass=bruno-senha".getBytes(StandardCharsets.UTF_8));
        login.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location")))).resume();
        AppLauncher.idle(2000);
        assertTrue(AppSingleton.Companion.getInstance().hasToken());
    }

    @Test
    public void loginDialogsShowTheSameWhenTheScreenIsRecreated() throws Exception {
        launcher.launch(15000, HomePhoneActivity.class);
        ActivityController<LoginWebviewActivity> screen = Robolectric.buildActivity(LoginWebviewActivity.class).setup();
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        LoginMessageAlert.Companion.newInstance("Erro 2004").show(fragments, "alert");
        LoginNoSubscriberFragment.Companion.newInstance(() -> Unit.INSTANCE, () -> Unit.INSTANCE).show(fragments, "offer");
        LoginFragment.Companion.newInstance(LoginFragment.LoginFlow.IN_APP_FLOW, (LoginAuthCallback) screen.get()).show(fragments, "login");
        AppLauncher.idle(300);

        fragments = screen.recreate().get().getSupportFragmentManager();
        AppLauncher.idle(300);
        TextView message = ((DialogFragment) fragments.findFragmentByTag("alert")).requireDialog().findViewById(android.R.id.message);
        assertEquals("Erro 2004", message.getText().toString());
        assertNotNull(fragments.findFragmentByTag("offer").requireView().findViewById(R.id.login_no_subscriber_subscribe_button));
        LoginFragment login = (LoginFragment) fragments.findFragmentByTag("login");
        login.onLoginAuthError(LoginAuthModel.ERROR_NOT_A_SUBSCRIBER);
        assertEquals(View.VISIBLE, login.requireView().findViewById(R.id.login_checkout_complete).getVisibility());
    }

    /** The comparative screen, from the menu, leads to the in-app login. */
    private Activity openInAppLogin() throws Exception {
        if (home == null) {
            List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
            home = screens.get(screens.size() - 1);
        }
        Activity comparative = WebLogin.openFromMenu(launcher, home, "Seja VIP");
        assertEquals(ComparativeActivity.class, comparative.getClass());
        return next(comparative, "Quero ser VIP");
    }

    private Activity openLogin() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        home = screens.get(screens.size() - 1);
        Activity login = WebLogin.openFromMenu(launcher, home, "Entrar como assinante");
        assertEquals(LoginWebviewActivity.class, login.getClass());
        return login;
    }

    private Activity next(Activity from, String text) throws Exception {
        AppLauncher.tap(from, text);
        Intent intent = launcher.waitForNextActivity(from, 5000);
        assertNotNull("nothing opened from " + text, intent);
        return launcher.open(intent);
    }
}
