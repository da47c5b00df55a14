/*
 * Collects the camera layer's shared constants in one place: run-time switches, key and event
 * codes, connection-scheme numbers, USB vendor IDs and device status codes. The boolean switches
 * are static but not final, so they act as global state that any caller can change at run time.
 */
package com.valsadex.useeplus.logicrelated.camera;

public class CameraConstant {

    /**
     * Not final, so this and the three switches below hold whatever value was last assigned
     * anywhere in the process.
     */
    public static boolean LICENSE_CHECK = false;

    public static boolean SAVE_CIRCLE = false;

    public static boolean GYROSCOPE_SWITCH = true;

    public static boolean BITMAP_ORIGINAL = true;

    /**
     * Key codes run from 20 to 25, which keeps them apart from the event codes below.
     */
    public static final int KEY_TYPE_TAKEPHOTO = 20;

    public static final int KEY_TYPE_RECODE_BEGIN = 21;

    public static final int KEY_TYPE_RECODER_END = 22;

    public static final int KEY_TYPE_ZOOM_MAGNIFY = 23;

    public static final int KEY_TYPE_ZOOM_SMALL = 24;

    public static final int KEY_TYPE_ZOOM_SINGAL = 25;

    /**
     * Event codes are small hexadecimal values from 0x01 to 0x0F.
     */
    public static final int EVENT_FW_INFO = 0x01;

    public static final int EVENT_BITMAP = 0x02;

    public static final int EVENT_TAKE_PHOTO_RECORDERO = 0x03;

    public static final int EVENT_GYROCOPE = 0x04;

    public static final int EVENT_KEY_PHOTO_RECORDER = 0x05;

    public static final int EVENT_KEY_ZOOM = 0x06;

    public static final int EVENT_RESOLUTION = 0x07;

    public static final int EVENT_THRESHOLD = 0x08;

    public static final int EVENT_BATTERY_CHARGING = 0x09;

    public static final int EVENT_LONG_TIMEPROMPT = 0x0B;

    public static final int EVENT_ONLINE_OFFLINE_CHANGE = 0x0C;

    public static final int EVENT_DEVICE_INFO_CHANGE = 0x0D;

    public static final int EVENT_DEVICE_LIGHT = 0x0E;

    public static final int EVENT_DEVICE_CLOUDFILE_TRANS = 0x0F;

    /**
     * Scheme numbers 0 to 4 reuse the same values as the error codes below, so a number only has
     * meaning together with the kind of value it stands for.
     */
    public static final int NONE_PROGRAMME = 0;

    public static final int VALSADEX_PROGRAMME = 1;

    public static final int LEXIN_PROGRAMME = 2;

    public static final int CHEAP_PROGRAMME = 3;

    public static final int AOA_PROGRAMME = 4;

    public static final int VALSADEX_PROGRAMME_NEW = 5;

    public static final int VALSADEX_PROGRAMME_MFI = 6;

    public static final int USB_OTG_PROGRAMME = 7;


    /**
     * Another switch that can be changed at run time.
     */
    public static boolean DATA_OFFSET = false;

    public static final int USB_VID1 = 809;

    public static final int USB_VID2 = 11491;

    public static final int USB_VID3 = 7119;

    public static final int USB_VID4 = 7758;

    public static final int USB_VID5 = 1287;

    public static final int USB_VID6 = 1409;


    /**
     * Status values 31 to 33 do not rise in the order they are declared here.
     */
    public static final int DEVICE_ONLINE = 33;

    public static final int DEVICE_OFFLINE = 31;

    public static final int DEVICE_CONNECT = 32;

    public static final int LICENSE_CHECK_ERROR = 0;

    public static final int DEVICE_ILLEGAL = 1;

    public static final int DEVICE_MATCH_ERROR = 2;

    public static final int DEVICE_ONLINE_ERROR = 3;

    public static final int DEVICE_NOT_CONNECT = 4;

}
