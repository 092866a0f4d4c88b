// Stand-in for ImagePicker 0.6.x (com.lzy.widget:imagepicker), which no registry here serves: only the members the app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * One image file; two items with the same path are the same image.
 */
public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public String mimeType;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equalsIgnoreCase(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
