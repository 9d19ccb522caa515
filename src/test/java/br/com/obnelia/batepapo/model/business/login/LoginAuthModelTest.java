package br.com.obnelia.batepapo.model.business.login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean;
import br.com.obnelia.batepapo.model.bean.config.UolAuthInfo;
import br.com.obnelia.batepapo.model.bean.config.UolAuthProxy;

import static org.junit.Assert.assertEquals;

/** A logged-in user's calls go through the auth proxy: the rewriting rules of getProxyUrl. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthModelTest {

    @After
    public void stop() {
        ContextFunctionsKt.stopKoin();
    }

    private static LoginAuthModel model(boolean networkOn) {
        return new LoginAuthModel(new LoginAuthPersistence(), new SocialManagerConfigBean(Map.of("uol", networkOn),
                "http://auth/a", "http://auth/t", null, null, "http://auth/l",
                new UolAuthInfo("id", "secret", "cb://login", "cb://logout"),
                new UolAuthProxy(Map.of("chat", "k1"), "http://proxy/${replacer}${url}")));
    }

    @Test
    public void proxyRewritesMatchingHostsOnlyWithAValidConfig() {
        LoginAuthModel model = model(true);
        assertEquals("http://proxy/k1/v3/userInfo", model.getProxyUrl("http://other", "http://ws.chat.test/v3/userInfo?x=1"));
        assertEquals("http://proxy/k1/rooms", model.getProxyUrl("http://ws.chat.test", "rooms"));
        assertEquals("http://other.test/v3/userInfo", model.getProxyUrl("http://ws.chat.test", "http://other.test/v3/userInfo"));
        assertEquals("http://ws.chat.test/v3/userInfo", model(false).getProxyUrl("http://other", "http://ws.chat.test/v3/userInfo"));
    }
}
