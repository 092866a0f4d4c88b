/*
 * Draws a captcha and remembers its text for later checking. One shared instance holds the random
 * source and the last code. createBitmap picks four characters and paints each with its own
 * colour, skew and offset on a 240×90 light grey bitmap, then crosses the image with four random
 * lines. Only after that does it record the code that getCode returns, so the code should be read
 * after drawing.
 */
package com.priroren.bee.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap() 随机生成 4 个字符并画进一张图，getCode() 返回最近一次画出的字符
 */
public class ImageCodeUtils {

    /** 去掉了容易看混的 0/O、1/I/l 等字符 */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();

    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int FONT_SIZE = 60;
    private static final int BASE_PADDING_LEFT = 10;
    private static final int RANGE_PADDING_LEFT = 12;
    private static final int BASE_PADDING_TOP = 55;
    private static final int RANGE_PADDING_TOP = 20;

    private static ImageCodeUtils mInstance;

    private final Random mRandom = new Random();

    private String code = "";

    public static synchronized ImageCodeUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCodeUtils();
        }
        return mInstance;
    }

    public Bitmap createBitmap() {
        String newCode = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        int paddingLeft = 0;
        for (int i = 0; i < newCode.length(); i++) {
            paint.setColor(randomColor());
            // nextInt(11) / 10f - 0.5f gives a skew from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(mRandom.nextInt(11) / 10f - 0.5f);
            // Each glyph starts 10 to 21 px after the previous glyph's 30 px advance, so the
            // fourth glyph starts at most 4×21 + 3×30 = 174 px from the left edge.
            paddingLeft += BASE_PADDING_LEFT + mRandom.nextInt(RANGE_PADDING_LEFT);
            // The baseline falls between 55 and 74 px on the 90 px tall image.
            int paddingTop = BASE_PADDING_TOP + mRandom.nextInt(RANGE_PADDING_TOP);
            canvas.drawText(String.valueOf(newCode.charAt(i)), paddingLeft, paddingTop, paint);
            paddingLeft += FONT_SIZE / 2;
        }

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(3);
        for (int i = 0; i < LINE_NUMBER; i++) {
            linePaint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
                    mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), linePaint);
        }
        // Set last, so a drawing that throws leaves the previous code in place.
        code = newCode;
        return bitmap;
    }

    /**
     * 最近一次 createBitmap() 画出的验证码，还没画过时为 ""
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // 深色，保证在浅灰底上看得清
        return Color.rgb(mRandom.nextInt(140), mRandom.nextInt(140), mRandom.nextInt(140));
    }
}
