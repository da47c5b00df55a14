package com.valsadex.useeplus.logicrelated.conversionutil;

public class DataContants {
    public static final int SORT_BY_TIME_NEWEST = 0;
    public static final int SORT_BY_TIME_OLDEST = 1;

    /** Sort order of the album lists. */
    public static int CURRENT_SORT_TYPE = SORT_BY_TIME_NEWEST;
}
