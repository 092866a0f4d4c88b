// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which no registry here serves: only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share: a drawable of the app or an image URL.
 */
public class UMImage extends BaseMediaObject {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final String source;

    public UMImage(Context context, int resId) {
        source = context.getResources().getResourceName(resId);
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    @Override
    public String toString() {
        return "UMImage{" + source + "}";
    }
}
