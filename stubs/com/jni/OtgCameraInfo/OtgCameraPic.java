/*
 * Stand-in for the OTG camera SDK's frame info (com.jni), written for this project: the key
 * flags and gyroscope reading that travel with each frame.
 */
package com.jni.OtgCameraInfo;

public class OtgCameraPic {
    /** 1 = photo key, 2 = record key, 0 = none. */
    public int picbutton;
    /** 1 when the single zoom key is pressed. */
    public int zoom;
    public int zoomup;
    public int zoomdown;
    /** 1 when the frame carries a G-sensor angle. */
    public int hasg;
    public float angle;
}
