/*
 * Builds a solid-colored circle drawable on demand. The setters only change fields, so they affect
 * drawables made by later getCircleImage calls, and each call creates a new ShapeDrawable.
 */
package br.com.obnelia.batepapo.view.components.circleimage;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class CircleImage  {

    private int mColor = -1;
    private int mRadius;

    public CircleImage(int radius, int color) {

        mRadius = radius;
        mColor = color;
    }

    public void setRadius(int radius) {

        this.mRadius = radius;
    }

    public void setColor(int color) {

        this.mColor = color;
    }

    public ShapeDrawable getCircleImage() {

        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        // Both intrinsic sides are set to mRadius itself, so a value of 40 gives a 40×40 circle,
        // not an 80×80 one.
        shape.setIntrinsicHeight(mRadius);
        shape.setIntrinsicWidth(mRadius);
        shape.getPaint().setColor(mColor);

        return shape;
    }
}
