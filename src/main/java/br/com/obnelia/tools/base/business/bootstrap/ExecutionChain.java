package br.com.obnelia.tools.base.business.bootstrap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.obnelia.tools.base.business.bootstrap.listener.BootstrapListener;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.miner.MinerManager;
import br.com.obnelia.tools.miner.model.bean.MinerTrackBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gerencia a execução de uma sequência de {@link BootstrapTask}s,
 * chamando cada tarefa após a conclusão da anterior.
 * Possui um listener para que possamos agir de acordo com o resultado da
 * execução como um todo. Além disso, registra os tempos de execução das
 * tarefas para análise de performance do Bootstrap.
 */
public final class ExecutionChain implements BootstrapTaskDialogHandler {

    /*
     * Variáveis estáticas
     */

    /**
     * LOG_TAG
     */
    public static final String LOG_TAG = "ExecutionChain";

    /**
     * Id padrao para eventos de tasks.
     */
    public static final String EVENT_TASK = "event-task";

    /**
     * Chave para armazenar o tempo total de execução do fluxo.
     */
    public static final String TOTAL_BOOTSTRAP_TIME_KEY = "Sequence total time";

    /*
     * Variáveis privadas
     */

    /**
     * Tasks registradas para serem executadas.
     */
    public final List<BootstrapTask> mTasks;

    /**
     * Índice da task em execução.
     */
    public int mCurrentTask;

    /**
     * Listener global de execução das tasks.
     */
    public BootstrapListener mListener;

    /**
     * Armazena a referência do nome para identificar a cadeia em gerenciamento.
     */
    public final String mExecutionChainName;

    /**
     * {@code true} caso a cadeia em gerenciamento esteja sendo executada, ou {@code false} caso contrário.
     */
    public boolean mRunning;

    /**
     * {@code true} caso a cadeia em gerenciamento esteja pausada, ou {@code false} caso contrário.
     */
    public boolean mPaused;
    
    /**
     * Instância do {@link Bundle} que permite as {@link BootstrapTask}s armazenarem dados e/ou
     * plugins que serão utilizados por Tasks futuras na mesma execução. N.B.: O Bundle é limpo no início
     * de cada execução.
     */
    public final Bundle mBundle;

    /**
     * Armazena o timestamp de início da execução, usado no registro dos tempos.
     */
    public long mBootstrapStartTime;

    /*
     * Métodos privados
     */

    /**
     * Registra os tempos de execução das tasks e o tempo total da cadeia no UOLLog e no MinerManager.
     */
    private void logTaskExecutionTime() {
        // Only tasks before mCurrentTask are logged. After a normal end the index equals the list
        // size, so every task is included. After a cancel, the interrupted task is left out.
        long totalTime = System.currentTimeMillis() - mBootstrapStartTime;
        List<MinerTrackBean> eventList = new ArrayList<>();

        for (int index = 0; index < mCurrentTask; index++) {
            BootstrapTask task = mTasks.get(index);

            UOLLog.customEvent(mExecutionChainName, Collections.singletonMap(task.getTaskName(), task.getExecutionTime()));

            //Criando evento com o tempo de execução da task.
            Map<String, String> eventInfo = new HashMap<>();

            String identifier = task.getTaskName();
            eventInfo.put(EVENT_TASK, identifier);
            // The duration is cast to int for the Miner event, while UOLLog receives the long
            // value.
            eventList.add(new MinerTrackBean(mExecutionChainName, eventInfo, (int) task.getExecutionTime()));
        }

        UOLLog.customEvent(mExecutionChainName, Collections.singletonMap(TOTAL_BOOTSTRAP_TIME_KEY, totalTime));

        //Criando evento com o tempo total da cadeia.
        eventList.add(new MinerTrackBean(mExecutionChainName, Collections.singletonMap(EVENT_TASK, TOTAL_BOOTSTRAP_TIME_KEY), (int) totalTime));

        MinerManager.send(eventList);
    }

    /**
     * Define o index da task em andamento como <code>-1</code> para que possamos olhar para a primeira na posição <code>0</code>
     * e limpa o {@link Bundle} de dados caso alguma task tenha populado seu conteúdo.
     */
    private void reset() {
        // Starts at -1 so the first runNextTask(false) increments to index 0.
        mCurrentTask = -1;
        // Cleaning data (if used before)
        mBundle.clear();
    }

