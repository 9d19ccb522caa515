package br.com.obnelia.tools.base.business.bootstrap;

import android.util.Log;

import br.com.obnelia.tools.base.business.bootstrap.listener.BootstrapListener;
import br.com.obnelia.tools.log.model.business.UOLLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link Bootstrap} é o core principal do Bootstrap.
 * Todas as funcionalidades providas pelo mesmo se baseiam na execução de {@link BootstrapTask}s em cadeia.
 */
public abstract class Bootstrap implements BootstrapTaskDialogHandler {

    /**
     * LOG_TAG
     */
    public static final String LOG_TAG = "Bootstrap";

    /**
     * Última {@link ExecutionChain} iniciada para cada {@link ExecutionChainType}.
     * É uma referência de fácil acesso para as {@link ExecutionChain}s já criadas.
     */
    public final Map<ExecutionChainType, ExecutionChain> mExecutionChains = new HashMap<ExecutionChainType, ExecutionChain>();

    /**
     * <p>Lista de execuções de cadeias pendentes.</p>
     * Caso alguma cadeia já esteja em execução, a nova solicitação entrará nessa lista e será iniciada
     * quando a cadeia em execução for finalizada.
     * @see #startExecutionChain(ExecutionChainType, BootstrapListener) Verificações que serão feitas para decidir se uma nova cadeia será iniciada
     * imediatamente ou não.
     */
    public final Map<ExecutionChainType, BootstrapListener> mExecutionWaitList = new HashMap<ExecutionChainType, BootstrapListener>();

    /*
     * Métodos abstratos
     */

    public abstract void configureCustomLaunch(ExecutionChain executionChain);
    /**
     * Each configure method receives a newly created chain that is not running yet. Tasks must be
     * registered here, because registerTask refuses tasks once the chain runs.
     */
    public abstract void configureLaunch(ExecutionChain executionChain);
    public abstract void configureRelaunch(ExecutionChain executionChain);
    public abstract void configureReset(ExecutionChain executionChain);

    /*
     * Métodos privados
     */

    private ExecutionChain getCurrentExecutionChain() {
        // Scans types in enum declaration order (LAUNCH, RELAUNCH, RESET, CUSTOM_LAUNCH) and
        // returns the first running chain, or null when none runs. Only the last chain stored for
        // each type is seen.
        ExecutionChain currentExecutionChain = null;

        for (int index = 0; index < ExecutionChainType.values().length && currentExecutionChain == null; index++) {
            ExecutionChain executionChain = mExecutionChains.get(ExecutionChainType.values()[index]);
            if (executionChain != null && executionChain.isRunning()) {
                currentExecutionChain = executionChain;
            }
        }

        return currentExecutionChain;
    }

    private void startExecutionChain(ExecutionChainType type, BootstrapListener listener) {
        UOLLog.i(LOG_TAG, "Bootstrap: " + type.name());

        ExecutionChain executionChain = new ExecutionChain(type.name());

        // Configuration comes before start because tasks can only be registered while the chain is
        // not running.
        switch (type) {
            case CUSTOM_LAUNCH:
                configureCustomLaunch(executionChain);
                break;
            case LAUNCH:
                configureLaunch(executionChain);
                break;
            case RELAUNCH:
                configureRelaunch(executionChain);
                break;
            case RESET:
                configureReset(executionChain);
                break;
            default:
                break;
        }

        // The chain starts only if no stored chain is running. Otherwise only the type and
        // listener are queued. The chain configured above is not kept for later, and a fresh one
        // is built when the request leaves the wait list.
        boolean okToStart = true;
        for (ExecutionChain currentExecutionChain : mExecutionChains.values()) {
            okToStart &= currentExecutionChain == null || !currentExecutionChain.isRunning();
        }

        if (okToStart) {
            // Mantém a referência da cadeia iniciada para o tipo solicitado. Stored only here, so a
            // queued request never replaces a running chain of its type.
            mExecutionChains.put(type, executionChain);
            executionChain.start(new BootstrapExecutionListener(listener));
        } else {
            Log.e(LOG_TAG, "Já existe uma cadeia em execução.");
            // The list is keyed by type, so a second waiting request of the same type replaces the
            // earlier listener.
            mExecutionWaitList.put(type, listener);
        }
    }

    /*
     * Classes locais
     */

    /**
     * Wrapper para todos os listener's de uma execução.
     * Necessário para que possamos executar ações internas (checar se existe outra execução na fila de espera,
     * por exemplo) independentemente de ter listener's externos para cadeia em questão.
     */
    public class BootstrapExecutionListener implements BootstrapListener {

        /**
         * Listener externo.
         */
        public BootstrapListener mListener;

        /**
         * Construtor padrão.
         * @param bootstrapListener Listener externo da cadeia (pode ser null).
         */
        public BootstrapExecutionListener(BootstrapListener bootstrapListener) {
            // May be null. Every callback below checks it before forwarding.
            mListener = bootstrapListener;
        }

        /**
         * Only the finished callback takes up waiting requests. A canceled chain leaves them
         * queued.
         */
        @Override
        public void onExecutionChainCanceled(ExecutionChain bootstrapExecution) {
            if (mListener != null) {
                mListener.onExecutionChainCanceled(bootstrapExecution);
            }
        }

