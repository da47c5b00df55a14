package com.valsadex.useeplus;

import static com.valsadex.useeplus.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.xscope.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraCoreTest {

    @After
    public void tearDown() {
        cleanUp();
    }

    @Test
    public void connectWithPermissionOpensCameraScreen() {
        lastDevice = attach(PRODUCT, true);
        HomepageActivity home = startHome();
        waitFor(TestDevice::online);
        assertEquals(PRODUCT, CameraManager.getInstance().getMfiDeviceName());
        nextStarted(home, CameraShowActivity.class);
        assertEquals("Connected", ((TextView) home.findViewById(R.id.home_status_tv)).getText().toString());
        assertEquals(R.mipmap.ic_online_bg, shadowOf(((android.widget.ImageView) home.findViewById(R.id.home_status_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permissionBroadcastOpensCamera() {
        UsbDevice device = attach(PRODUCT, false);
        HomepageActivity home = startHome();
        pump();
        assertFalse(online());
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        Intent granted = new Intent("wfd.action.USB_PERMISSION");
        granted.putExtra(UsbManager.EXTRA_DEVICE, device);
        granted.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        app().sendBroadcast(granted);
        lastDevice = device;
        waitFor(TestDevice::online);
        nextStarted(home, CameraShowActivity.class);
    }
}
