package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Frame processing for the camera preview. The per-pixel steps work on pixel arrays, so each frame
 * comes out the same whatever draws it.
 */
public class ImgUtil {

    /**
     * Keeps the centre part of the frame: ratio 0.5 keeps half the width and height (2.0X).
     */
    public static Bitmap cuttingZoom(Bitmap bitmap, float ratio) {
        if (ratio <= 0f || ratio >= 1f) return bitmap;
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return crop(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    /**
     * The centre square of the frame.
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return crop(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    private static Bitmap crop(Bitmap bitmap, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, x, y, w, h);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Turns the frame by any angle about its centre, keeping its size (gyroscope level).
     */
    public static Bitmap rotateBitmap2(Bitmap bitmap, float angle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double cx = (w - 1) / 2.0;
        double cy = (h - 1) / 2.0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // the source pixel that a clockwise turn about the centre brings here
                double dx = x - cx;
                double dy = y - cy;
                int sx = (int) Math.round(cx + dx * cos + dy * sin);
                int sy = (int) Math.round(cy - dx * sin + dy * cos);
                if (sx >= 0 && sx < w && sy >= 0 && sy < h) dst[y * w + x] = src[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Clears the pixels outside the largest centred circle (the frame should be square).
     */
    public static Bitmap toRoundBitmapMask(Bitmap bitmap, boolean isRecycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        float r = Math.min(w, h) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx;
                float dy = y - cy;
                if (dx * dx + dy * dy > r * r) pixels[y * w + x] = 0;
            }
        }
        if (isRecycle) bitmap.recycle();
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Turns the frame by 90, 180 or 270 degrees (360 and other values leave it as it is).
     */
    public static Bitmap rotateBitmapn(Bitmap bitmap, int degrees) {
        int turn = ((degrees % 360) + 360) % 360;
        if (turn != 90 && turn != 180 && turn != 270) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int outW = turn == 180 ? w : h;
        int outH = turn == 180 ? h : w;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx;
                int ny;
                if (turn == 90) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (turn == 180) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                dst[ny * outW + nx] = src[y * w + x];
            }
        }
        return Bitmap.createBitmap(dst, outW, outH, Bitmap.Config.ARGB_8888);
    }

    /**
     * Hue (degrees), saturation (0 = grey, 1 = as is) and lightness (1 = as is), each applied only
     * when its switch is on.
     */
    public static Bitmap handleImageEffect(Bitmap bitmap, boolean isHue, float hue, boolean isSaturation, float saturation, boolean isLum, float lum) {
        ColorMatrix matrix = new ColorMatrix();
        if (isHue) {
            ColorMatrix m = new ColorMatrix();
            m.setRotate(0, hue);
            m.setRotate(1, hue);
            m.setRotate(2, hue);
            matrix.postConcat(m);
        }
        if (isSaturation) {
            ColorMatrix m = new ColorMatrix();
            m.setSaturation(saturation);
            matrix.postConcat(m);
        }
        if (isLum) {
            ColorMatrix m = new ColorMatrix();
            m.setScale(lum, lum, lum, 1);
            matrix.postConcat(m);
        }
        float[] a = matrix.getArray();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int al = c >>> 24;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            int nr = clamp(a[0] * r + a[1] * g + a[2] * b + a[3] * al + a[4]);
            int ng = clamp(a[5] * r + a[6] * g + a[7] * b + a[8] * al + a[9]);
            int nb = clamp(a[10] * r + a[11] * g + a[12] * b + a[13] * al + a[14]);
            int na = clamp(a[15] * r + a[16] * g + a[17] * b + a[18] * al + a[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    /**
     * Mirrors the frame left-right and/or top-bottom.
     */
    public static Bitmap rotateBitmap3(Bitmap bitmap, boolean isHorizontal, boolean isVertical) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = isVertical ? h - 1 - y : y;
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[sy * w + (isHorizontal ? w - 1 - x : x)];
            }
        }
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scales to the given size; the source is left as it is.
     */
    public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
