package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static final String FILE_PROVIDER = "com.valsadex.xscope.fileprovider";

    /**
     * Saves the bitmap as a JPEG at the path; false when it can't be written.
     */
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the bitmap as name.jpg in the camera folder.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        return bytesToImageBitmap(bitmap, AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + name + Constant.SAVE_PHOTO_SUFFIX);
    }

    /**
     * True only for a finished AVI recording: "RIFF", "AVI " and an avih header that counts at
     * least one frame.
     */
    public static boolean checkVideoFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        // RIFF 头 12 字节 + hdrl LIST 头 12 字节 + avih 到 dwTotalFrames 为止 28 字节
        if (!file.isFile() || file.length() < 52) return false;
        byte[] head = new byte[52];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(head);
        } catch (IOException e) {
            return false;
        }
        String riff = new String(head, 0, 4, StandardCharsets.US_ASCII);
        String avi = new String(head, 8, 4, StandardCharsets.US_ASCII);
        String avih = new String(head, 24, 4, StandardCharsets.US_ASCII);
        if (!"RIFF".equals(riff) || !"AVI ".equals(avi) || !"avih".equals(avih)) return false;
        // avih 数据从偏移 32 开始，dwTotalFrames 在其中偏移 16 处（小端）
        long totalFrames = (head[48] & 0xffL) | (head[49] & 0xffL) << 8 | (head[50] & 0xffL) << 16 | (head[51] & 0xffL) << 24;
        return totalFrames > 0;
    }

    /**
     * Shares a document through the FileProvider.
     */
    public static void shareDoc(String path, Activity activity) {
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, new File(path).getName()));
    }
}