        @Override
        public void onExecutionChainFinished(ExecutionChain bootstrapExecution, boolean isSuccess, String message) {
            if (mListener != null) {
                mListener.onExecutionChainFinished(bootstrapExecution, isSuccess, message);
            }

            // Verifica a existência de novas solicitações de inicialização em espera
            if (!mExecutionWaitList.isEmpty()) {
                // HashMap iteration order decides which waiting type runs next, not request order.
                // The entry is removed before starting so it is not picked again.
                // startExecutionChain applies the same running check to it.
                Map.Entry<ExecutionChainType, BootstrapListener> entry = mExecutionWaitList.entrySet().iterator().next();
                ExecutionChainType type = entry.getKey();
                BootstrapListener listener = entry.getValue();
                mExecutionWaitList.remove(type);
                startExecutionChain(type, listener);
            }
        }

        @Override
        public void onExecutionChainPaused(ExecutionChain bootstrapExecution) {
            if (mListener != null) {
                mListener.onExecutionChainPaused(bootstrapExecution);
            }
        }

        @Override
        public void onExecutionChainStarted(ExecutionChain bootstrapExecution) {
            if (mListener != null) {
                mListener.onExecutionChainStarted(bootstrapExecution);
            }
        }

    }

    /*
     * Métodos públicos
     */

    /**
     * Cancela a cadeia em andamento.
     * @param force {@code true} significa que a tarefa em execução será cancelada independentemente de podermos cancelá-la ou não.
     */
    public final void cancelCurrentExecutionChain(boolean force) {
        // Does nothing when no chain is running.
        ExecutionChain currentExecutionChain = getCurrentExecutionChain();
        if (currentExecutionChain != null) {
            currentExecutionChain.cancel(force);
        }
    }

    @Override
    public final void onDialogBackButtonClick(final String identifier) {
        // Dialog events go only to the running chain found by the enum-order scan. They are
        // dropped when none runs.
        ExecutionChain currentExecutionChain = getCurrentExecutionChain();
        if (currentExecutionChain != null) {
            currentExecutionChain.onDialogBackButtonClick(identifier);
        }
    }

    @Override
    public final void onDialogNegativeButtonClick(final String identifier, final Serializable data) {
        ExecutionChain currentExecutionChain = getCurrentExecutionChain();
        if (currentExecutionChain != null) {
            currentExecutionChain.onDialogNegativeButtonClick(identifier, data);
        }
    }

    @Override
    public final void onDialogPositiveButtonClick(final String identifier, final Serializable data) {
        ExecutionChain currentExecutionChain = getCurrentExecutionChain();
        if (currentExecutionChain != null) {
            currentExecutionChain.onDialogPositiveButtonClick(identifier, data);
        }
    }

    /**
     * Pausa a cadeia em andamento.
     */
    public final void pauseCurrentExecutionChain() {
        ExecutionChain currentExecutionChain = getCurrentExecutionChain();
        // An already paused chain is skipped here, and ExecutionChain.pause checks this again.
        if (currentExecutionChain != null && !currentExecutionChain.isPaused()) {
            currentExecutionChain.pause();
        }
    }

    /**
     * Retoma a cadeia em andamento caso a mesma tenha sido pausada.
     */
    public final void resumeCurrentExecutionChain() {
        // Resumes at most one chain: the first one that is both running and paused, in enum
        // declaration order.
        ExecutionChain chainToResume = null;

        for (int index = 0; index < ExecutionChainType.values().length && chainToResume == null; index++) {
            ExecutionChain executionChain = mExecutionChains.get(ExecutionChainType.values()[index]);
            if (executionChain != null && executionChain.isRunning() && executionChain.isPaused()) {
                chainToResume = executionChain;
                executionChain.resume();
            }
        }
    }

    /**
     * Inicia a cadeia {@link ExecutionChainType#CUSTOM_LAUNCH}.
     * @param listener Listener genérico de execução de cadeias de tarefas.
     */
    public final void startCustomLaunch(BootstrapListener listener) {
        startExecutionChain(ExecutionChainType.CUSTOM_LAUNCH, listener);
    }

    /**
     * Inicia a cadeia {@link ExecutionChainType#LAUNCH}.
     * @param listener Listener genérico de execução de cadeias de tarefas.
     */
    public final void startLaunch(BootstrapListener listener) {
        startExecutionChain(ExecutionChainType.LAUNCH, listener);
    }

    /**
     * Inicia a cadeia {@link ExecutionChainType#RELAUNCH}.
     * @param listener Listener genérico de execução de cadeias de tarefas.
     */
    public final void startRelaunch(BootstrapListener listener) {
        startExecutionChain(ExecutionChainType.RELAUNCH, listener);
    }

    /**
     * Inicia a cadeia {@link ExecutionChainType#RESET}.
     * @param listener Listener genérico de execução de cadeias de tarefas.
     */
    public final void startReset(BootstrapListener listener) {
        startExecutionChain(ExecutionChainType.RESET, listener);
    }

    /**
     * Tipos de cadeias de execução.
     */
    public enum ExecutionChainType {
        LAUNCH,
        RELAUNCH,
        RESET,
        CUSTOM_LAUNCH
    }

}
