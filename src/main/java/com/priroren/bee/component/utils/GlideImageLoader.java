/*
 * Adapter through which the image picker shows local files. Thumbnails are centre-cropped;
 * previews show the whole image. Memory clearing goes through the application context.
 */
package com.priroren.bee.component.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.priroren.bee.utils.constant.ApplicationHolder;

import java.io.File;

/**
 * 图片选择器用的加载器：用 Glide 显示本地图片文件
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Uses the application context so the call does not depend on any page. Glide requires
        // clearMemory to run on the main thread.
        Glide.get(ApplicationHolder.CONTEXT).clearMemory();
    }
}
