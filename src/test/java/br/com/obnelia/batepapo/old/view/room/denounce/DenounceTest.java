package br.com.obnelia.batepapo.old.view.room.denounce;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import stub.server.DenounceService;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * R9: a reported message goes through the terms, the form and the captcha; the stand-in keeps the
 * report only for the answer its captcha image shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class DenounceTest {

    private final AppLauncher launcher = new AppLauncher(null);

    @Before
    public void startServer() throws Exception {
        StandInServer.start(18080);
    }

    @After
    public void stop() {
        StandInServer.stop();
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void reportWithTheCaptchaShownIsSentAndAWrongAnswerIsRefused() throws Exception {
        Activity sender = fillForm();
        int before = DenounceService.reports().size();
        answer(sender, "errado");
        assertNull(launcher.waitForNextActivity(sender, 1500));
        assertEquals(before, DenounceService.reports().size());

        answer(sender, DenounceService.latestAnswer());
        Intent feedback = launcher.waitForNextActivity(sender, 3000);
        assertEquals(DenounceFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("Ofende a sala", DenounceService.reports().get(before).get("reportMessage"));
        assertEquals("ana", DenounceService.reports().get(before).get("userNick"));
    }

    /** From the room's report option (the marked message) to the captcha step. */
    private Activity fillForm() throws Exception {
        java.util.List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        DenounceMessageDataBean message = new DenounceMessageDataBean();
        message.setUserNick("ana");
        message.setInnerText("ana fala para Todos: mensagem ruim");
        Intent intent = new Intent(screens.get(screens.size() - 1), DenounceTermsOfUseActivity.class);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", message);
        Activity terms = launcher.open(intent);
        terms.findViewById(R.id.denounce_terms_of_use_accept_checkBox).performClick();
        terms.findViewById(R.id.denounce_terms_of_use_next_button).performClick();
        Activity sender = launcher.open(launcher.waitForNextActivity(terms, 2000));

        sender.findViewById(R.id.denounce_details_form_reason_option_4).performClick();
        ((EditText) sender.findViewById(R.id.denounce_details_form_email_field)).setText("eu@exemplo.com");
        ((EditText) sender.findViewById(R.id.denounce_details_form_state_field)).setText("SP");
        ((EditText) sender.findViewById(R.id.denounce_details_form_city_field)).setText("Santos");
        ((EditText) sender.findViewById(R.id.denounce_details_form_description_field)).setText("Ofende a sala");
        sender.findViewById(R.id.denounce_details_form_next_button).performClick();
        AppLauncher.idle(1500);
        return sender;
    }

    private static void answer(Activity sender, String text) throws InterruptedException {
        assertNotNull(sender.findViewById(R.id.denounce_security_captcha_field));
        ((EditText) sender.findViewById(R.id.denounce_security_captcha_field)).setText(text);
        sender.findViewById(R.id.denounce_security_send_button).performClick();
        AppLauncher.idle(1500);
    }
}
