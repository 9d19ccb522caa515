package br.com.obnelia.old.batepapo.view.components.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import br.com.obnelia.old.batepapo.utils.Utils;
import br.com.obnelia.old.batepapo.utils.font.FontManager;

import java.lang.ref.WeakReference;

/**
 * A drawable-like class that draws a badge given an image, the badge number and a text.
 */
public class BadgeDrawable extends Drawable {

    /**
     * Resource id 0 means "no image", and loadImage() returns early for it.
     */
    public static final int TOOLBAR_NO_IMAGE_LOGO = 0;
    /**
     * All four sizes are in dp. The badge circle (24 dp diameter, radius 12) sits inside a 32 dp
     * square cell.
     */
    public static final int DRAWABLE_DIMENSION = 32;
    public static final int BADGE_EDGE = 24;
    public static final int BADGE_RADIUS = 12;

    public static final double DEGREES_TO_RADIANS = 0.017453292519943295;
    /**
     * The text box is a rectangle inscribed in the badge circle whose diagonal makes this angle
     * with the horizontal. Three or more chars use 45 degrees, a square, to get more width.
     */
    public static final int TEXT_BOX_ANGLE_ONE_CHAR = 28;
    public static final int TEXT_BOX_ANGLE_TWO_CHARS = 28;
    public static final int TEXT_BOX_ANGLE_THREE_CHARS = 45;

    /**
     * Every dp conversion and resource lookup dereferences this, so the drawable must not be drawn
     * after the context is gone.
     */
    public final WeakReference<Context> mContext;

    public Bitmap mBitmap;
    public final int mBadgeCount;
    public int mBadgeColor;
    public int mTextColor;

    public BadgeDrawable(Context context, @DrawableRes int image, int count) {
        mContext = new WeakReference<>(context);
        mBadgeCount = count;
        loadImage(image);
        // drawBadgeText() uses FontManager.getInstance(), which needs a context first. The
        // application context is passed so the stored reference does not depend on an activity.
        FontManager.initialize(context.getApplicationContext());
    }

    /**
     * Calculates the text size such that the text fits inside a box of the given dimensions. Image
     * the biggest square inscribed in a circle so that within this square bounds it would be
     * possible to draw a text to represent the badge counter.
     *
     * @param textPaint  the {@link Paint} instance to measure the text
     * @param text       the text to draw inside the square
     * @param dimensionX the width of the square
     * @param dimensionY the height of the square
     * @return the text size that fits inside the square
     */
    private int calculateTextSize(Paint textPaint, String text, int dimensionX, int dimensionY) {
        // Measured on a copy so the caller's paint keeps its text size.
        Paint paintCopy = new Paint(textPaint);
        Rect bounds = new Rect();

        int textSize = 0;
        int w;
        int h;

        // Grows the size one step at a time until the text overflows, then returns the last size
        // that fit. Returns 0 if even size 1 does not fit. Text must be non-empty: empty bounds
        // never exceed the box and the loop would not end.
        do {
            textSize++;
            paintCopy.setTextSize(textSize);
            paintCopy.getTextBounds(text, 0, text.length(), bounds);

            w = bounds.right - bounds.left;
            h = bounds.bottom - bounds.top;

        } while (w <= dimensionX && h <= dimensionY);

        return textSize - 1;
    }

    /**
     * Utility method to convert a dimension in density independent pixels to real pixels.
     *
     * @param dp the value of the dimension to convert in density independent pixels
     * @return the value of the dimension converted to real pixels
     */
    private int dpToPixel(int dp) {
        // The result is truncated to int. For example, 32 dp at density 1.5 gives 48 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.get().getResources().getDisplayMetrics());
    }

    /**
     * Draws the badge circle onto the canvas.
     *
     * @param canvas the {@link Canvas} instance where to draw the badge circle on
     */
    private void drawBadge(Canvas canvas) {
        int width = getBadgeDimension();
        int height = getIntrinsicHeight();

        // Offset plus radius centers the circle in the cell. With a 32 dp cell and 24 dp edge, the
        // offset is 4 dp and the center is at 16 dp.
        float cx = getBadgeOffsetX() + getBadgeRadius();
        float cy = getBadgeOffsetY() + getBadgeRadius();

        Rect bounds = new Rect(getBadgeOffsetX(),
                getBadgeOffsetY(),
                width - getBadgeOffsetX(),
                height - getBadgeOffsetY());

        Paint circlePaint = new Paint();
        circlePaint.setColor(mBadgeColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        canvas.drawCircle(cx, cy, getBadgeRadius(), circlePaint);

        drawBadgeText(canvas, bounds);
    }

    /**
     * Draws the badge counter centered both vertically and horizontally on canvas.
     *
     * @param canvas the {@link Canvas} instance where to draw the text on
     * @param bounds a {@link Rect} instance to define the drawing bounds of the text
     */
    private void drawBadgeText(Canvas canvas, Rect bounds) {
            Paint textPaint = new Paint();
            textPaint.setColor(mTextColor);
            textPaint.setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD));
            textPaint.setAntiAlias(true);

