/*
 * Stand-in for the OTG camera SDK (com.jni), written for this project. The camera is a device,
 * so this plays only what the app asks of it: opening reports the camera online through
 * OtgCallBack as (12, 2); the firmware info comes from system properties (see README):
 *   otgcamera.lenses   1 or 2 lenses (default 1)
 *   otgcamera.gsensor  true when the camera has a G-sensor (default false)
 *   otgcamera.uvc      true when is_otgcamera recognises the attached device (default false)
 * Frames and key flags come from whoever plays the device, through OtgCallBack.onData.
 */
package com.jni;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.jni.CallBack.OtgCallBack;
import com.jni.OTGCameraHandle.OtgFirmInfo;

public class OtgCameraApi {
    public static final int STATUS_TYPE_OPEN = 12;
    public static final int STATUS_ONLINE = 2;

    private static final OtgCameraApi INSTANCE = new OtgCameraApi();

    public final OtgCameraLibUSB gOtgCameraLibUSB = new OtgCameraLibUSB();

    private volatile UsbDevice mDevice;
    private volatile int mCurrentLens;

    public static OtgCameraApi getInstance() {
        return INSTANCE;
    }

    /** Opens the camera: 0 when opened, -1 without a device. */
    public int openOtgCamera(Context context, UsbDevice device) {
        if (device == null) {
            return -1;
        }
        mDevice = device;
        mCurrentLens = 0;
        OtgCallBack.getInstance().onStatus(STATUS_TYPE_OPEN, STATUS_ONLINE);
        return 0;
    }

    /** 1 when the device is an OTG (UVC) camera that needs the system camera permission. */
    public int is_otgcamera(UsbDevice device) {
        return device != null && Boolean.getBoolean("otgcamera.uvc") ? 1 : 0;
    }

    /** Switches a two-lens camera to the given lens: 0 when switched, -1 otherwise. */
    public int changeCamera(int lens, int resolution) {
        if (mDevice == null || lensCount() != 2 || lens < 0 || lens > 1) {
            return -1;
        }
        mCurrentLens = lens;
        return 0;
    }

    public void destoryUStorageDeviceModule() {
        mDevice = null;
        mCurrentLens = 0;
    }

    private static int lensCount() {
        return Integer.getInteger("otgcamera.lenses", 1);
    }

    public class OtgCameraLibUSB {
        /** Fills the info of the open camera: 0 when filled, -1 when no camera is open. */
        public int nativeOtgCameraGetFirmInfo(OtgFirmInfo info) {
            UsbDevice device = mDevice;
            if (device == null || info == null) {
                return -1;
            }
            int capability = 0;
            if (Boolean.getBoolean("otgcamera.gsensor")) {
                capability |= info.VSCAP_GSENSOR;
            }
            if (lensCount() == 2) {
                capability |= info.VSCAP_MULTI_CAM;
            }
            byte[] resolutions = {(byte) info.RES_640X480, (byte) info.RES_1280X720};
            info.set(device.getProductName(), lensCount(), mCurrentLens, info.RES_1280X720, resolutions, capability);
            return 0;
        }
    }
}
