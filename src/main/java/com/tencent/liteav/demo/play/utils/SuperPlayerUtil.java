/*
 * Turns an SDK bitrate entry into the quality object shown in the player's quality list.
 */
package com.tencent.liteav.demo.play.utils;

import com.tencent.liteav.demo.play.view.TCVideoQuality;
import com.tencent.rtmp.TXBitrateItem;

public class SuperPlayerUtil {

    private static final String[] NAMES = {"FLU", "SD", "HD", "FHD"};
    private static final String[] TITLES = {"流畅", "标清", "高清", "超清"};

    /**
     * 把 SDK 的码率项转成界面用的清晰度；position 为排序后的位置，码率从低到高依次为流畅、标清、高清、超清，
     * 超出四档的按画面高度命名，如 1440P
     */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem item, int position) {
        // Copies the bitrate and the SDK index, then picks the name and title by position:
        // position 2 gives HD, while position 5 with height 1440 gives 1440P for both.
        TCVideoQuality quality = new TCVideoQuality();
        quality.bitrate = item.bitrate;
        quality.index = item.index;
        if (position >= 0 && position < NAMES.length) {
            quality.name = NAMES[position];
            quality.title = TITLES[position];
        } else {
            quality.name = item.height + "P";
            quality.title = item.height + "P";
        }
        return quality;
    }
}
