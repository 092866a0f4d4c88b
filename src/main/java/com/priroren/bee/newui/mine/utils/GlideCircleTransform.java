/*
 * Turns a Glide bitmap into a circular image. The centre square of the source is cut out and
 * painted as a circle through a BitmapShader into a bitmap taken from the pool when one is
 * available. When a border width is set, a stroked ring is drawn at the outer edge, with a gap
 * before the photo. The dp values are turned into pixels once in the constructor, and getId folds
 * them together with the colour.
 */
package com.priroren.bee.newui.mine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to a centred circle, optionally ringed by a border:
 * (context, border width dp, gap dp between ring and photo, border colour).
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final int borderWidth;
    private final int gap;
    private final int borderColor;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0, 0);
    }

    public GlideCircleTransform(Context context, int borderWidthDp, int gapDp, int borderColor) {
        super(context);
        // Converting here lets transform work only in pixels; e.g. a 2 dp border at density 3
        // becomes 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.borderWidth = Math.round(borderWidthDp * density);
        this.gap = Math.round(gapDp * density);
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // Centre crop: a 200x300 source gives size 200, x 0 and y 50, so the middle 200x200 square
        // is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        float half = size / 2f;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With a border, the photo shrinks by the ring and the gap; e.g. size 120, border 6 and
        // gap 3 give a radius of 60 - 6 - 3 = 51. Math.max stops the radius going negative when
        // border and gap exceed half the size.
        float photoRadius = borderWidth > 0 ? half - borderWidth - gap : half;
        canvas.drawCircle(half, half, Math.max(photoRadius, 0), paint);

        if (borderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the bitmap; with half 60 and width 6 the ring spans radius 54
            // to 60.
            canvas.drawCircle(half, half, half - borderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Every value that changes the drawn result is part of the id, so transforms with
        // different borders, gaps or colours get different ids.
        return getClass().getName() + borderWidth + "-" + gap + "-" + borderColor;
    }
}
