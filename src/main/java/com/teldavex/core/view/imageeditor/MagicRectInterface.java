package com.teldavex.core.view.imageeditor;

/**
 * A four-cornered area on the picture shown by ImageRectView.
 */
public interface MagicRectInterface {
    /**
     * The corners in picture pixels, x and y each: top left, top right, bottom right, bottom left.
     */
    float[] getPoints();
}
