/*
 * Stand-in for the OTG camera SDK's callback hub (com.jni), written for this project: the camera
 * is a device, so this only carries status and frames from whoever plays the device (the
 * OtgCameraApi stand-in, a test, the start example) to the interface the app registered.
 */
package com.jni.CallBack;

import android.graphics.Bitmap;

import com.jni.OtgCameraInfo.OtgCameraPic;

public class OtgCallBack {
    private static final OtgCallBack INSTANCE = new OtgCallBack();
    private volatile DeviceStatusInterface mDeviceStatusInterface;

    public interface DeviceStatusInterface {
        void getData(int flag, OtgCameraPic otgCameraPic, Bitmap bitmap);

        void getStatus(int status, int length);
    }

    public static OtgCallBack getInstance() {
        return INSTANCE;
    }

    public void setDeviceStatusInterface(DeviceStatusInterface deviceStatusInterface) {
        mDeviceStatusInterface = deviceStatusInterface;
    }

    /** The device side: a status change (type, status), e.g. (12, 2) when the camera is open. */
    public void onStatus(int type, int status) {
        DeviceStatusInterface target = mDeviceStatusInterface;
        if (target != null) {
            target.getStatus(type, status);
        }
    }

    /** The device side: one frame with its key flags. */
    public void onData(int flag, OtgCameraPic otgCameraPic, Bitmap bitmap) {
        DeviceStatusInterface target = mDeviceStatusInterface;
        if (target != null) {
            target.getData(flag, otgCameraPic, bitmap);
        }
    }
}
