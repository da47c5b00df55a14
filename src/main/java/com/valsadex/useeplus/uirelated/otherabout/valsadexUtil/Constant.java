package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

/**
 * App-wide keys (SharedPreferences and intent extras) and shared camera values.
 */
public class Constant {
    /** Raw size of the last camera frame, before zoom crop or rotation. */
    public static int BITMAP_WIDTH = 0;
    public static int BITMAP_HEIGHT = 0;

    public static boolean CAMERASHOW_IS_HIDE = false;

    public static final String SAVE_PHOTO_SUFFIX = ".jpg";
    public static final String SAVE_PDF_SUFFIX = ".pdf";
    /** Added to the time in the name of a photo or video taken in circle mode. */
    public static final String SAVE_IS_CIRCULAR = "_circle";

    public static final String DELAY_HANDLE = "DELAY_HANDLE";
    public static final String SAVE_FILE_LAST_PATH = "SAVE_FILE_LAST_PATH";

    public static final String PDF_HEADER = "PDF_HEADER";
    public static final String PDF_FOOTER = "PDF_FOOTER";
    public static final String PDF_LOGO = "PDF_LOGO";
    public static final String PDF_TITLE = "PDF_TITLE";
    public static final String PDF_MOTORCYLE = "PDF_MOTORCYLE";
    public static final String PDF_PLATE_NUMBER = "PDF_PLATE_NUMBER";
    public static final String PDF_MILEAGE = "PDF_MILEAGE";
    public static final String PDF_REMARK = "PDF_REMARK";
    public static final String PDF_PILOTS_STR = "PDF_PILOTS_STR";
}
