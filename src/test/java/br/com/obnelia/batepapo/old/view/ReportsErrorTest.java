package br.com.obnelia.batepapo.old.view;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.menu.MenuTest;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import stub.server.StandInServer;
import stub.server.SupportService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The menu's error report posts the form to the config's report address; a form without a
 * name is refused before sending, and a send that fails says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class ReportsErrorTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final AppLauncher launcher = new AppLauncher(null);
    private Activity form;

    @Before
    public void openForm() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        ActionBarBaseActivity home = (ActionBarBaseActivity) screens.get(screens.size() - 1);
        MenuTest.openMenu(home);
        form = launcher.tapToOpen(home, "Relatar erro");
        assertEquals(ReportsErrorActivity.class, form.getClass());
    }

    @Test
    public void reportReachesTheServer() throws Exception {
        int before = SupportService.reports().size();
        fill("Ana", "ana@example.com", "A sala não abre");
        AppLauncher.tap(form, "Wi-Fi");
        AppLauncher.tap(form, "Enviar");
        AppLauncher.idle(2000);

        List<Map<String, String>> reports = SupportService.reports();
        assertEquals(before + 1, reports.size());
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals("Ana", report.get("seunome"));
        assertEquals("ana@example.com", report.get("seuemail"));
        assertEquals("Wi-Fi", report.get("tipoconexao"));
        assertTrue(report.get("descricao"), report.get("descricao").contains("Descrição: A sala não abre"));
        assertEquals("Enviado com sucesso. Obrigado!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyNameIsRefusedAndAFailedSendIsTold() throws Exception {
        int before = SupportService.reports().size();
        fill("", "ana@example.com", "A sala não abre");
        AppLauncher.tap(form, "Enviar");
        AppLauncher.idle(1000);
        assertEquals("Preencha o nome e email corretamente", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SupportService.reports().size());

        fill("Ana", "ana@example.com", "A sala não abre");
        StandInServer.stop();
        AppLauncher.tap(form, "Enviar");
        AppLauncher.idle(2000);
        assertEquals("Ocorreu um erro no envio", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    private void fill(String name, String email, String message) {
        ((TextInputLayout) form.findViewById(R.id.nameEditTextBox)).getEditText().setText(name);
        ((TextInputLayout) form.findViewById(R.id.emailEditTextBox)).getEditText().setText(email);
        ((TextInputLayout) form.findViewById(R.id.messageEditBox)).getEditText().setText(message);
    }
}
