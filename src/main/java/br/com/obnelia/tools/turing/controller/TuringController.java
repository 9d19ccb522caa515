package br.com.obnelia.tools.turing.controller;

import android.os.CountDownTimer;

import br.com.obnelia.tools.turing.view.interf.ITuringChallengeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Turing challenge shared by the challenge table and the screen that hosts it: the grid shown,
 * the attempts left and the lock after the last wrong one. A traced path is right when it holds
 * the four numbers in sequence that TuringModel hides in the grid.
 */
public final class TuringController {

    private static final int TENTATIVES = 3;
    private static final int PATH = 4;
    private static final long LOCK_MILLIS = 30_000;
    private static final long TICK_MILLIS = 1_000;

    private static TuringController sInstance;

    private final List<ITuringChallengeListener> mListeners = new CopyOnWriteArrayList<>();
    private int[][] mNumbers;
    private long mRemainingTentatives = TENTATIVES;
    private boolean mLocked;

    public static synchronized TuringController getInstance() {
        if (sInstance == null) {
            sInstance = new TuringController();
        }
        return sInstance;
    }

    public void registerTuringChallengeListener(ITuringChallengeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterTuringChallengeListener(ITuringChallengeListener listener) {
        mListeners.remove(listener);
    }

    public long getRemainingTentatives() {
        return mRemainingTentatives;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public int[][] getNumbers() {
        return mNumbers;
    }

    public void setNumbers(int[][] numbers) {
        mNumbers = numbers;
    }

    /** Called on the main thread with the numbers of the traced path, in the order traced. */
    public void validateTuringChalenge(int[] numbers) {
        if (mLocked) {
            return;
        }
        if (isSequence(numbers)) {
            for (ITuringChallengeListener listener : mListeners) {
                listener.onSuccess();
            }
        } else if (--mRemainingTentatives > 0) {
            for (ITuringChallengeListener listener : mListeners) {
                listener.onError();
            }
        } else {
            lock();
        }
    }

    private boolean isSequence(int[] numbers) {
        if (numbers == null || numbers.length != PATH || !inGrid(numbers[0])) {
            return false;
        }
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i] != numbers[i - 1] + 1 || !inGrid(numbers[i])) {
                return false;
            }
        }
        return true;
    }

    private boolean inGrid(int number) {
        if (mNumbers != null) {
            for (int[] row : mNumbers) {
                for (int value : row) {
                    if (value == number) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** No attempt is taken while locked; the attempts come back when the lock ends. */
    private void lock() {
        mLocked = true;
        for (ITuringChallengeListener listener : mListeners) {
            listener.onLock();
        }
        new CountDownTimer(LOCK_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (ITuringChallengeListener listener : mListeners) {
                    listener.onCountDownLockTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mLocked = false;
                mRemainingTentatives = TENTATIVES;
                for (ITuringChallengeListener listener : mListeners) {
                    listener.onUnlock();
                }
            }
        }.start();
    }
}
