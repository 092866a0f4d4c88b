/*
 * Converts between dp, sp and pixels using the application context's display metrics. It caches
 * the screen size in a shared Point and scales one side of a rectangle to keep its aspect ratio.
 */
package com.priroren.bee.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.priroren.bee.utils.constant.ApplicationHolder;

/**
 * 
 *	与尺寸相关的工具类
 * 
 */
public class DimenUtil {

	public static int dip2px(float dipValue) {
		final float scale = ApplicationHolder.CONTEXT.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
		// 27.5, plus 0.5 gives 28.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(float spValue) {
		final float fontScale = ApplicationHolder.CONTEXT.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int px2dip(int pxValue) {
		final float scale = ApplicationHolder.CONTEXT.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	static Point p_screen;

	private static Point getScreenSize() {
		if (p_screen == null) {
			p_screen = new Point();
		}
		WindowManager manager = (WindowManager) ApplicationHolder.CONTEXT.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getSize(p_screen);
		return p_screen;
	}

	public static int getScreenWidth() {
		// The size is fetched again only while the cache is empty or non-positive, so later
		// changes such as rotation are not picked up.
		if (p_screen == null || p_screen.x <= 0 || p_screen.y <= 0) {
			p_screen = getScreenSize();
		}
		return p_screen.x;
	}

	public static int getScreenHeight() {
		if (p_screen == null || p_screen.x <= 0 || p_screen.y <= 0) {
			p_screen = getScreenSize();
		}
		return p_screen.y;
	}

	public static float getScaleWidth(float initWidth, float initHeight, float targetHeight) {
		if (initHeight == 0)
			return 0;
		// Keeps the aspect ratio: a 400 by 300 source scaled to height 150 gets width 200. A zero
		// source height returns 0 instead of dividing.
		return initWidth * targetHeight * 1.0f / initHeight;
	}

	public static float getScaleHeight(int initWidth, int initHeight, int targetWidth) {
		if (initWidth == 0)
			return 0;
		return initHeight * targetWidth * 1.0f / initWidth;
	}
}
