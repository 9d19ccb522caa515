package br.com.obnelia.tools.turing.view.interf;

/**
 * Told by TuringController, on the main thread, what became of a traced path: right, wrong, the
 * last attempt wrong (locked), each second of the lock and its end.
 */
public interface ITuringChallengeListener {

    void onSuccess();

    void onError();

    void onLock();

    void onUnlock();

    void onCountDownLockTick(long milisUntilFinished);
}
