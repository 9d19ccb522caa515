package br.com.obnelia.batepapo.old.view.billing;

import android.app.Activity;

import com.android.billingclient.api.StandInBillingStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;
import stub.server.SalesService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A non-subscriber's checkout opens billing; the store's answer is unpaid, and nothing is
 * posted, until the test itself approves a purchase, which is then posted for that account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class BillingActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final AppLauncher launcher = new AppLauncher(null);

    @After
    public void stop() {
        StandInBillingStore.reset();
    }

    @Test
    public void purchaseIsPostedOnlyOnceTheStoreIsPaid() throws Exception {
        StandInBillingStore.addProduct("bp_vip_monthly", "VIP mensal", "R$ 19,90", "Bate-papo VIP");
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        Activity login = WebLogin.openFromMenu(launcher, screens.get(screens.size() - 1), "Entrar como assinante");
        WebLogin.logIn(login, "ana", "ana-senha");
        ((LoginWebviewActivity) login).getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.login_no_subscriber_subscribe_button).performClick();
        WebLogin.tapLink(login, "uol-bate-papo-callback://redirector");
        Activity billing = launcher.open(launcher.waitForNextActivity(login, 3000));
        AppLauncher.idle(1000);
        String buy = billing.getString(R.string.billing_activity_monthly_button);

        AppLauncher.tap(billing, buy);
        AppLauncher.idle(1500);
        assertTrue(SalesService.purchases().isEmpty());
        assertFalse(AppSingleton.Companion.getInstance().hasToken());

        StandInBillingStore.approveNextPurchase();
        AppLauncher.tap(billing, buy);
        AppLauncher.idle(2000);
        List<Map<String, Object>> posted = SalesService.purchases();
        assertEquals(1, posted.size());
        assertEquals("ana", posted.get(0).get("login"));
        assertEquals("bp_vip_monthly", posted.get(0).get("sku"));
        assertTrue(AppSingleton.Companion.getInstance().hasToken());
        assertTrue(billing.isFinishing());
    }
}