    /**
     * Executa a próxima {@link BootstrapTask} da lista {@link #mTasks} passando um objeto
     * do tipo {@link ExecutionChain} para a mesma para que ela possa notificar sua conclusão.
     * Caso não haja mais {@link BootstrapTask}s a executar, finaliza a cadeia.
     * @param asynchronous {@code true} para executar novamente a task atual (retomada após pausa), ou {@code false}
     * para avançar para a próxima.
     */
    private void runNextTask(final boolean asynchronous) {
        // When resuming, the index stays put and the paused task is started again with
        // asynchronous set to true.
        if (!asynchronous) {
            mCurrentTask++;
        }

        if (!asynchronous && mCurrentTask == 0 && mListener != null) {
            mListener.onExecutionChainStarted(this);
        }

        BootstrapTask task = null;
        // Running past the last index ends the chain. An empty task list ends it on the first
        // call.
        if (mCurrentTask < mTasks.size()) {
            task = mTasks.get(mCurrentTask);
        }

        if (task != null) {
            task.startExecution(this, asynchronous);
        } else {
            // Fim da cadeia de execução
            mRunning = false;
            // mRunning is cleared before the listener runs. A listener that starts another chain
            // therefore sees this one as idle.
            if (mListener != null) {
                String taskName = null;
                // The last task's name is sent only when every task ran, and it stays null for an
                // empty list. Example: 3 tasks end with index 3, so the name of the task at index
                // 2 is sent.
                if (mTasks.size() > 0 && mCurrentTask == mTasks.size()) {
                    taskName = mTasks.get(mCurrentTask - 1).getTaskName();
                }
                mListener.onExecutionChainFinished(this, false, taskName);
                // Cleared so the listener is notified only once per run.
                mListener = null;
            }

            logTaskExecutionTime();
        }
    }

    /*
     * Métodos públicos
     */

    /**
     * Construtor padrão da classe.
     * @param name Nome da instância da cadeia de execução a ser gerenciada.
     */
    public ExecutionChain(final String name) {
        mExecutionChainName = name;
        mTasks = new ArrayList<>();
        mBundle = new Bundle();
        // The index is -1 and the bundle is empty before any task is registered.
        reset();
    }

    /**
     * Cancela o fluxo de execução quando solicitado e altera o estado de
     * {@link #mRunning} após executar todos métodos de cancelamento.
     * @param force {@code true} significa que a tarefa em execução será cancelada independentemente de podermos cancelá-la ou não.
     */
    public void cancel(boolean force) {
        if (mRunning) {
            /*
             * Se a tarefa atual não puder ser cancelada e o cancelamento não for forçado,
             * ela continua executando até o final.
             */
            BootstrapTask task = mTasks.get(mCurrentTask);
            if (task.canCancel() || force) {
                // The current task's onCanceled runs first, then the listener (notified once, then
                // cleared), then every registered task. Only after that are the flags cleared.
                task.onCanceled(this);
                if (mListener != null) {
                    mListener.onExecutionChainCanceled(this);
                    mListener = null;
                }

                for (BootstrapTask bootstrapTask : mTasks) {
                    bootstrapTask.onExecutionChainCanceled(this);
                }

                mRunning = false;
                mPaused = false;

                logTaskExecutionTime();
            }
        }
    }


    /**
     * @return {@link #mBundle}.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * @return {@link #mPaused}.
     */
    public boolean isPaused() {
        return mPaused;
    }

