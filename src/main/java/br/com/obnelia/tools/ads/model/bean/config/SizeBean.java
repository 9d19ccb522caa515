package br.com.obnelia.tools.ads.model.bean.config;

import java.io.Serializable;

/**
 * An ad size in dp: x wide, y high.
 */
public class SizeBean implements Serializable {

    private int mX;
    private int mY;

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
    }
}