            String text = Utils.getShortNumber(mBadgeCount);

            int angle;
            switch (text.length()) {
                case 1:
                    angle = TEXT_BOX_ANGLE_ONE_CHAR;
                    break;
                case 2:
                    angle = TEXT_BOX_ANGLE_TWO_CHARS;
                    break;
                default:
                    angle = TEXT_BOX_ANGLE_THREE_CHARS;
                    break;
            }

            // NOTE: inside and circumscribed
            int textBoxWidth = (int) Math.round(
                    getBadgeRadius() * 2 * Math.cos(angle * DEGREES_TO_RADIANS));
            // Width is 2r*cos(angle) and height is 2r*sin(angle). For example, with r = 12 px at
            // 28 degrees the box is round(21.19) = 21 by round(11.27) = 11. At 45 degrees it is 17
            // by 17.
            int textBoxHeight = (int) Math.round(
                    getBadgeRadius() * 2 * Math.sin(angle * DEGREES_TO_RADIANS));

            int textSize = calculateTextSize(textPaint, text, textBoxWidth, textBoxHeight);
            textPaint.setTextSize(textSize);

            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            int w = textBounds.right - textBounds.left;
            int h = textBounds.bottom - textBounds.top;

            // Ascent is negative, so this is the ascent size minus the descent. It moves the
            // baseline down so the glyphs, not the baseline, are centered.
            int bl = -(textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent);

            canvas.drawText(text, (getBadgeDimension() - w) / 2, (getIntrinsicHeight() - h) / 2 + bl, textPaint);
    }

    private void drawImage(Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        // When a badge is shown, the image is drawn to the right of the 32 dp badge cell, matching
        // the widths summed in getIntrinsicWidth().
        int imageOffsetLeft = (mBadgeCount > 0) ? getBadgeDimension() : 0;

        canvas.drawBitmap(mBitmap, imageOffsetLeft, 0, circlePaint);
    }

    private int getBadgeDimension() {
        return dpToPixel(DRAWABLE_DIMENSION);
    }

    private int getBadgeEdge() {
        return dpToPixel(BADGE_EDGE);
    }

    private int getBadgeOffsetX() {
        int dimension = getBadgeDimension();
        int edge = getBadgeEdge();

        return (dimension - edge) / 2;
    }

    /**
     * Uses the full intrinsic height, so the circle is vertically centered even when the image is
     * taller than the badge cell.
     */
    private int getBadgeOffsetY() {
        int edge = getBadgeEdge();
        int height = getIntrinsicHeight();
        return (height - edge) / 2;
    }

    private int getBadgeRadius() {
        return dpToPixel(BADGE_RADIUS);
    }

    private void loadImage(@DrawableRes int image) {
        if (image == TOOLBAR_NO_IMAGE_LOGO) {
            return;
        }

        Drawable drawable = ContextCompat.getDrawable(mContext.get(), image);
        if (drawable != null) {
            // A BitmapDrawable's bitmap is used as is. A LayerDrawable is drawn once into a new
            // bitmap at its intrinsic size. Any other drawable type leaves mBitmap null, so only
            // the badge is drawn.
            if (drawable instanceof BitmapDrawable) {
                mBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof LayerDrawable) {
                mBitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A count of zero or less draws no badge and reserves no width for it.
        if (mBadgeCount > 0) {
            drawBadge(canvas);
        }

        if (mBitmap != null) {
            drawImage(canvas);
        }
    }

    public int getBadgeColor() {
        return mBadgeColor;
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    @Override
    public int getIntrinsicHeight() {
        // Height is the larger of the badge cell and the image.
        int drawableHeight = 0;

        if (mBadgeCount > 0) {
            drawableHeight = getBadgeDimension();
        }

        if (mBitmap != null && mBitmap.getHeight() > drawableHeight) {
            drawableHeight = mBitmap.getHeight();
        }

        return drawableHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        int drawableWidth = 0;

        if (mBadgeCount > 0) {
            drawableWidth += getBadgeDimension();
        }

        if (mBitmap != null) {
            drawableWidth += mBitmap.getWidth();
        }

        return drawableWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Alpha and color filters are ignored; colors come only from the setters below.
     */
    @Override
    public void setAlpha(int alpha) {}

    public void setBadgeColor(int badgeColor) {
        mBadgeColor = badgeColor;
        invalidateSelf();
    }

    public void setBadgeColorResource(@ColorRes int badgeColorResource) {
        mBadgeColor = mContext.get().getResources().getColor(badgeColorResource);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidateSelf();
    }

    public void setTextColorResource(@ColorRes int textColorResource) {
        mTextColor = mContext.get().getResources().getColor(textColorResource);
        invalidateSelf();
    }
}
