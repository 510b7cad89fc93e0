package com.teldavex.core.view.imageeditor;

/**
 * A four-cornered area on the picture shown by ImageRectView.
 */
public interface MagicRectInterface {
}
