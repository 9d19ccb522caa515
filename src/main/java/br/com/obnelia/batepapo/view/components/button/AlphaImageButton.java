package br.com.obnelia.batepapo.view.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

public class AlphaImageButton extends ImageButton {

  /**
   * 76 of 255 is about 30% opacity (0.3 × 255 = 76.5); this is the alpha of the pressed image.
   */
  private static final int ALPHA30 = 76;

  public AlphaImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    // Runs after super, so an image already set from XML is there to wrap.
    configureImages();
  }

  public AlphaImageButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    configureImages();
  }

  public AlphaImageButton(final Context context) {
    super(context);
    configureImages();
  }

  /**
   * Every image setter re-runs the wrapping, so a bitmap image gets a pressed state however it was
   * set.
   */
  @Override
  public void setImageResource(int imageResId) {
    super.setImageResource(imageResId);
    configureImages();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    configureImages();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    configureImages();
  }

  /**
   * Check if image was set, and if so if it is a BitmapDrawable and modify it to have a transparent
   * pressed state.
   */
  private void configureImages() {
    // Make sure we've ben given an image to use. If not then leave
    // everything as it was set in the xml.
    Drawable drawable = getDrawable();
    // Only a BitmapDrawable is wrapped. The StateListDrawable installed below comes back here
    // through setImageDrawable and returns, which ends the recursion.
    if (drawable == null || !(drawable instanceof BitmapDrawable)) {
      return;
    }

    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
    Bitmap pressedBitmap = createAlphaBitmap(bitmap);
    StateListDrawable stateDrawable = createStateList(bitmap, pressedBitmap);

    setImageDrawable(stateDrawable);
  }

  /**
   * Creates a copy of the bitmap drawn with 30% opacity.
   *
   * @param src bitmap with alpha to be used as a base for the pressed state
   * @return the newly generated pressed bitmap
   */
  private Bitmap createAlphaBitmap(Bitmap src) {
    // Same size and config as the source. The new bitmap starts fully transparent, so only the
    // faded copy shows.
    Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

    Canvas canvas = new Canvas(dest);

    Paint alphaPaint = new Paint();
    alphaPaint.setAlpha(ALPHA30);
    canvas.drawBitmap(src, 0, 0, alphaPaint);

    return dest;
  }

  /**
   * Generate a new stateList adding a pressed image for the pressed state.
   *
   * @param bitmap the resource image to base the state list off
   * @param pressedBitmap the new pressed state
   * @return the newly generated StateListDrawable
   */
  private StateListDrawable createStateList(Bitmap bitmap, Bitmap pressedBitmap) {
    StateListDrawable stateList = new StateListDrawable();

    BitmapDrawable pressed = new BitmapDrawable(getResources(), pressedBitmap);
    stateList.addState(new int[] { android.R.attr.state_pressed }, pressed);

    BitmapDrawable dflt = new BitmapDrawable(getResources(), bitmap);
    // A state list uses the first entry that matches, and WILD_CARD matches every state, so this
    // default must be added after the pressed entry.
    stateList.addState(StateSet.WILD_CARD, dflt);

    return stateList;
  }

}
