package com.valsadex.useeplus.uirelated.otherabout;

/**
 * Process-wide switches shared by the camera code and the camera screen.
 */
public class FunctionSwitch {
    /** True until the first licence error notice has been sent. */
    public static boolean isCheckError = true;

    /** Share of the frame kept by the zoom crop: 1.0 = no zoom, 0.5 = 2.0X. */
    public static float zoomRratios = 1f;
}
