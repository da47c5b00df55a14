/*
 * Static helpers for the camera and file screens: number and size formatting, time stamps, folder
 * and file creation, Uri-to-path lookup, dp conversion, the shutter sound and save-result toasts.
 * None of them keeps state. The two result toasts share one text lookup and differ only in where
 * the toast sits.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaActionSound;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.valsadex.useeplus.WDApplication;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.xscope.R;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilTools {

    /**
     * a / b rounded half-up to the given number of decimals, e.g. (2340, 1080, 4) → 2.1667.
     */
    public static double getRoundDecimal(int a, int b, int scale) {
        // A zero divisor gives 0 instead of the ArithmeticException that BigDecimal.divide would
        // throw.
        if (b == 0) return 0;
        // BigDecimal divides exactly to the scale before rounding, so halves really round up: (1,
        // 8, 2) is 0.125, which becomes 0.13.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getAppVersion() {
        // Uses the application instance, so it needs no Context from the caller. It gives "" when
        // the version cannot be read.
        return SystemUtil.getVerName(WDApplication.getInstance());
    }

    /**
     * 拍照快门声
     */
    public static void playTakePhotoAudio(Context context) {
        try {
            // A RuntimeException from the sound is logged and swallowed and never reaches the
            // caller.
            new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time with milliseconds, e.g. "2026-12-17_20:30:05.123". Callers replace the colons before
     * using it in a file name.
     */
    public static String getMsecTimeFromLong(long time) {
        // Each call builds a fresh SimpleDateFormat, so no formatter is shared between threads.
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static String getTimeFromLong(long time) {
        // Gives the yyyy-MM-dd part, one space, then HH:mm:ss. getTimeTag splits on that space.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * The day part of a time from getTimeFromLong, used to group files by day.
     */
    public static String getTimeTag(String time) {
        if (time == null) return "";
        int space = time.indexOf(' ');
        // Cuts at the first space. A string with no space, or with its first space at index 0,
        // comes back whole.
        return space > 0 ? time.substring(0, space) : time;
    }

    public static boolean createFolderInSdcard(String path) {
        File folder = new File(path);
        // True when the folder already exists or mkdirs makes it, together with any missing
        // parents. False when the path is an existing file or creation fails.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent folders are made first because createNewFile does not create them. A failure here
        // surfaces as the IOException below.
        if (parent != null && !parent.isDirectory()) parent.mkdirs();
        try {
            // An existing file counts as success. createNewFile is only tried when the file is
            // absent.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Byte count (as text) to a readable size: "512B", "1.50KB", "2.00MB", "1.00GB".
     */
    public static String FormetFileSize(String size) {
        long bytes;
        try {
            // Null or non-numeric text gives "0B".
            bytes = Long.parseLong(size);
        } catch (NumberFormatException e) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit is used until the value reaches 1024 of it. For example 1536 is 1536/1024 =
        // 1.5, giving "1.50KB", and 3145728 gives "3.00MB".
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return df.format(bytes / 1024.0) + "KB";
        if (bytes < 1024L * 1024 * 1024) return df.format(bytes / (1024.0 * 1024)) + "MB";
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Lower-case extension without the dot, "" when the name has none.
     */
    public static String getFileTypeFromName(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz" and "photo." gives "".
        // Locale.US makes the lower-casing independent of the device language.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * A picked image's Uri to its file path: a file: Uri gives its path, a content: Uri the
     * media store's data column; "" when neither is known.
     */
    public static String getPath2Uri(Uri uri, Context context) {
        if (uri == null) return "";
        // A file: Uri already holds the path, so no query is made.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String path = "";
        // Try-with-resources accepts a null cursor. path stays "" when there is no row or the
        // column value is null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                path = cursor.getString(0);
            }
        }
        return path;
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension returns a float that the cast truncates toward zero. For example 1.5 dp
        // at density 2.75 is 4.125, giving 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 拍照/录像结果提示（竖屏：底部）
     */
    public static void showResultToastForPortrait(Context context, boolean isSuccessful) {
        Toast toast = Toast.makeText(context, resultText(context, isSuccessful), Toast.LENGTH_SHORT);
        // The y offset lifts the toast 160 dp above the bottom edge, converted to pixels for this
        // screen.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp2px(context, 160));
        toast.show();
    }

    /**
     * 拍照/录像结果提示（横屏：居中）
     */
    public static void showResultToastForLand(Context context, boolean isSuccessful) {
        Toast toast = Toast.makeText(context, resultText(context, isSuccessful), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static String resultText(Context context, boolean isSuccessful) {
        // Picks the success or failure string id and lets Strings.getString resolve it for the
        // given context.
        return Strings.getString(isSuccessful ? R.string.Camera_Tip_Message_Save_Success : R.string.Camera_Tip_Message_Save_Failed, context);
    }
}
