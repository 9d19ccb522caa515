package br.com.obnelia.tools.base.business.bootstrap;

/**
 * One step of an {@link ExecutionChain}. The chain calls {@link #startExecution}; the task does its
 * work in {@link #execute} and reports the end with {@link #finishedWithSuccess()} or
 * {@link #finishedWithError()}.
 */
public abstract class BootstrapTask {

    private final String mTaskName;

    private final boolean mCanCancel;

    private ExecutionChain mExecutionChain;

    private long mStartTime;

    private long mExecutionTime;

    /**
     * @param taskName name the chain knows the task by.
     * @param canCancel whether a cancel that is not forced may stop the chain on this task.
     */
    public BootstrapTask(String taskName, boolean canCancel) {
        mTaskName = taskName;
        mCanCancel = canCancel;
    }

    public abstract void execute(ExecutionChain executionChain, boolean reRunningAfterPause);

    public final void startExecution(ExecutionChain executionChain, boolean reRunningAfterPause) {
        mExecutionChain = executionChain;
        mStartTime = System.currentTimeMillis();
        execute(executionChain, reRunningAfterPause);
    }

    public void finishedWithSuccess() {
        finished(false);
    }

    public void finishedWithError() {
        finished(true);
    }

    private void finished(boolean withError) {
        mExecutionTime = System.currentTimeMillis() - mStartTime;
        if (mExecutionChain != null) {
            mExecutionChain.notifyTaskFinished(withError, mTaskName);
        }
    }

    public boolean canCancel() {
        return mCanCancel;
    }

    /**
     * Whether the chain goes on after this task finished with an error.
     */
    public boolean canFinishWithError() {
        return false;
    }

    public void onCanceled(ExecutionChain executionChain) {
    }

    public void onPaused(ExecutionChain executionChain) {
    }

    public void onExecutionChainCanceled(ExecutionChain executionChain) {
    }

    public void onExecutionChainPaused(ExecutionChain executionChain) {
    }

    public String getTaskName() {
        return mTaskName;
    }

    public long getExecutionTime() {
        return mExecutionTime;
    }

    public ExecutionChain getExecutionChain() {
        return mExecutionChain;
    }

    public void setExecutionChain(ExecutionChain executionChain) {
        mExecutionChain = executionChain;
    }
}
