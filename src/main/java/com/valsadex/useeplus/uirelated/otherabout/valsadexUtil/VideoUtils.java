/*
 * Formats milliseconds as zero-padded hours, minutes and seconds. Negative input shows as zero and
 * leftover milliseconds are dropped.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

public class VideoUtils {
    /**
     * 毫秒转 "HH:mm:ss"，例如 75000 → "00:01:15"
     */
    public static String timeToStr(int timeMs) {
        int seconds = Math.max(timeMs, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
