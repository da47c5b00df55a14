/*
 * A single shared instance hands one file path to the system media scanner. No callback is passed,
 * so the call returns before scanning finishes.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知系统媒体库新增的文件
 */
public class OperateLocalMedia {
    private static final OperateLocalMedia INSTANCE = new OperateLocalMedia();

    public static OperateLocalMedia getInstance() {
        return INSTANCE;
    }

    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
