// Stand-in for ImagePicker 0.6.x (com.lzy.widget:imagepicker), which no registry here serves: only the members the app calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Loads picker images into views; the app gives its own (GlideImageLoader).
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
