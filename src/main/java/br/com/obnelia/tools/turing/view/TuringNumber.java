package br.com.obnelia.tools.turing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import br.com.obnelia.tools.turing.R;

/**
 * One number of the Turing challenge grid: its text inside a circle whose border shows the state
 * (normal, selected, right or wrong). Centres and hit tests are in screen coordinates, as the
 * challenge table reads raw touch positions.
 */
public class TuringNumber extends AppCompatTextView {

    private enum State {
        NORMAL, SELECTED, RIGHT, WRONG
    }

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private State mState = State.NORMAL;

    public TuringNumber(Context context) {
        super(context);
        init();
    }

    public TuringNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TuringNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDimension(R.dimen.turing_challenge_number_stroke_total_width));
    }

    /** The centre of this number on the screen. */
    public Point getCenter() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Point(location[0] + getWidth() / 2, location[1] + getHeight() / 2);
    }

    /** Whether the screen point (e.g. a raw touch position) lies on this number. */
    public boolean isOverMe(int rawX, int rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + getWidth()
                && rawY >= location[1] && rawY < location[1] + getHeight();
    }

    public void toNormalState() {
        setSelected(false);
        setState(State.NORMAL);
    }

    public void toSelectedState() {
        setSelected(true);
        setState(State.SELECTED);
    }

    public void toRightState() {
        setState(State.RIGHT);
    }

    public void toWrongState() {
        setState(State.WRONG);
    }

    private void setState(State state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int colorResId;
        switch (mState) {
            case SELECTED:
                colorResId = R.color.turing_challenge_selected_number_border_color;
                break;
            case RIGHT:
                colorResId = R.color.turing_challenge_right_number_border_color;
                break;
            case WRONG:
                colorResId = R.color.turing_challenge_wrong_number_border_color;
                break;
            default:
                colorResId = R.color.turing_challenge_normal_number_border_color;
                break;
        }
        mBorderPaint.setColor(ContextCompat.getColor(getContext(), colorResId));
        float radius = (Math.min(getWidth(), getHeight()) - mBorderPaint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBorderPaint);
        super.onDraw(canvas);
    }
}
