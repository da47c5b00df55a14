package com.valsadex.useeplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.jni.CallBack.OtgCallBack;
import com.jni.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the OTG camera for the tests: attaches it as a USB device, sends frames and key flags the
 * way the device does, and runs the main looper while the app's threads work.
 */
public final class TestDevice {
    public static final String PRODUCT = "XS-Endoscope";

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static UsbManager usbManager() {
        return (UsbManager) app().getSystemService(Context.USB_SERVICE);
    }

    public static UsbDevice attach(String product, boolean permission) {
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 809, 0x3001, 0, 0, 0, "Valsadex", product, "1.0",
                new UsbConfiguration[0], "SN0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN0001";
                    }
                });
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    /** Unplugs the device: the system's detach broadcast. */
    public static void detach(UsbDevice device) {
        shadowOf(usbManager()).removeUsbDevice(device);
        Intent intent = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intent.putExtra(UsbManager.EXTRA_DEVICE, device);
        app().sendBroadcast(intent);
        waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() == 31);
    }

    public static boolean online() {
        return CameraManager.getInstance().getDeviceOnlineStatus() == 33;
    }

    /** Home launched as the app starts it, with the camera (if attached) brought online. */
    public static HomepageActivity startHome() {
        home = Robolectric.buildActivity(HomepageActivity.class).setup();
        return home.get();
    }

    public static ActivityController<HomepageActivity> home;

    /** Home with the camera attached and online, and the camera screen that Home opened. */
    public static ActivityController<CameraShowActivity> startCamera(String product) {
        UsbDevice device = attach(product, true);
        HomepageActivity home = startHome();
        waitFor(TestDevice::online);
        Intent intent = nextStarted(home, CameraShowActivity.class);
        camera = Robolectric.buildActivity(CameraShowActivity.class, intent).setup();
        lastDevice = device;
        return camera;
    }

    public static UsbDevice lastDevice;
    public static ActivityController<CameraShowActivity> camera;

    /** Waits (pumping the main looper) for the activity the given one starts, skipping others. */
    public static Intent nextStarted(Activity from, Class<?> expected) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void frame(Bitmap bitmap) {
        frame(bitmap, new OtgCameraPic());
    }

    public static void frame(Bitmap bitmap, OtgCameraPic pic) {
        OtgCallBack.getInstance().onData(0, pic, bitmap);
        pump();
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A few rounds of the main looper with short real pauses for the app's threads. */
    public static void pump() {
        for (int i = 0; i < 5; i++) step();
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) return;
            step();
        }
        fail("condition not reached");
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Leaves the shared camera state offline for the next test. */
    public static void cleanUp() {
        // FileProvider caches its roots, but each test has its own storage folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        if (camera != null && !camera.get().isDestroyed()) camera.pause().stop().destroy();
        camera = null;
        CameraManager.getInstance().changeBlackWhiteModel(false);
        if (lastDevice != null && online()) detach(lastDevice);
        lastDevice = null;
        System.clearProperty("otgcamera.lenses");
        System.clearProperty("otgcamera.gsensor");
        System.clearProperty("otgcamera.uvc");
    }
}