    /**
     * @return {@link #mRunning}.
     */
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Altera o estado de {@link #mRunning} e chama o próximo passo na cadeia de execução
     * de tarefas se o fluxo não estiver pausado.
     * @param taskName Nome da tarefa que foi finalizada.
     * @param withError {@code true} para informar que o processo terminou com falha ou {@code false} caso contrário. Quando finalizado
     * com falha e a tarefa não puder finalizar com erro, a cadeia é encerrada.
     */
    public void notifyTaskFinished(final boolean withError, final String taskName) {
        /*
         * Uma task pode notificar sua conclusão fora da Thread principal; garantimos que
         * o restante do fluxo seja executado na Thread principal.
         */
        if (mRunning && !mPaused) {
            Runnable runnable = new Runnable() {
                
                @Override
                public void run() {
                    if (!mRunning || mPaused) {
                        return;
                    }
                    // Runs on the main thread, so the current index is read there. A finish report
                    // from any task other than the current one is logged and ignored, so it cannot
                    // advance the chain.
                    BootstrapTask task = mTasks.get(mCurrentTask);
                    if (task.getTaskName().equals(taskName)) {
                        // An error ends the chain only when the task does not allow finishing with
                        // error. Otherwise the chain advances as on success.
                        if (!withError || task.canFinishWithError()) {
                            runNextTask(false);
                        } else {
                            if (mListener != null) {
                                mListener.onExecutionChainFinished(ExecutionChain.this, true, taskName);
                                mListener = null;
                            }
                            logTaskExecutionTime();
                            mRunning = false;
                        }
                    } else {
                        Log.e(LOG_TAG, "A tarefa " + taskName + " não pode ser finalizada pois ela não está sendo executada no momento. Tarefa atualmente em execução: " + task.getTaskName());
                    }
                }
            };

            // On the main thread the runnable runs at once, so a task that finishes synchronously
            // continues the chain within the same call.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public void onDialogBackButtonClick(final String identifier) {
        // Dialog events are dropped while paused or stopped. They reach the current task only when
        // it handles dialogs itself.
        if (mRunning && !mPaused) {
            BootstrapTask task = mTasks.get(mCurrentTask);
            if (task instanceof BootstrapTaskDialogHandler) {
                ((BootstrapTaskDialogHandler) task).onDialogBackButtonClick(identifier);
            }
        }
    }

    @Override
    public void onDialogNegativeButtonClick(final String identifier, final Serializable data) {
        if (mRunning && !mPaused) {
            BootstrapTask task = mTasks.get(mCurrentTask);
            if (task instanceof BootstrapTaskDialogHandler) {
                ((BootstrapTaskDialogHandler) task).onDialogNegativeButtonClick(identifier, data);
            }
        }
    }

    @Override
    public void onDialogPositiveButtonClick(final String identifier, final Serializable data) {
        if (mRunning && !mPaused) {
            BootstrapTask task = mTasks.get(mCurrentTask);
            if (task instanceof BootstrapTaskDialogHandler) {
                ((BootstrapTaskDialogHandler) task).onDialogPositiveButtonClick(identifier, data);
            }
        }
    }

    /**
     * Pausa a execução da atual {@link BootstrapTask} da cadeia de execução caso ela não tenha sido pausada ainda.
     */
    public void pause() {
        if (mRunning && !mPaused) {
            // The current task gets onPaused first, then the listener, then every task including
            // the current one. mPaused is set last, so all of these still see the chain as not
            // paused.
            BootstrapTask task = mTasks.get(mCurrentTask);
            task.onPaused(this);
            if (mListener != null) {
                mListener.onExecutionChainPaused(this);
            }
            for (BootstrapTask bootstrapTask : mTasks) {
                bootstrapTask.onExecutionChainPaused(this);
            }
            mPaused = true;
        }
    }

    /**
     * Registra uma {@link BootstrapTask} para ser executada na cadeia.
     * Deve ser chamado ANTES da {@link ExecutionChain} ser iniciada; durante a execução o registro é recusado.
     * @param task {@link BootstrapTask} a ser registrada para futura execução.
     */
    public void registerTask(BootstrapTask task) {
        // Null tasks and tasks offered while running are only logged. The task's back-reference to
        // this chain is set before it is added.
        if(task != null) {
            if (!mRunning) {
                task.setExecutionChain(this);
                mTasks.add(task);
            } else {
                Log.e(LOG_TAG, "Não é possível registrar uma tarefa quando a cadeia está sendo executada.");
            }
        } else {
            Log.e(LOG_TAG, "task não pode ser null");
        }
    }

    /**
     * Retoma o fluxo atual caso ele esteja em execução e pausado.
     */
    public void resume() {
        if (mRunning && mPaused) {
            // Cleared before the task is run again, because notifyTaskFinished ignores reports
            // while paused. A task finishing synchronously would otherwise be lost.
            mPaused = false;
            runNextTask(true);
        }
    }

    /**
     * Inicia a execução da cadeia de {@link BootstrapTask}s. Antes de iniciar, reinicia o índice das tasks e limpa o {@link Bundle}.
     * @param listener Listener genérico para execução de tarefas.
     */
    public void start(final BootstrapListener listener) {
        mListener = listener;
        // Set before the first task runs because notifyTaskFinished ignores reports while not
        // running. reset clears the index and bundle on every start, so a chain can be started
        // again after it ends.
        mRunning = true;
        reset();
        mBootstrapStartTime = System.currentTimeMillis();
        runNextTask(false);
    }

    @Override
    public String toString() {
        return mExecutionChainName;
    }

}
