/*
 * A 3x3 number grid where the user drags a finger through up to four adjacent cells; on release
 * the displayed values of those cells are sent to TuringController.validateTuringChalenge. The
 * controller answers through the listener callbacks (onSuccess, onError, onLock, onUnlock,
 * onCountDownLockTick), which recolor cells through the to*State methods and, on error or unlock,
 * build a new grid on a worker thread that posts its result back through the progress view. draw()
 * overlays lines joining consecutive selected cells, plus a trailing line to the finger while the
 * path is still open. The selection list is guarded by SELECTED_NUMBERS_LOCK and the dirty flag by
 * DIRTY_LOCK; once a path is submitted the dirty flag blocks touch input until reset() clears it.
 */
package br.com.obnelia.tools.turing.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import br.com.obnelia.tools.turing.R;
import br.com.obnelia.tools.turing.controller.TuringController;
import br.com.obnelia.tools.turing.model.business.TuringModel;
import br.com.obnelia.tools.turing.view.interf.ITuringChallengeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TuringChallengeTable extends FrameLayout implements View.OnTouchListener, ITuringChallengeListener
{
    @SuppressWarnings("hiding")
    public static final String LOG_TAG = TuringChallengeTable.class.getSimpleName();

    /**
     * Builds a grid off the UI thread with TuringModel.generateGrid, then posts onPostExecute
     * through mProgress.post so the view is updated on the main thread. The table is held weakly
     * so a discarded table can be collected while the thread runs, and each step rechecks the
     * reference and stops if it has been cleared.
     */
    public static class GenerateGridThread extends Thread
    {
        /**
         * True for grids requested by generateNewGrid (fade out and fade in); false for the first
         * grid from onAttachedToWindow, which shows the progress overlay instead.
         */
        public boolean mAnimate;
        public final WeakReference<TuringChallengeTable> weakReference;

        public GenerateGridThread(boolean animate, TuringChallengeTable turingChallengeTable)
        {
            this.mAnimate = animate;
            this.weakReference = new WeakReference<TuringChallengeTable>(turingChallengeTable);
        }

        /**
         * Runs on the UI thread through the posted Runnable.
         */
        private void onPostExecute(final int[][] numbers)
        {
            final TuringChallengeTable turingChallengeTable = this.weakReference.get();
            if (turingChallengeTable == null)
            {
                return;
            }
            // The grid is stored in the controller before it is shown, so a later
            // onAttachedToWindow can redisplay it through getNumbers instead of generating again.
            TuringController.getInstance().setNumbers(numbers);
            turingChallengeTable.changeChallenge(numbers, this.mAnimate);
            turingChallengeTable.mIsInitialized = true;

            // Only the non-animated path made the overlay visible, so only that path hides it.
            if (!this.mAnimate)
            {
                turingChallengeTable.mProgress.setVisibility(GONE);
            }
        }

        /**
         * Called from the worker thread, so the visibility change is posted to the progress view
         * rather than applied directly.
         */
        private void onPreExecute(final int visibility)
        {
            final TuringChallengeTable turingChallengeTable = this.weakReference.get();
            if (!this.mAnimate && turingChallengeTable != null)
            {
                final FrameLayout progress = turingChallengeTable.mProgress;
                progress.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progress.setVisibility(visibility);
                    }
                });
            }
        }

        @Override
        public void run()
        {
            this.onPreExecute(VISIBLE);

            // The result must be 3x3, otherwise changeChallenge throws IllegalArgumentException
            // later on the UI thread.
            final int[][] generateGrid = new TuringModel().generateGrid();

            // The reference is read again after generation because the table may have been
            // collected while the grid was being built.
            final TuringChallengeTable turingChallengeTable = this.weakReference.get();
            if (turingChallengeTable == null)
            {
                return;
            }

            turingChallengeTable.mProgress
                    .post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            GenerateGridThread.this.onPostExecute(generateGrid);
                        }
                    });
        }
    }

    /**
     * Ends the animated grid change; clearing mIsAnimating lets onTouch handle input again after
     * onError or onUnlock disabled it.
     */
    public class FadeInAnimationListener implements Animation.AnimationListener
    {
        private FadeInAnimationListener()
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            TuringChallengeTable.this.setAnimating(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
    }

    /**
     * Keeps the new grid until the 200 ms fade-out finishes, then swaps the numbers in and
     * attaches a 200 ms fade-in.
     */
    public class FadeOutAnimationListener implements Animation.AnimationListener
    {
        public final int[][] mNumbers;

        public FadeOutAnimationListener(int[][] numbers)
        {
            this.mNumbers = numbers;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // The swap happens while the table is fully transparent, so the old numbers are never
            // seen with the new ones.
            TuringChallengeTable.this.doChangeChallenge(this.mNumbers);

            final Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            fadeInAnimation.setDuration(200);
            fadeInAnimation.setAnimationListener(new FadeInAnimationListener());

            TuringChallengeTable.this.setAnimation(fadeInAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
    }

    /**
     * NORMAL while the user draws; RIGHT and WRONG recolor only the selected cells; ALL_WRONG
     * marks every cell and makes draw() skip all path lines.
     */
    public static enum TuringChallengeState
    {
        NORMAL, RIGHT, WRONG, ALL_WRONG
    }

    /**
     * Parcel layout: selection count, then an int array only when the count is above zero, then
     * the dirty flag as 0 or 1, then the state ordinal. The parcel constructor must read in
     * exactly this order.
     */
    public static class SavedState extends BaseSavedState
    {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        public boolean mDirty;
        public boolean mIsInitialized;
        public List<Integer> mSelectedNumbers;
        public TuringChallengeState mState;

        private SavedState(Parcel in)
        {
            super(in);

            final int lenght = in.readInt();

            this.mSelectedNumbers = new ArrayList<Integer>();
            // An empty selection writes no array, so reading the array is skipped for a count of
            // zero.
            if (lenght > 0)
            {
                int[] numbers = new int[lenght];

                in.readIntArray(numbers);

                for (int number : numbers)
                {
                    this.mSelectedNumbers.add(number);
                }
            }

            this.mDirty = in.readInt() != 0;
            // The state is stored as its ordinal, so changing the order of the
            // TuringChallengeState constants changes what saved values mean.
            this.mState = TuringChallengeState.values()[in.readInt()];
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        public List<Integer> getSelectedNumbers()
        {
            return this.mSelectedNumbers;
        }

        public TuringChallengeState getState()
        {
            return this.mState;
        }

        public boolean isDirty()
        {
            return this.mDirty;
        }

        public boolean isInitialized()
        {
            return this.mIsInitialized;
        }

        public void setDirty(boolean dirty)
        {
            this.mDirty = dirty;
        }

        public void setIsInitialized(boolean isInitialized)
        {
            this.mIsInitialized = isInitialized;
        }

        public void setSelectedNumbers(List<Integer> selectedNumbers)
        {
            // Copies the list so later edits to the view's live selection do not alter the saved
            // state.
            this.mSelectedNumbers = new ArrayList<Integer>(selectedNumbers);
        }

        public void setState(TuringChallengeState state)
        {
            this.mState = state;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.mSelectedNumbers.size());
            if (!this.mSelectedNumbers.isEmpty())
            {
                int[] numbers = new int[this.mSelectedNumbers.size()];
                for (int i = 0; i < this.mSelectedNumbers.size(); i++)
                {
                    numbers[i] = this.mSelectedNumbers.get(i);
                }

                dest.writeIntArray(numbers);
            }

            dest.writeInt(this.mDirty ? 1 : 0);
            // mState must be non-null here; setDefaultValues sets NORMAL at construction, so the
            // view never saves a null state.
            dest.writeInt(this.mState.ordinal());
        }
    }

    /**
     * True once a generated grid has been shown; onAttachedToWindow uses it to choose between
     * generating and redisplaying.
     */
    public boolean mIsInitialized = false;

    /**
     * While true, onTouch consumes events without acting on them.
     */
    public boolean mIsAnimating = false;

    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; MOVE selects cells and UP submits only while
     * it is set.
     */
    public boolean mDownPressed = false;

    /**
     * Cells in row-major order, index = row * 3 + column, so index 4 is the center cell.
     */
    public final TuringNumber[] mNumbers = new TuringNumber[9];

    public final Object SELECTED_NUMBERS_LOCK = new Object();

    /**
     * Cell indices (0 to 8) of the drawn path in selection order, not the values shown;
     * canSelectNumber limits it to four entries.
     */
    public final List<Integer> mSelectedNumbers = new ArrayList<Integer>();

    public FrameLayout mProgress;

    /**
     * Last raw screen coordinates of the finger; draw() subtracts the view's screen position to
     * get local coordinates.
     */
    public final Point mCurrentPosition = new Point();

    /**
     * Set when a path is submitted or when the controller locks. While set, onTouch ignores
     * gestures and draw() omits the trailing line; the to*State methods change colors only while
     * it is set.
     */
    public boolean mDirty;

    public final Object DIRTY_LOCK = new Object();

    public TuringChallengeState mState;

    /**
     * The most recently started generation thread; onDetachedFromWindow interrupts it.
     */
    public GenerateGridThread generateGridThread;

    public TuringChallengeTable(Context context)
    {
        super(context);
        this.init();
    }

    public TuringChallengeTable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.init();
    }

    public TuringChallengeTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init();
    }

    // Offset along the line from startPoint to endPoint so the line starts at the number's border
    private double[] calcChangePoint(int turingNumberDimen, Point startPoint, Point endPoint)
    {
        double[] cathetucs = new double[2];

        double hyp = Math.sqrt((endPoint.x - startPoint.x) * (endPoint.x - startPoint.x)
                + (endPoint.y - startPoint.y) * (endPoint.y - startPoint.y));

        // Scaling by half the cell size over the distance gives a vector of length size/2 along
        // the line. Example: size 100, start (0,0), end (300,400): hyp is 500 and the result is
        // (30,40). The integer halving drops an odd pixel (101 gives 50), and coinciding points
        // give a zero hyp, so the results are NaN.
        cathetucs[0] = (turingNumberDimen / 2 * (endPoint.x - startPoint.x)) / hyp;
        cathetucs[1] = (turingNumberDimen / 2 * (endPoint.y - startPoint.y)) / hyp;

        return cathetucs;
    }

    /**
     * Allows a cell only if it is not already selected and the path has fewer than four cells. The
     * first cell may be any cell; every later cell must be one of the eight neighbours of the last
     * one.
     */
    private boolean canSelectNumber(int selectedIndex)
    {
        boolean canSelect = !this.mNumbers[selectedIndex].isSelected();

        if (canSelect)
        {
            synchronized (this.SELECTED_NUMBERS_LOCK)
            {
                if (this.mSelectedNumbers.isEmpty())
                {
                    canSelect = true;
                }
                else
                {
                    if (this.mSelectedNumbers.size() >= 4)
                    {
                        canSelect = false;
                    }
                    else
                    {
                        // Grid width used to turn a cell index into a row and column.
                        int turingChallengeDim = 3;
                        int lastIndex = this.mSelectedNumbers.get(this.mSelectedNumbers.size() - 1);

                        int lastRow = lastIndex / turingChallengeDim;
                        int lastColumn = lastIndex % turingChallengeDim;

                        int selectedRow = selectedIndex / turingChallengeDim;
                        int selectedColumn = selectedIndex % turingChallengeDim;

                        final boolean sameRow = (lastRow == selectedRow);
                        final boolean sameCol = (lastColumn == selectedColumn);

                        // Same row needs columns one apart: after 3 (row 1, col 0), 4 is allowed
                        // but 5 is refused.
                        if (sameRow)
                        {
                            canSelect = (Math.abs(lastColumn - selectedColumn) == 1);
                        }
                        else if (sameCol)
                        {
                            canSelect = (Math.abs(lastRow - selectedRow) == 1);
                        }
                        else
                        {
                            // A diagonal step needs both row and column one apart: after 4, cell 8
                            // (row 2, col 2) is allowed; after 2, cell 6 is not.
                            canSelect = (Math.abs(lastRow - selectedRow) == 1) && (Math.abs(lastColumn - selectedColumn) == 1);
                        }
                    }
                }
            }
        }

        return canSelect;
    }

    /**
     * Checks that the grid is 3x3 before any UI change and throws IllegalArgumentException
     * otherwise; animate chooses the fade transition over an immediate swap.
     */
    private void changeChallenge(final int[][] numbers, final boolean animate)
    {
        if (numbers == null)
        {
            throw new IllegalArgumentException("numbers can not be null.");
        }

        if (numbers.length != 3)
        {
            throw new IllegalArgumentException("numbers does not have the challenge dimension.");
        }

        for (int i = 0; i < 3; i++)
        {
            if (numbers[i] == null)
            {
                throw new IllegalArgumentException("numbers[" + i + " can not be null.");
            }

            if (numbers[i].length != 3)
            {
                throw new IllegalArgumentException("numbers[" + i + " does not have the challenge dimension.");
            }
        }

        if (animate)
        {
            this.startChangeChallenge(numbers);
        }
        else
        {
            this.doChangeChallenge(numbers);
        }
    }

    private void doChangeChallenge(final int[][] numbers)
    {
        // Clears the old path and state first, so the new numbers appear with nothing selected and
        // input enabled.
        this.reset();
        this.updateUiNumbers(numbers);
    }

    /**
     * Starts an animated grid generation after delayMillis. The Handler is bound to the calling
     * thread's Looper, so this must be called from a thread that has one.
     */
    private void generateNewGrid(final int delayMillis)
    {
        final Handler h = new Handler();

        h.postDelayed(new Runnable()
        {
            @TargetApi (Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void run()
            {
                TuringChallengeTable.this.generateGridThread = new GenerateGridThread(true, TuringChallengeTable.this);
                TuringChallengeTable.this.generateGridThread.start();
            }
        }, delayMillis);
    }

    /**
     * setWillNotDraw(false) is needed because a FrameLayout otherwise skips its own draw(), and
     * the path lines are painted there.
     */
    private void inflateLayout()
    {
        final Context context = getContext();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.turing_challenge, this);

        this.setWillNotDraw(false);
    }

    /**
     * The order matters: the layout must be inflated before the views can be found, and the cells
     * must be found before setDefaultValues writes to them.
     */
    private void init()
    {
        this.inflateLayout();
        this.makeUIReferences();
        this.setupEvents();
        this.setDefaultValues();
    }

    private void makeUIReferences()
    {
        // The layout ids number_1 to number_9 map to indices 0 to 8.
        this.mNumbers[0] = this.findViewById(R.id.number_1);
        this.mNumbers[1] = this.findViewById(R.id.number_2);
        this.mNumbers[2] = this.findViewById(R.id.number_3);
        this.mNumbers[3] = this.findViewById(R.id.number_4);
        this.mNumbers[4] = this.findViewById(R.id.number_5);
        this.mNumbers[5] = this.findViewById(R.id.number_6);
        this.mNumbers[6] = this.findViewById(R.id.number_7);
        this.mNumbers[7] = this.findViewById(R.id.number_8);
        this.mNumbers[8] = this.findViewById(R.id.number_9);

        this.mProgress = this.findViewById(R.id.turing_progress_bar);
    }

    /**
     * Placeholder labels 0 to 8 until a grid arrives. The tag mirrors the text because onTouch
     * submits the parsed tag, not the text.
     */
    private void setDefaultValues()
    {
        for (int i = 0; i < this.mNumbers.length; i++)
        {
            final String value = Integer.toString(i);
            this.mNumbers[i].setText(value);
            this.mNumbers[i].setTag(value);
        }

        this.mState = TuringChallengeState.NORMAL;

        // The registration is repeated in onAttachedToWindow, because onDetachedFromWindow removes
        // it.
        TuringController.getInstance().registerTuringChallengeListener(this);
    }

    private void setupEvents()
    {
        this.setOnTouchListener(this);
    }

    /**
     * Fades from fully opaque to transparent over 200 ms; FadeOutAnimationListener then continues
     * the change.
     */
    private void startChangeChallenge(final int[][] numbers)
    {
        final Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new FadeOutAnimationListener(numbers));

        this.startAnimation(animation);
    }

    /**
     * numbers[i][j] goes to cell i * 3 + j, so numbers[2][1] fills cell 7. A null grid, which the
     * controller may return when it has none, leaves the cells unchanged.
     */
    private void updateUiNumbers(final int[][] numbers)
    {
        if (numbers == null)
        {
            return;
        }

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 3; j++)
            {
                int index = i * 3 + j;

                final String value = Integer.toString(numbers[i][j]);
                this.mNumbers[index].setText(value);
                this.mNumbers[index].setTag(value);
            }
        }
    }

    /**
     * Paints after the children so the lines lie over the cells. The color follows mState, with
     * NORMAL using the selected-border color.
     */
    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(this.getResources().getDimension(R.dimen.turing_challenge_number_stroke_total_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        int colorResId;

        switch (this.mState)
        {
            case RIGHT:
                colorResId = R.color.turing_challenge_right_number_border_color;
                break;

            case WRONG:
            case ALL_WRONG:
                colorResId = R.color.turing_challenge_wrong_number_border_color;
                break;

            default:
                colorResId = R.color.turing_challenge_selected_number_border_color;
                break;
        }

        paint.setColor(this.getResources().getColor(colorResId));

        // In ALL_WRONG no lines are drawn, so a locked table shows only the colored cells.
        if (!TuringChallengeState.ALL_WRONG.equals(this.mState))
        {
            synchronized (this.SELECTED_NUMBERS_LOCK)
            {
                final int[] location = new int[2];
                // Cell centers and touch points are in screen coordinates, so both are shifted by
                // the view's screen position before drawing.
                this.getLocationOnScreen(location);

                for (int i = 1; i < this.mSelectedNumbers.size(); i++)
                {
                    Point center1 = this.mNumbers[this.mSelectedNumbers.get(i - 1)].getCenter();
                    Point center2 = this.mNumbers[this.mSelectedNumbers.get(i)].getCenter();
                    // The trim uses the earlier cell's height for both ends of each segment.
                    int lineSize = this.mNumbers[this.mSelectedNumbers.get(i - 1)].getHeight();

                    Point cp1 = new Point(center1.x - location[0], center1.y - location[1]);
                    Point cp2 = new Point(center2.x - location[0], center2.y - location[1]);

                    // Each segment is shortened by half a cell at both ends, so it runs from
                    // border to border instead of across the numbers.
                    double[] cathetucs = this.calcChangePoint(lineSize, cp1, cp2);
                    canvas.drawLine(cp1.x + (float) cathetucs[0], cp1.y + (float) cathetucs[1], cp2.x
                            - (float) cathetucs[0], cp2.y - (float) cathetucs[1], paint);
                }

                if (TuringChallengeState.NORMAL.equals(this.mState))
                {
                    boolean isDirty;
                    synchronized (this.DIRTY_LOCK)
                    {
                        isDirty = this.mDirty;
                    }

                    // The open line to the finger appears only while input is live: at least one
                    // cell selected, fewer than four, and nothing submitted yet.
                    if (!this.mSelectedNumbers.isEmpty() && this.mSelectedNumbers.size() < 4 && !isDirty)
                    {
                        Point center = this.mNumbers[this.mSelectedNumbers.get(this.mSelectedNumbers.size() - 1)]
                                .getCenter();
                        int lineSize = this.mNumbers[this.mSelectedNumbers.get(this.mSelectedNumbers.size() - 1)]
                                .getHeight();

                        Point cp1 = new Point(center.x - location[0], center.y - location[1]);
                        Point cp2 = new Point(this.mCurrentPosition.x - location[0],
                                this.mCurrentPosition.y - location[1]);

                        double[] cathetucs = this.calcChangePoint(lineSize, cp1, cp2);
                        canvas.drawLine(cp1.x + (float) cathetucs[0], cp1.y + (float) cathetucs[1],
                                cp2.x, cp2.y, paint);
                    }
                }
            }
        }
    }

    /**
     * Also unregisters the listener when the object is finalized.
     */
    @Override
    public void finalize() throws Throwable
    {
        TuringController.getInstance().unregisterTuringChallengeListener(this);
        super.finalize();
    }

    /**
     * Registers with the controller on every attach, since detaching unregisters it.
     */
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onAttachedToWindow()
    {
        TuringController.getInstance().registerTuringChallengeListener(this);

        super.onAttachedToWindow();

        boolean isLocked = TuringController.getInstance().isLocked();

        // When the controller is locked, the stored grid is shown and every cell is marked wrong.
        if (!isLocked)
        {
            // The grid is generated only once. A restored or reattached table shows the
            // controller's numbers again, unless the controller has none.
            if (!this.mIsInitialized || TuringController.getInstance().getNumbers() == null)
            {
                this.generateGridThread = new GenerateGridThread(false, this);
                this.generateGridThread.start();
            }
            else
            {
                this.updateUiNumbers(TuringController.getInstance().getNumbers());
            }
        }
        else
        {
            this.updateUiNumbers(TuringController.getInstance().getNumbers());
            // The dirty flag must be set first, because toAllWrongState changes nothing unless it
            // is set; it also blocks touch input during the lock.
            this.mDirty = true;
            this.toAllWrongState();
        }
    }

    @Override
    public void onCountDownLockTick(long lockTime)
    {
        // Each countdown tick reapplies ALL_WRONG unless it is already in place, setting dirty
        // first for the same reason.
        if (this.mState != TuringChallengeState.ALL_WRONG)
        {
            this.mDirty = true;
            this.toAllWrongState();
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        TuringController.getInstance().unregisterTuringChallengeListener(this);

        if (this.generateGridThread != null)
        {
            // The worker holds only a weak reference, so an interrupted or finished thread cannot
            // keep the table alive.
            this.generateGridThread.interrupt();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Blocks touch, shows the submitted cells as wrong (mDirty is already set by the submission),
     * then after 500 ms generates a new grid with the fade. FadeInAnimationListener re-enables
     * touch at the end.
     */
    @Override
    public void onError()
    {
        this.setAnimating(true);
        this.toWrongState();
        this.generateNewGrid(500);
    }

    @Override
    public void onLock()
    {
        this.toAllWrongState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof SavedState)
        {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            this.mSelectedNumbers.clear();
            this.mSelectedNumbers.addAll(ss.getSelectedNumbers());
            this.mDirty = ss.isDirty();
            this.mState = ss.getState();
            this.mIsInitialized = ss.isInitialized();

            // Replays the saved state: WRONG runs onError again, so a new grid is generated;
            // ALL_WRONG relocks; RIGHT recolors the restored path; NORMAL runs reset, which clears
            // the restored selection.
            if (this.mState == TuringChallengeState.WRONG)
            {
                this.onError();
            }
            else if (this.mState == TuringChallengeState.ALL_WRONG)
            {
                this.onLock();
            }
            else if (this.mState == TuringChallengeState.RIGHT)
            {
                this.toRightState();
            }
            else if (this.mState == TuringChallengeState.NORMAL)
            {
                this.reset();
            }
        }
        else
        {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Saves the selection, dirty flag, state and initialization flag on top of the FrameLayout
     * state.
     */
    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.setSelectedNumbers(this.mSelectedNumbers);
        ss.setDirty(this.mDirty);
        ss.setState(this.mState);
        ss.setIsInitialized(this.mIsInitialized);

        return ss;
    }

    @Override
    public void onSuccess()
    {
        // Stops further controller callbacks, such as lock ticks, from replacing the RIGHT
        // coloring.
        TuringController.getInstance().unregisterTuringChallengeListener(this);

        this.toRightState();
    }

    /**
     * Handles a DOWN, MOVE and UP sequence: MOVE adds cells under the finger, UP submits the path.
     * It always returns true so the table receives the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (this.mIsAnimating)
        {
            return true;
        }

        boolean isDirty;
        synchronized (this.DIRTY_LOCK)
        {
            isDirty = this.mDirty;
        }

        if (!isDirty)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (this.mDownPressed)
                {
                    // Marked dirty before validation, so no more input is taken while the
                    // controller decides; the outcome arrives through onSuccess, onError or
                    // onLock.
                    synchronized (this.DIRTY_LOCK)
                    {
                        this.mDirty = true;
                    }

                    final int[] numbers;
                    synchronized (this.SELECTED_NUMBERS_LOCK)
                    {
                        numbers = new int[this.mSelectedNumbers.size()];

                        for (int i = 0; i < this.mSelectedNumbers.size(); i++)
                        {
                            // The tag holds the displayed value, so the cell path 0, 1, 4 on a
                            // grid with first row {7, 2, 9} and center 5 is submitted as {7, 2,
                            // 5}.
                            numbers[i] = Integer.parseInt(this.mNumbers[this.mSelectedNumbers.get(i)].getTag()
                                    .toString());
                        }
                    }

                    if (numbers.length > 0)
                    {
                        TuringController.getInstance().validateTuringChalenge(numbers);
                    }
                    else
                    {
                        // Releasing without selecting any cell submits nothing and clears the flag
                        // again, so input stays open.
                        synchronized (this.DIRTY_LOCK)
                        {
                            this.mDirty = false;
                        }
                    }
                }

                this.mDownPressed = false;
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                if (this.mDownPressed)
                {
                    boolean found = false;

                    // Stops at the first cell under the finger; a cell that cannot be selected
                    // still ends the search.
                    for (int i = 0; i < this.mNumbers.length && !found; i++)
                    {
                        // Raw screen coordinates are used, matching the screen-based centers used
                        // in draw().
                        if (this.mNumbers[i].isOverMe((int) event.getRawX(), (int) event.getRawY()))
                        {
                            if (this.canSelectNumber(i))
                            {
                                synchronized (this.SELECTED_NUMBERS_LOCK)
                                {
                                    this.mSelectedNumbers.add(i);
                                }

                                this.mNumbers[i].toSelectedState();
                            }

                            found = true;
                        }
                    }
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                this.mDownPressed = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                this.mDownPressed = false;
            }

            // Updated for every event while input is live; draw() uses it for the trailing line.
            this.mCurrentPosition.x = (int) event.getRawX();
            this.mCurrentPosition.y = (int) event.getRawY();
        }

        // Redraws on every event so the trailing line follows the finger.
        this.invalidate();

        return true;
    }

    /**
     * Regenerates at once with the fade; mDirty stays set until doChangeChallenge calls reset.
     */
    @Override
    public void onUnlock()
    {
        this.setAnimating(true);
        this.generateNewGrid(0);
    }

    /**
     * Clears the selection, returns every cell to normal, clears the dirty flag and sets NORMAL.
     * This is the main way input is re-enabled after a submission or a lock.
     */
    public void reset()
    {
        synchronized (this.SELECTED_NUMBERS_LOCK)
        {
            this.mSelectedNumbers.clear();
        }

        for (int i = 0; i < this.mNumbers.length; i++)
        {
            this.mNumbers[i].toNormalState();
        }

        synchronized (this.DIRTY_LOCK)
        {
            this.mDirty = false;
        }

        this.mState = TuringChallengeState.NORMAL;

        this.invalidate();
    }

    public void setAnimating(boolean isAnimating)
    {
        this.mIsAnimating = isAnimating;
    }

    /**
     * Acts only when the dirty flag is set; marks every cell wrong, and draw() then omits all
     * lines.
     */
    public void toAllWrongState()
    {
        boolean isDirty;
        synchronized (this.DIRTY_LOCK)
        {
            isDirty = this.mDirty;
        }

        if (isDirty)
        {
            this.mState = TuringChallengeState.ALL_WRONG;

            for (final TuringNumber number : this.mNumbers)
            {
                number.toWrongState();
            }
        }
    }

    /**
     * Unlike reset, this keeps the selection and the dirty flag and only recolors the cells, and
     * only while the flag is set.
     */
    public void toNormalState()
    {
        boolean isDirty;
        synchronized (this.DIRTY_LOCK)
        {
            isDirty = this.mDirty;
        }

        if (isDirty)
        {
            this.mState = TuringChallengeState.NORMAL;

            for (final TuringNumber number : this.mNumbers)
            {
                number.toNormalState();
            }
        }

        this.invalidate();
    }

    /**
     * Only while the flag is set: cells in the path turn right, all others normal.
     */
    public void toRightState()
    {
        boolean isDirty;
        synchronized (this.DIRTY_LOCK)
        {
            isDirty = this.mDirty;
        }

        if (isDirty)
        {
            this.mState = TuringChallengeState.RIGHT;

            synchronized (this.SELECTED_NUMBERS_LOCK)
            {
                for (int i = 0; i < this.mNumbers.length; i++)
                {
                    if (this.mSelectedNumbers.contains(i))
                    {
                        this.mNumbers[i].toRightState();
                    }
                    else
                    {
                        this.mNumbers[i].toNormalState();
                    }
                }
            }
        }

        this.invalidate();
    }

    /**
     * Only while the flag is set: cells in the path turn wrong and the rest normal; onError relies
     * on this to show which cells were rejected.
     */
    public void toWrongState()
    {
        boolean isDirty;
        synchronized (this.DIRTY_LOCK)
        {
            isDirty = this.mDirty;
        }

        if (isDirty)
        {
            this.mState = TuringChallengeState.WRONG;

            synchronized (this.SELECTED_NUMBERS_LOCK)
            {
                for (int i = 0; i < this.mNumbers.length; i++)
                {
                    if (this.mSelectedNumbers.contains(i))
                    {
                        this.mNumbers[i].toWrongState();
                    }
                    else
                    {
                        this.mNumbers[i].toNormalState();
                    }
                }
            }
        }
    }
}
