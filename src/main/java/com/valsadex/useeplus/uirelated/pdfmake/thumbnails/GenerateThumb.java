package com.valsadex.useeplus.uirelated.pdfmake.thumbnails;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;

import java.io.File;

/**
 * Smaller copies of the report's pictures, so the PDF stays small.
 */
public class GenerateThumb {
    private static final int MAX_SIDE = 1280;

    /**
     * "" for no picture; else the path of a smaller JPEG copy in the app's temp folder. A file
     * that can't be decoded is handed on as it is, so the PDF writer reports it.
     */
    public static String generateThumb2Path(String path) {
        if (TextUtils.isEmpty(path)) return "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return path;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        String thumbPath = AppPathInfo.getTempCachePath() + File.separator + "thumb_" + System.nanoTime() + ".jpg";
        return FileUtil.bytesToImageBitmap(bitmap, thumbPath) ? thumbPath : path;
    }
}
