/*
 * Maps coordinates and sizes from a 1024x512 reference picture onto a target of any size by
 * scaling each axis in proportion.
 */
package ixvinex.game.setting;

import android.graphics.RectF;

public class ScreenScaler {
    private static final int PICTURE_WIDTH = 1024;
    private static final int PICTURE_HEIGHT = 512;

    /**
     * Each edge is divided by the reference size and multiplied by the target size: with a
     * 2048x1024 target, left 100 becomes 200 and top 50 becomes 100.
     */
    public RectF scaleRect(RectF rect, int width, int height) {
        RectF sourceBounds = new RectF(0, 0, PICTURE_WIDTH, PICTURE_HEIGHT);
        RectF targetBounds = new RectF(0, 0, width, height);
        float ratioX = rect.left / sourceBounds.width();
        float ratioY = rect.top / sourceBounds.height();
        float ratioRight = rect.right / sourceBounds.width();
        float ratioBottom = rect.bottom / sourceBounds.height();
        float x = ratioX * targetBounds.width();
        float y = ratioY * targetBounds.height();
        float right = ratioRight * targetBounds.width();
        float bottom = ratioBottom * targetBounds.height();
        return new RectF(x, y, right, bottom);
    }

    /**
     * Truncates toward zero: 855 on a 1280-wide screen gives 1280 * 855 / 1024 = 1068.75, returned
     * as 1068.
     */
    public int scaleWidth(float refWidth, int targetWidth) {
        return (int) (targetWidth * refWidth / PICTURE_WIDTH);
    }

    public int scaleHeight(float refHeight, int targetHeight) {
        return (int) (targetHeight * refHeight / PICTURE_HEIGHT);
    }

}
