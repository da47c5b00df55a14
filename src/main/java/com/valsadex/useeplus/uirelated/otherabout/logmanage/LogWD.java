/*
 * Logs at debug level under tag LogWD as "[level] Owner: msg", where Owner is obj's simple class
 * name, or empty when obj is null.
 */
package com.valsadex.useeplus.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * 日志输出：tag 为调用者的类名，level 为调用处给出的级别标记
 */
public class LogWD {
    private static final String TAG = "LogWD";

    public static void writeMsg(Object obj, int level, String msg) {
        String owner = obj == null ? "" : obj.getClass().getSimpleName();
        Log.d(TAG, "[" + level + "] " + owner + ": " + msg);
    }
}
