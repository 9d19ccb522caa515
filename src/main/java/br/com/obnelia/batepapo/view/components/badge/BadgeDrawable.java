package br.com.obnelia.batepapo.view.components.badge;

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
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.font.FontManager;

import java.lang.ref.WeakReference;

/**
 * Draws an optional count badge with an optional bitmap to its right. Width is the sum of both
 * parts and height is the taller of the two. With a count of 0 or less and no bitmap, both
 * intrinsic sizes are 0.
 */
public class BadgeDrawable extends Drawable {

	// the size the drawable will have in dp
	private static final int DRAWABLE_DIMENSION = 32;
	// the badge radius in dp
	private static final int BADGE_RADIUS = 12;
	// the length of one edge of the badge in dp
	private static final int BADGE_EDGE = 24;
	// the constant angle for one character long text box number to fit
	private static final int TEXT_BOX_ANGLE_ONE_CHAR = 28;
	// the constant angle for two characters long text box number to fit
	private static final int TEXT_BOX_ANGLE_TWO_CHARS = 28;
	// the constant angle for too long text number to fit
	private static final int TEXT_BOX_ANGLE_THREE_CHARS = 45;
	// will be used to convert the angle to radians when calculating the triangle
	private static final double DEGREES_TO_RADIANS = Math.PI / 180.0;

	/**
	 * Constant to indicate the Toolbar logo has no image.
	 */
	public static final int TOOLBAR_NO_IMAGE_LOGO = 0;

	private final int mBadgeCount;
	/**
	 * The badge color.
	 */
	private int mBadgeColor;
	/**
	 * The text color.
	 */
	private int mTextColor;
	/**
	 * The image to be drawn. Contains the Toolbar logo.
	 */
	private Bitmap mBitmap;
	/**
	 * Used for Resources and Drawable access.
	 */
	private final WeakReference<Context> mContext;

	/**
	 * Constructor.
	 *
	 * @param context
	 *            - the context to be used for resources access.
	 * @param resourceId
	 *            - the imageResourceId. If TOOLBAR_NO_IMAGE_LOGO is used, there will be no image
	 *            drawn.
	 * @param badgeCount
	 *            - the badge count.
	 */
	public BadgeDrawable(final Context context, final int resourceId, final int badgeCount) {
		// Set before loadImage, which reads the context through this reference.
		this.mContext = new WeakReference<>(context);
		this.mBadgeCount = badgeCount;
		this.loadImage(resourceId);
		// Must run before the first draw, since drawBadgeText reads the typeface from FontManager.
		FontManager.initialize(context.getApplicationContext());
	}

