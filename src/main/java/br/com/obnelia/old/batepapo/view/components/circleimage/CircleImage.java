/*
 * Keeps a size and a colour and builds a filled oval drawable from them on request; the setters
 * only change the fields, so a drawable that was already returned keeps its old values.
 */
package br.com.obnelia.old.batepapo.view.components.circleimage;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class CircleImage {

    public int mRadius;
    public int mColor = Color.WHITE;

    public CircleImage(int radius, int color){
        mRadius = radius;
        mColor = color;
    }

    /**
     * mRadius sets both intrinsic width and height, so a radius of 20 yields a 20x20 circle whose
     * diameter, not radius, is 20.
     */
    public ShapeDrawable getCircleImage(){
        ShapeDrawable circleImage = new ShapeDrawable(new OvalShape());
        circleImage.setIntrinsicHeight(mRadius);
        circleImage.setIntrinsicWidth(mRadius);
        circleImage.getPaint().setColor(mColor);
        return circleImage;
    }

    public void setColor(int color){
        mColor = color;
    }

    public void setRadius(int radius){
        mRadius = radius;
    }
}
