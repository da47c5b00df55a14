package com.valsadex.useeplus.uirelated.otherabout.function;

/**
 * File kinds shown by the list adapters.
 */
public class AdapterType {
    public static final int FILE_TYPE_OTHER = 0;
    public static final int FILE_TYPE_PHOTO = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_PDF = 3;

    /**
     * The kind of a file from its extension (as UtilTools.getFileTypeFromName gives it).
     */
    public static int getFileTypeMarked(String fileType) {
        if (fileType == null) return FILE_TYPE_OTHER;
        switch (fileType.toLowerCase()) {
            case "jpg":
            case "jpeg":
            case "png":
                return FILE_TYPE_PHOTO;
            case "avi":
            case "mp4":
                return FILE_TYPE_VIDEO;
            case "pdf":
                return FILE_TYPE_PDF;
            default:
                return FILE_TYPE_OTHER;
        }
    }
}
