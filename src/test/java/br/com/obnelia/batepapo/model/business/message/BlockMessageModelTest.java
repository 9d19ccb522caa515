package br.com.obnelia.batepapo.model.business.message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules for blocked message texts: one entry per text whatever its case, the limit from the
 * config (100), past it the least used of the ten oldest goes, and the list outlives the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class BlockMessageModelTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void limitFromTheConfigDropsTheLeastUsedOfTheOldest() throws Exception {
        new AppLauncher(null).launch(15000, HomePhoneActivity.class);
        BlockMessageModelContract model = KoinJavaComponent.get(BlockMessageModelContract.class);
        for (int i = 0; i < 100; i++) {
            model.addMessageToBlockedList(new BlockedMessage(-99L, "texto " + i, i, i == 3 ? 0 : 5));
            assertEquals(i == 99, model.hasReachedLimit());
        }
        model.addMessageToBlockedList(new BlockedMessage(-99L, "TEXTO 7", 0, 0));
        assertEquals(100, AppSingleton.Companion.getInstance().getBlockMessageList().size());

        model.addMessageToBlockedList(new BlockedMessage(-99L, "novo", 0, 0));
        List<BlockedMessage> saved = model.getBlockedMessageList();
        assertEquals(100, saved.size());
        assertFalse(saved.stream().anyMatch(m -> m.getMessage().equals("texto 3")));
        assertEquals("novo", saved.get(99).getMessage());

        assertTrue(model.removeMessage("NOVO"));
        assertFalse(model.hasReachedLimit());
    }
}
