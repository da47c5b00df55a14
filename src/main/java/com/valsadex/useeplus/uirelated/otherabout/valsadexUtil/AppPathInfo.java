package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage (res/xml/file_paths.xml shares XScope/ through the
 * FileProvider). The PDF folder is created when asked for, so an empty history lists nothing.
 */
public class AppPathInfo {
    private static final String APP_FOLDER = "XScope";

    private static String appPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER;
    }

    /** Photos and videos. */
    public static String getSaveCameraDataPath2AndroidO() {
        return appPath() + File.separator + "Camera";
    }

    public static String getSavePdfPath() {
        String path = appPath() + File.separator + "PDF";
        new File(path).mkdirs();
        return path;
    }

    /** Scratch files such as the PDF thumbnails. */
    public static String getTempCachePath() {
        return appPath() + File.separator + ".temp";
    }
}