	@Override
	public void draw(@NonNull final Canvas canvas) {
		// Only a positive count shows a badge. The badge goes first at x = 0 and the image is
		// shifted right by the badge width, so they never overlap.
		if (this.mBadgeCount > 0) {
			this.drawBadge(canvas);
		}
		if (this.mBitmap != null) {
			this.drawImage(canvas);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(final int alpha) {
		// empty implementation
	}

	@Override
	public void setColorFilter(final ColorFilter colorFilter) {
		// empty implementation
	}

	@Override
	public int getIntrinsicWidth() {
		int width = 0;
		if (this.mBadgeCount > 0) {
			width += this.getBadgeDimension(); // add badge width
		}
		if (this.mBitmap != null) {
			width += this.mBitmap.getWidth(); // add bitmap width
		}
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		int height = 0;
		if (this.mBadgeCount > 0) {
			// Badge and bitmap sit side by side, so the height is the larger of the two, not the
			// sum.
			height += this.getBadgeDimension();
			if (this.mBitmap != null) {
				// the taller of badge and image
				if (this.mBitmap.getHeight() > height) {
					height = this.mBitmap.getHeight();
				}
			}
		} else {
			if (this.mBitmap != null) {
				height += this.mBitmap.getHeight();
			}
		}
		return height;
	}

	/**
	 * Returns the badge color.
	 *
	 * @return the current set badge color.
	 */
	public int getBadgeColor() {
		return this.mBadgeColor;
	}

	/**
	 * Sets the badge color.
	 *
	 * @param color
	 *            - the badge color.
	 */
	public void setBadgeColor(final int color) {
		this.mBadgeColor = color;
		this.invalidateSelf();
	}

	/**
	 * Sets the badge color.
	 *
	 * @param colorRes
	 *            - the color resource id.
	 */
	public void setBadgeColorResource(final int colorRes) {
		this.mBadgeColor = this.mContext.get().getResources().getColor(colorRes);
		this.invalidateSelf();
	}

	/**
	 * Returns the text color.
	 *
	 * @return - the current set text color.
	 */
	public int getTextColor() {
		return this.mTextColor;
	}

	/**
	 * Sets the text color.
	 *
	 * @param color
	 *            - the text color.
	 */
	public void setTextColor(final int color) {
		this.mTextColor = color;
		this.invalidateSelf();
	}

	/**
	 * Sets the text color.
	 *
	 * @param colorRes
	 *            - the color resource id.
	 */
	public void setTextColorResource(final int colorRes) {
		this.mTextColor = this.mContext.get().getResources().getColor(colorRes);
		this.invalidateSelf();
	}

	/**
	 * Gets the badge count.
	 *
	 * @return - the badge count.
	 */
	public int getBadgeCount() {
		return this.mBadgeCount;
	}

	/**
	 * Draws the badge.
	 *
	 * @param canvas
	 *            - the {@link Canvas} to draw on.
	 */
	private void drawBadge(final Canvas canvas) {
		// With a 32dp square and a 12dp radius, the circle's centre is offset + radius. At density
		// 2 that is (64 - 48) / 2 + 24 = 32 px horizontally, the middle of the square.
		final int imageWidth = this.getBadgeDimension();
		final int imageHeight = this.getIntrinsicHeight();
		final float cX = this.getBadgeOffsetX() + this.getBadgeRadius();
		final float cY = this.getBadgeOffsetY() + this.getBadgeRadius();
		final Rect r = new Rect(this.getBadgeOffsetX(), this.getBadgeOffsetY(), imageWidth - this.getBadgeOffsetX(),
				imageHeight - this.getBadgeOffsetY());
		final Paint paint = new Paint();

		paint.setColor(this.mBadgeColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(cX, cY, this.getBadgeRadius(), paint);
		this.drawBadgeText(canvas, r);
	}

	/**
	 * Draws the badge text. The method uses a step function to set the text angle and the text
	 * bounding box width. Then the textSize is calculated according to the angle, the dimension and
	 * the text length.
	 *
	 * @param canvas
	 *            - the{@link Canvas} to draw on.
	 * @param r
	 *            - the {@link Rect} used to get the width and height of the text.
	 */
	private void drawBadgeText(final Canvas canvas, final Rect r) {
		final Paint paint = new Paint();
		paint.setColor(this.mTextColor);
		paint.setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.ROBOTO, FontManager.FontStyle.BOLD));
		paint.setAntiAlias(true);
		final String badgeCountText = Utils.getShortNumber(this.mBadgeCount);
		int textAngle;
		// Texts of one and two characters share 28 degrees. Three or more use 45 degrees, trading
		// width for height.
		switch (badgeCountText.length()) {
			case 1:
				// 1 char long number
				textAngle = BadgeDrawable.TEXT_BOX_ANGLE_ONE_CHAR;
				break;

			case 2:
				// 2 chars long number
				textAngle = BadgeDrawable.TEXT_BOX_ANGLE_TWO_CHARS;
				break;

			default:
				// 3 or more chars long number
				textAngle = BadgeDrawable.TEXT_BOX_ANGLE_THREE_CHARS;
				break;
		}
		// length of the bounding rectangle for the text box
		final double boundingBoxWidth = 2 * this.getBadgeRadius() * Math.cos(textAngle * BadgeDrawable.DEGREES_TO_RADIANS);
		final double boundingBoxHeight = 2 * this.getBadgeRadius() * Math.sin(textAngle * BadgeDrawable.DEGREES_TO_RADIANS);
		// text size calculated to fit the box
		paint.setTextSize(this.calculateTextSize(paint, badgeCountText, (int) Math.round(boundingBoxWidth),
				(int) Math.round(boundingBoxHeight)));

		final Rect textDimensions = new Rect();
		paint.getTextBounds(badgeCountText, 0, badgeCountText.length(), textDimensions);
		final int textWidth = textDimensions.right - textDimensions.left;
		final int textHeight = textDimensions.bottom - textDimensions.top;
		// draw center aligned
		final int baseline = -(paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent);
		canvas.drawText(badgeCountText, (this.getBadgeDimension() - textWidth) / 2, ((this.getIntrinsicHeight() - textHeight) / 2 + baseline),
				paint);
	}

	/**
	 * Draws the Toolbar image. If the image is not null, the image is drawn next to the badge.
	 *
	 * @param canvas
	 *            - the {@link Canvas} to draw on.
	 */
	private void drawImage(final Canvas canvas) {
		final Paint painter = new Paint();
		painter.setAntiAlias(true);
		// The image shifts right only when a badge is drawn, matching getIntrinsicWidth.
		canvas.drawBitmap(this.mBitmap, this.mBadgeCount > 0 ? this.getBadgeDimension() : 0, 0, painter);
	}

	/**
	 * Returns the badge dimension setting both height and width.
	 *
	 * @return - the badge dimension.
	 */
	private int getBadgeDimension() {
		return this.dpToPixel(BadgeDrawable.DRAWABLE_DIMENSION);
	}

	/**
	 * Returns the badge radius.
	 *
	 * @return - the badge radius.
	 */
	private int getBadgeRadius() {
		return this.dpToPixel(BadgeDrawable.BADGE_RADIUS);
	}

	/**
	 * Returns the length of one edge of the badge.
	 *
	 * @return - the length of one edge.
	 */
	private int getBadgeEdge() {
		return this.dpToPixel(BadgeDrawable.BADGE_EDGE);
	}

	/**
	 * Returns the badge X offset.
	 *
	 * @return - the badge X offset.
	 */
	private int getBadgeOffsetX() {
		return (this.getBadgeDimension() - this.getBadgeEdge()) / 2;
	}

	/**
	 * Returns the badge Y offset.
	 *
	 * @return - the badge Y offset.
	 */
	private int getBadgeOffsetY() {
		// Uses the intrinsic height, so the badge is centred vertically against a taller bitmap.
		return (this.getIntrinsicHeight() - this.getBadgeEdge()) / 2;
	}

	/**
	 * Converts dp to Pixel for consistent badge proportions.
	 *
	 * @param dp
	 *            - the number to be converted.
	 *
	 * @return Convert dp to Pixel.
	 */
	private int dpToPixel(final int dp) {
		// The cast truncates: 12dp at density 2.625 gives 31.5, which becomes 31 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.mContext.get().getResources().getDisplayMetrics());
	}

	/**
	 * Calculates the text size for the text and box bounds provided.
	 *
	 * @param paint
	 *            - the Paint used. Will be used only to get the typeface properties.
	 * @param text
	 *            - the text to be drawn.
	 * @param boxWidth
	 *            - the width of the bounding box.
	 * @param boxHeight
	 *            - the heigth of the bounding box.
	 *
	 * @return the text size perfect for the provided text and box.
	 */
	private int calculateTextSize(final Paint paint, final String text, final int boxWidth, final int boxHeight) {
		// Works on a copy so measuring leaves the caller's paint size untouched.
		final Paint testPaint = new Paint(paint);
		int size = 0;
		final Rect bounds = new Rect();
		// Grows the size by 1 until the text overflows either box side, then steps back once. The
		// result is the largest whole size that fits, or 0 if even size 1 does not fit.
		do {
			size++;
			testPaint.setTextSize(size);
			testPaint.getTextBounds(text, 0, text.length(), bounds);
		} while (bounds.right - bounds.left <= boxWidth && bounds.bottom - bounds.top <= boxHeight);
		size--;
		return size;
	}

	/**
	 * Sets the bitmap for the image based on the provided resourceId.
	 *
	 * @param resourceId
	 *            - the imageResourceId.
	 */
	private void loadImage(final int resourceId) {
		// TOOLBAR_NO_IMAGE_LOGO (0) leaves mBitmap null, so only the badge is drawn and measured.
		if (resourceId == BadgeDrawable.TOOLBAR_NO_IMAGE_LOGO) {
			return;
		}
		final Drawable drawable = ContextCompat.getDrawable(this.mContext.get(), resourceId);
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				// A BitmapDrawable's own bitmap is used directly. Drawable types other than
				// BitmapDrawable and LayerDrawable leave mBitmap null.
				this.mBitmap = ((BitmapDrawable) drawable).getBitmap();
			} else if (drawable instanceof LayerDrawable) {
				// A layer list has no single bitmap, so it is rendered once at its intrinsic size
				// into an ARGB_8888 bitmap.
				this.mBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

				final Canvas canvas = new Canvas(this.mBitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		}
	}
}
