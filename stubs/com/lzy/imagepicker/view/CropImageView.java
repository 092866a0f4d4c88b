// Stand-in for ImagePicker 0.6.x (com.lzy.widget:imagepicker), which no registry here serves: only the members the app calls.
package com.lzy.imagepicker.view;

/**
 * Holds the crop frame shapes.
 */
public final class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
