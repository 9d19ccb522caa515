package br.com.obnelia.tools.views.customchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import br.com.obnelia.tools.views.R;

/**
 * A ring chart: a full circle track and, from the top clockwise, an arc for the value's share of
 * the range from the minimum to the maximum value (0 to 90, the minutes of a match).
 */
public class CustomChartView extends View {

    public static final int DEFAULT_MIN_VALUE = 0;
    public static final int DEFAULT_MAX_VALUE = 90;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private int mMinValue = DEFAULT_MIN_VALUE;
    private int mMaxValue = DEFAULT_MAX_VALUE;
    private int mValue = DEFAULT_MIN_VALUE;

    public CustomChartView(Context context) {
        super(context);
        init(context);
    }

    public CustomChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float strokeWidth = getResources().getDimension(R.dimen.custom_chart_stroke_width);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.custom_chart_track_color));
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setStrokeWidth(strokeWidth);
        mValuePaint.setColor(ContextCompat.getColor(context, R.color.custom_chart_value_color));
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getValue() {
        return mValue;
    }

    /** Values outside the range are drawn at its nearest end. */
    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mTrackPaint.getStrokeWidth() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        mBounds.set(left, top, left + size, top + size);
        canvas.drawOval(mBounds, mTrackPaint);

        int clamped = Math.max(mMinValue, Math.min(mMaxValue, mValue));
        float share = mMaxValue > mMinValue ? (clamped - mMinValue) / (float) (mMaxValue - mMinValue) : 0f;
        canvas.drawArc(mBounds, -90f, 360f * share, false, mValuePaint);
    }
}
