package br.com.obnelia.tools.views.customtimer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.tools.views.R;
import br.com.obnelia.tools.views.customchart.view.CustomChartView;
import br.com.obnelia.tools.views.customtimer.bean.CustomTimerPeriod;

/**
 * This class represents the Custom Timer.
 */
public class CustomTimer extends LinearLayout {

    /** The Log Tag for the Custom Timer. */
    public static final String LOG_TAG = CustomTimer.class.getSimpleName();

    /** The instance of the match stage text view. */
    public TextView mMatchStage;
    /** The instance of the first label text view. */
    public TextView mLabel1;
    /** The instance of the second label text view. */
    public TextView mLabel2;
    /** The instance of the third label text view. */
    public TextView mLabel3;
    /** The instance of the first layout. */
    public View mLayout1;
    /** The instance of the second layout. */
    public View mLayout2;
    /** The instance of the label background view. */
    public View mLabelBackground;

    /** The representation of the game half. */
    public int mGameHalf;
    /** Determine if the chart needs to be visible. */
    public boolean mVisibleChart;
    /** The instance of the time animation. */
    public TimerAnimation mAnimation;
    /** The Custom Chart that contains all the graphical representation for the time, stage and period. */
    public CustomChartView mCustomChart;

    /**
     * Instantiates a new Custom Timer.
     *
     * @param context the context.
     */
    public CustomTimer(Context context) {
        super(context);
        initComponent(context);
    }

