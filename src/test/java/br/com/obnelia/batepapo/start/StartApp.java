package br.com.obnelia.batepapo.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.server.StandInServer;

/**
 * The start command (see the README): runs the stand-in server on the port the app's settings
 * name, starts the app from its launcher activity and follows each screen it opens, printing the
 * visible text of each and saving a picture of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ServiceBinding.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start(18080);
        try {
            new AppLauncher(new File("target/screens")).launch(15000);
        } finally {
            StandInServer.stop();
        }
    }
}
