package br.com.obnelia.tools.base.business.bootstrap.listener;

import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;

/**
 * Receives the state changes of an execution chain.
 */
public interface BootstrapListener {

    void onExecutionChainStarted(ExecutionChain executionChain);

    void onExecutionChainPaused(ExecutionChain executionChain);

    void onExecutionChainCanceled(ExecutionChain executionChain);

    /**
     * @param withError true when the chain ended on a task that finished with an error.
     * @param taskName the task the chain ended on.
     */
    void onExecutionChainFinished(ExecutionChain executionChain, boolean withError, String taskName);
}
