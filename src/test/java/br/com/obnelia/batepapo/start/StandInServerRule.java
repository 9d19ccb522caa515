package br.com.obnelia.batepapo.start;

import org.junit.rules.ExternalResource;
import org.koin.core.context.ContextFunctionsKt;

import stub.server.StandInServer;

/**
 * A test of the running app: the stand-in server on the port the app's settings name while it
 * runs, then the server stopped and the app's Koin closed, as the next start expects.
 */
public final class StandInServerRule extends ExternalResource {

    @Override
    protected void before() throws Exception {
        StandInServer.start(18080);
    }

    @Override
    protected void after() {
        StandInServer.stop();
        ContextFunctionsKt.stopKoin();
    }
}
