package br.com.obnelia.batepapo.old.view.room;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.ServiceBinding;

/** The security check's silent DNA path: a device the DNA service knows joins with no check to answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class SilentDnaJoinTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aKnownDeviceJoinsWithoutACheck() throws Exception {
        RoomChatTest room = new RoomChatTest();
        room.silent = true;
        room.enter("Política (1)", "Ana");
    }
}
