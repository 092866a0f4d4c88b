/*
 * Single entry point for loading a network image into an ImageView. The image is cached on disk in
 * both original and transformed form, centre-cropped to the view, then given 5dp rounded corners.
 */
package com.priroren.bee.application.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 应用内统一的图片加载
 */
public class GlideUtil {

    private static final int ROUND_RADIUS_DP = 5;

    /**
     * 居中裁剪并加 5dp 圆角后显示网络图片
     */
    public static void loadAppRoundImage(Context context, String url, ImageView imageView) {
        // CenterCrop runs before the rounding. The corners are therefore cut on the image as
        // finally shown; in the reverse order the crop could remove them.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, ROUND_RADIUS_DP))
                .into(imageView);
    }
}
