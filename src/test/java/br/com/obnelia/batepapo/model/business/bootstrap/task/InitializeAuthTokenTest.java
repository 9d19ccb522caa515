package br.com.obnelia.batepapo.model.business.bootstrap.task;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.view.login.AuthModel;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import stub.server.AuthService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The login's token across starts: the start's task restores a subscriber's unexpired token and clears
 * an expired one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class InitializeAuthTokenTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /** The start's task, as the launch chain runs it. */
    private static void runAtStart(LoginAuthPersistence persistence) throws InterruptedException {
        ExecutionChain chain = new ExecutionChain("launch");
        chain.registerTask(new InitializeAuthToken(persistence, KoinJavaComponent.get(AuthModel.class)));
        chain.start(null);
        AppLauncher.idle(300);
    }

    @Test
    public void nextStartKeepsAnUnexpiredTokenAndClearsAnExpiredOne() throws Exception {
        AuthService.makeSubscriber("bruno");
        AppLauncher launcher = new AppLauncher(null);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        WebLogin.logIn(WebLogin.openFromMenu(launcher, screens.get(screens.size() - 1), "Entrar como assinante"), "bruno", "bruno-senha");
        String token = AppSingleton.Companion.getInstance().getToken();
        assertNotNull(token);
        LoginAuthPersistence persistence = new LoginAuthPersistence();

        AppSingleton.Companion.getInstance().resetToken();
        runAtStart(persistence);
        assertEquals(token, AppSingleton.Companion.getInstance().getToken());

        AppSingleton.Companion.getInstance().resetToken();
        persistence.persistTokenExpiration(System.currentTimeMillis() - 1000);
        runAtStart(persistence);
        assertFalse(AppSingleton.Companion.getInstance().hasToken());
        assertNull(persistence.restoreAuthBean());
    }
}
