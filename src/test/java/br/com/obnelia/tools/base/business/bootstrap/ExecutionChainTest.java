package br.com.obnelia.tools.base.business.bootstrap;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.tools.base.business.bootstrap.listener.BootstrapListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExecutionChainTest {

    private final List<String> ran = new ArrayList<>();
    private final List<String> ends = new ArrayList<>();

    private final class Step extends BootstrapTask {
        private final boolean fails;

        Step(String name, boolean fails) {
            super(name, true);
            this.fails = fails;
        }

        @Override
        public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
            ran.add(getTaskName());
            if (fails) {
                finishedWithError();
            } else {
                finishedWithSuccess();
            }
        }
    }

    private final BootstrapListener listener = new BootstrapListener() {
        @Override public void onExecutionChainStarted(ExecutionChain chain) { }
        @Override public void onExecutionChainPaused(ExecutionChain chain) { }
        @Override public void onExecutionChainCanceled(ExecutionChain chain) { ends.add("canceled"); }
        @Override public void onExecutionChainFinished(ExecutionChain chain, boolean withError, String taskName) {
            ends.add((withError ? "error at " : "done at ") + taskName);
        }
    };

    private void run(Step... steps) {
        ExecutionChain chain = new ExecutionChain("test");
        for (Step step : steps) {
            chain.registerTask(step);
        }
        chain.start(listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailingTaskEndsTheChainOnItsErrorPath() {
        run(new Step("first", false), new Step("failing", true), new Step("after", false));

        assertEquals(List.of("first", "failing"), ran);
        assertEquals(List.of("error at failing"), ends);
    }

    @Test
    public void aChainOfSuccessesEndsOnItsLastTask() {
        run(new Step("first", false), new Step("last", false));

        assertEquals(List.of("first", "last"), ran);
        assertEquals(List.of("done at last"), ends);
    }

    @Test
    public void aTaskFinishingOnAWorkerThreadAfterACancelStartsNoFurtherTask() throws Exception {
        ExecutionChain chain = new ExecutionChain("test");
        BootstrapTask background = new BootstrapTask("background", true) {
            @Override
            public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
                ran.add(getTaskName());
            }
        };
        chain.registerTask(background);
        chain.registerTask(new Step("after", false));
        chain.start(listener);

        Thread worker = new Thread(background::finishedWithSuccess);
        worker.start();
        worker.join();
        chain.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("background"), ran);
        assertEquals(List.of("canceled"), ends);
    }

    @Test
    public void aSecondLaunchWhileTheFirstRunsWaitsForIt() {
        Bootstrap bootstrap = new Bootstrap() {
            @Override public void configureCustomLaunch(ExecutionChain chain) { }
            @Override public void configureRelaunch(ExecutionChain chain) { }
            @Override public void configureReset(ExecutionChain chain) { }
            @Override
            public void configureLaunch(ExecutionChain chain) {
                chain.registerTask(new BootstrapTask("pending", true) {
                    @Override
                    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
                        ran.add(getTaskName());
                    }
                });
            }
        };

        bootstrap.startLaunch(listener);
        bootstrap.startLaunch(listener);

        assertEquals(List.of("pending"), ran);
    }
}