    /**
     * Instantiates a new Custom Timer.
     *
     * @param context  the context.
     * @param attrs    the attributes.
     */
    public CustomTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    /**
     * Instantiates a new Custom Timer.
     *
     * @param context  the context.
     * @param attrs    the attributes.
     * @param defStyle the definitions of the style.
     */
    public CustomTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent(context);
    }

    /**
     * Initialize the components for the Custom Timer.
     *
     * @param context the context.
     */
    private void initComponent(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as the root and attached, so the returned view is this layout and the
        // lookups below search its new children.
        View view = inflater.inflate(R.layout.custom_timer, this);
        mapComponents(view);
    }

    /**
     * Map the components from the Custom Timer.
     *
     * @param view the view to configurate.
     */
    private void mapComponents(final View view) {
        mMatchStage = view.findViewById(R.id.custom_timer_label_0);
        mLabel1 = view.findViewById(R.id.custom_timer_label_1);
        mLabel2 = view.findViewById(R.id.custom_timer_label_2);
        mLabel3 = view.findViewById(R.id.custom_timer_label_3);
        mLayout1 = view.findViewById(R.id.custom_timer_layout_1);
        mLayout2 = view.findViewById(R.id.custom_timer_layout_2);
        mLabelBackground = view.findViewById(R.id.custom_timer_label_background);
        // Only the chart is null-checked later; the other views are used directly in setPeriod.
        mCustomChart = view.findViewById(R.id.custom_timer);
    }

    /**
     * Update the visibility state of the Custom Chart.
     */
    private void updateCustomChartVisibility() {
        if (mCustomChart == null) {
            return;
        }

        if (mVisibleChart) {
            // The current value is shown directly, without animation.
            mCustomChart.setValue(mGameHalf);
        } else {
            // With the chart hidden, setTime(0) overwrites mGameHalf with 0 clamped to the chart
            // range and sets the chart to 0.
            setTime(0);
        }
    }

    /**
     * Set the value of the period to a value specified.
     *
     * @param period The period that you need to represent.
     * @param isLongText whether to show the long text.
     */
    public void setPeriod(final CustomTimerPeriod period, boolean isLongText) {
        // A switch on a null enum throws NullPointerException; setValue returns early on null
        // instead.
        switch (period) {
            case FIRST_HALF:
                mVisibleChart = true;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(VISIBLE);
                mLabel1.setVisibility(GONE);
                mLabelBackground.setVisibility(GONE);
                if (isLongText) {
                    mMatchStage.setText(R.string.custom_timer_label_first_half);
                } else {
                    mMatchStage.setText(R.string.custom_timer_label_first_half_short_text);
                }
                break;
            case SECOND_HALF:
                mVisibleChart = true;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(VISIBLE);
                mLabel1.setVisibility(GONE);
                mLabelBackground.setVisibility(GONE);
                if (isLongText) {
                    mMatchStage.setText(R.string.custom_timer_label_second_half);
                } else {
                    mMatchStage.setText(R.string.custom_timer_label_second_half_short_text);
                }
                break;
            // Extra-time states only switch layouts and texts; the visibility of mMatchStage,
            // mLabel1 and the label background stays as the last period left it.
            case EXTRA_TIME_FIRST_HALF:
                mVisibleChart = true;
                mLayout1.setVisibility(GONE);
                mLayout2.setVisibility(VISIBLE);
                mLabel2.setText(R.string.custom_timer_label_first_half);
                mLabel3.setText(R.string.custom_timer_label_extra);
                break;
            case EXTRA_TIME_SECOND_HALF:
                mVisibleChart = true;
                mLayout1.setVisibility(GONE);
                mLayout2.setVisibility(VISIBLE);
                mLabel2.setText(R.string.custom_timer_label_second_half);
                mLabel3.setText(R.string.custom_timer_label_extra);
                break;
            // Non-playing states hide the chart and show a single label whose background colour
            // marks the state.
            case HALF_TIME:
                mVisibleChart = false;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(GONE);
                mLabel1.setVisibility(VISIBLE);
                mLabelBackground.setVisibility(VISIBLE);
                mLabelBackground.setBackgroundResource(R.drawable.custom_timer_label_orange_background);
                mLabel1.setText(R.string.custom_timer_label_half_time);
                break;
            case NUMB_GAME:
                mVisibleChart = false;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(GONE);
                mLabel1.setVisibility(VISIBLE);
                mLabelBackground.setVisibility(VISIBLE);
                mLabelBackground.setBackgroundResource(R.drawable.custom_timer_label_red_background);
                mLabel1.setText(R.string.custom_timer_label_numb_game);
                break;
            case PENALTY:
                mVisibleChart = false;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(GONE);
                mLabel1.setVisibility(VISIBLE);
                mLabelBackground.setVisibility(VISIBLE);
                mLabelBackground.setBackgroundResource(R.drawable.custom_timer_label_green_background);
                mLabel1.setText(R.string.custom_timer_label_penalty);
                break;
            case END_GAME:
                mVisibleChart = false;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(GONE);
                mLabel1.setVisibility(VISIBLE);
                mLabelBackground.setVisibility(VISIBLE);
                mLabelBackground.setBackgroundResource(R.drawable.custom_timer_label_gray_background);
                mLabel1.setText(R.string.custom_timer_label_end_game);
                break;
            case PRE_GAME:
                mVisibleChart = false;
                mLayout1.setVisibility(VISIBLE);
                mLayout2.setVisibility(GONE);
                mMatchStage.setVisibility(GONE);
                mLabel1.setVisibility(VISIBLE);
                mLabelBackground.setVisibility(VISIBLE);
                mLabelBackground.setBackgroundResource(R.drawable.custom_timer_label_gray_background);
                mLabel1.setText(R.string.custom_timer_label_pre_game);
                break;
            default:
                break;
        }

        // Runs after mVisibleChart is set, so the chart follows the new period.
        updateCustomChartVisibility();
    }

    /**
     * Set the time value for the Custom Chart.
     *
     * @param value The time value for the Custom Chart.
     */
    public void setTime(final int value) {
        // The previous value is kept as the animation start.
        int currentMinuteAsInt = mGameHalf;

        if (mCustomChart != null) {
            int customGreenChartMaxValue = mCustomChart.getMaxValue();
            int customGreenChartMinValue = mCustomChart.getMinValue();

            // The value is clamped to the chart range: with a range of 0 to 90, 95 gives 90 and -5
            // gives 0.
            if (value < customGreenChartMinValue) {
                mGameHalf = customGreenChartMinValue;
            } else if (value > customGreenChartMaxValue) {
                mGameHalf = customGreenChartMaxValue;
            } else {
                mGameHalf = value;
            }
        } else {
            // Without a chart the value is stored unclamped.
            mGameHalf = value;
        }

        if (mCustomChart != null) {
            if (mVisibleChart) {
                // An unchanged value is set directly, since an animation from a value to itself
                // would show nothing.
                if (currentMinuteAsInt == mGameHalf) {
                    mCustomChart.setValue(mGameHalf);
                } else {
                    // The running animation is cancelled so two animations never write the chart
                    // at once.
                    if (mAnimation != null) {
                        mAnimation.cancel();
                    }
                    mAnimation = new TimerAnimation(currentMinuteAsInt, mGameHalf);
                    startAnimation(mAnimation);
                }
            } else {
                // A hidden chart shows 0 while mGameHalf keeps the clamped value.
                if (mAnimation != null) {
                    mAnimation.cancel();
                }
                mCustomChart.setValue(0);
            }
        }
    }

    /**
     * Set the value for the Custom Timer.
     *
     * @param gameHalf The game half represented by an integer.
     * @param period The period that you need to represent.
     * @param isLongText whether to show the long text.
     */
    public void setValue(final int gameHalf, final CustomTimerPeriod period, final boolean isLongText) {
        if (period == null) {
            return;
        }

        setPeriod(period, isLongText);
        // The period is set first because mVisibleChart, set there, decides whether setTime
        // animates or zeroes the chart.
        setTime(gameHalf);
    }

    /**
     * The animation that moves the chart value from one time to another.
     */
    public class TimerAnimation extends Animation {
        /** The duration of the animation. */
        public static final long ANIMATION_DURATION = 300;

        /** The starting position. */
        public int mStart;
        /** The ending position. */
        public int mEnd;

        /**
         * Instantiates a new Timer Animation.
         *
         * @param start The starting position.
         * @param end The ending position.
         */
        public TimerAnimation(final int start, final int end) {
            mStart = start;
            mEnd = end;

            // Starts slowly and speeds up toward the end value.
            setInterpolator(new AccelerateInterpolator());
            setDuration(ANIMATION_DURATION);
        }

        /**
         * Apply the transformation to the animation.
         *
         * @param interpolatedTime The time value for the interpolatation.
         * @param t The instance of the Transformation to be applied.
         */
        @Override
        public void applyTransformation(final float interpolatedTime, final Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // interpolatedTime is already accelerated: from 10 to 20 at half the duration it is
            // 0.25, giving 12.5, which the cast below truncates to 12.
            float currentMinute = mStart + (mEnd - mStart) * interpolatedTime;

            if (mCustomChart != null) {
                mCustomChart.setValue((int) currentMinute);
            }

            // Requests a redraw so each intermediate chart value is drawn.
            postInvalidate();
        }
    }
}
