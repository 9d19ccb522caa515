package br.com.obnelia.batepapo.old.view.room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.obnelia.batepapo.start.ServiceBinding;
import stub.server.StandInServer;

/** R5's silent DNA path: a device the DNA service knows joins with no check to answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class SilentDnaJoinTest {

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
    public void aKnownDeviceJoinsWithoutACheck() throws Exception {
        RoomChatTest room = new RoomChatTest();
        room.silent = true;
        room.enter("Política (1)", "Ana");
    }
}
