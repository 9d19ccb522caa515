package br.com.obnelia.batepapo.view.turing;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.old.view.turing.TuringActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.tools.turing.controller.TuringController;
import br.com.obnelia.tools.turing.view.TuringChallengeTable;
import stub.server.RoomService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With the server asking for the Turing check: the four numbers in sequence traced, then the join. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class TuringTest {

    private final RoomChatTest rooms = new RoomChatTest();

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Before
    public void turingOn() {
        RoomService.setTuringActive(true);
    }

    @After
    public void turingOff() {
        RoomService.setTuringActive(false);
    }

    @Test
    public void tracingTheSequenceJoins() throws Exception {
        Activity home = rooms.home();
        AppSingleton.Companion.getInstance().getRemoteConfigBean().getRecaptchaConfigBean().setEnabled(false);
        Activity turing = rooms.check(rooms.nickScreen(home, "PAPO SÉRIO", "Política (1)"), "Ana");
        assertEquals(TuringActivity.class, turing.getClass());
        TuringChallengeTable table = find(turing.getWindow().getDecorView());
        long end = System.currentTimeMillis() + 5000;
        while (!table.mIsInitialized && System.currentTimeMillis() < end) {
            AppLauncher.idle(100);
        }

        touch(table, MotionEvent.ACTION_DOWN, table.mNumbers[0].getCenter());
        int first = 0;
        int[][] grid = TuringController.getInstance().getNumbers();
        for (int cell = 0; cell < 9; cell++) {
            if (has(grid, grid[cell / 3][cell % 3] + 1) && !has(grid, grid[cell / 3][cell % 3] - 1)) first = grid[cell / 3][cell % 3];
        }
        for (int number = first; number < first + 4; number++) {
            for (int cell = 0; cell < 9; cell++) {
                if (grid[cell / 3][cell % 3] == number) touch(table, MotionEvent.ACTION_MOVE, table.mNumbers[cell].getCenter());
            }
        }
        touch(table, MotionEvent.ACTION_UP, table.mNumbers[0].getCenter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AppLauncher.idle(1500);
        Activity room = rooms.launcher.open(rooms.launcher.waitForNextActivity(turing, 10000));
        assertEquals(RoomActivity.class, room.getClass());
    }

    private static boolean has(int[][] grid, int number) {
        for (int[] row : grid) {
            for (int value : row) {
                if (value == number) return true;
            }
        }
        return false;
    }

    private static void touch(View table, int action, Point at) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, at.x, at.y, 0);
        ((View.OnTouchListener) table).onTouch(table, event);
        event.recycle();
    }

    private static TuringChallengeTable find(View view) {
        if (view instanceof TuringChallengeTable) return (TuringChallengeTable) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TuringChallengeTable found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
