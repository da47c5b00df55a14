/*
 * Exercises the connection flow and the core logic behind the camera screen. It covers USB
 * permission answers, the CAMERA permission gate for the UVC path, detaching during a recording,
 * device keys, the event observer's delivery order and de-duplication, the recorder's start and
 * stop rules, and the pixel sizes of saved photos. Frames and key states go in through
 * TestDevice's frame. Results are read back from views, from CameraManager's singleton state and
 * from files in AppPathInfo's save folder. CameraManager and RecodeInstans are reached through
 * getInstance, so each test ends with cleanUp, and results that arrive later are awaited with
 * waitFor.
 */
package com.valsadex.useeplus;

import static com.valsadex.useeplus.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.jni.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.encoder.RecodeInstans;
import com.valsadex.useeplus.logicrelated.encoder.RecordParams;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.xscope.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraCoreTest {

    @After
    public void tearDown() {
        cleanUp();
    }

    @Test
    public void connectWithPermissionOpensCameraScreen() {
        // Permission is granted at attach, so home can bring the camera online without asking.
        lastDevice = attach(PRODUCT, true);
        HomepageActivity home = startHome();
        waitFor(TestDevice::online);
        // Once online, the manager reports the attached product as its device name.
        assertEquals(PRODUCT, CameraManager.getInstance().getMfiDeviceName());
        nextStarted(home, CameraShowActivity.class);
        assertEquals("Connected", ((TextView) home.findViewById(R.id.home_status_tv)).getText().toString());
        // The status image is checked by the mipmap id that its drawable was created from.
        assertEquals(R.mipmap.ic_online_bg, shadowOf(((android.widget.ImageView) home.findViewById(R.id.home_status_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permissionAnswerThroughTheAppsPendingIntentOpensCamera() throws Exception {
        // The device is attached without permission, so home has to ask, and the device must stay
        // offline until an answer grants it.
        UsbDevice device = attach(PRODUCT, false);
        HomepageActivity home = startHome();
        pump();
        assertFalse(online());
        // the system answers through the PendingIntent that Home handed to requestPermission
        PendingIntent asked = PendingIntent.getBroadcast(app(), 0, new Intent("wfd.action.USB_PERMISSION").setPackage(app().getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull("a mutable PendingIntent, so that the system can fill in its answer", asked);
        // This base answer names the device. Each send copies it and adds the granted flag, and
        // the system merges those extras into the PendingIntent's intent, which is why the
        // PendingIntent must be mutable.
        Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device);
        // A refusal must leave the device offline.
        asked.send(app(), 0, new Intent(answer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        pump();
        assertFalse(online());
        // The shadow UsbManager has to record the grant before the positive answer, because the
        // answer alone is followed by a check of the manager's state.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        asked.send(app(), 0, new Intent(answer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        lastDevice = device;
        waitFor(TestDevice::online);
        nextStarted(home, CameraShowActivity.class);
    }

    @Test
    public void otgCameraNeedsTheCameraPermissionFirst() {
        // The otgcamera.uvc property puts the camera on the path that needs the CAMERA runtime
        // permission before it may go online.
        System.setProperty("otgcamera.uvc", "true");
        lastDevice = attach(PRODUCT, true);
        HomepageActivity home = startHome();
        pump();
        // Home asks with request code 134, and the device stays offline until the answer arrives.
        assertEquals(134, shadowOf(home).getLastRequestedPermission().requestCode);
        assertFalse(online());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call back after a permission request, so the grant is set on the
        // shadow and the result is delivered by hand. Here 0 is PERMISSION_GRANTED.
        home.onRequestPermissionsResult(134, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        waitFor(TestDevice::online);
        nextStarted(home, CameraShowActivity.class);
    }

    @Test
    public void detachStopsTheRecordingAndGoesOffline() {
        CameraShowActivity a = startCamera(PRODUCT).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One frame arrives before the record tap and another after it, so the recording has
        // frames when the device goes away.
        frame(solid(320, 240, Color.BLUE));
        a.findViewById(R.id.video_model_tv).performClick();
        a.findViewById(R.id.take_photo_video).performClick();
        frame(solid(320, 240, Color.RED));
        // The detach clears the manager's device name and finishes the camera screen while it is
        // still recording.
        detach(lastDevice);
        assertEquals("", CameraManager.getInstance().getMfiDeviceName());
        assertTrue(a.isFinishing());
        camera.pause().stop().destroy();
        TextView time = a.findViewById(R.id.camera_take_recode_time);
        // Takes the timer text after the screen is destroyed. Pumping past a second of ticks must
        // leave the text unchanged.
        String closedAt = time.getText().toString();
        for (int i = 0; i < 12; i++) pump();                            // over 1 s of the timer's ticks
        assertEquals(closedAt, time.getText().toString());
        // The interrupted recording is still written: exactly one .avi appears and passes
        // FileUtil's video check, and home returns to its offline text.
        waitFor(() -> videos().length == 1);
        assertTrue(FileUtil.checkVideoFile(videos()[0].getPath()));
        assertEquals("Not connected", ((TextView) TestDevice.home.get().findViewById(R.id.home_status_tv)).getText().toString());
    }

    private static File[] videos() {
        // listFiles returns null when the folder does not exist or cannot be listed, so this
        // helper and photos both map that case to an empty array.
        File[] files = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles((d, n) -> n.endsWith(".avi"));
        return files == null ? new File[0] : files;
    }

    /** The device's photo and record keys start what the screen's button starts. */
    @Test
    public void deviceKeysTakePhotoAndRecord() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraShowActivity a = startCamera(PRODUCT).get();
        frame(solid(320, 240, Color.BLUE));
        OtgCameraPic photoKey = new OtgCameraPic();
        // In a frame's key state, picbutton 1 acts as the device's photo key, and picbutton 2
        // below acts as its record key.
        photoKey.picbutton = 1;
        frame(solid(320, 240, Color.BLUE), photoKey);
        waitFor(() -> photos().length == 1);
        OtgCameraPic recordKey = new OtgCameraPic();
        recordKey.picbutton = 2;
        // The capture button is disabled while a photo is being saved, so the record key is sent
        // only after it is enabled again.
        waitFor(() -> a.findViewById(R.id.take_photo_video).isEnabled());
        a.findViewById(R.id.video_model_tv).performClick();
        frame(solid(320, 240, Color.BLUE), recordKey);
        // In video mode, the record key shows the recording bar just as a tap on the button does.
        assertEquals(View.VISIBLE, a.findViewById(R.id.camerashow_take_recode_ll).getVisibility());
    }

    private static File[] photos() {
        File[] files = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles((d, n) -> n.startsWith("Photo_"));
        return files == null ? new File[0] : files;
    }

    /** Status reaches the manager before the listeners; another scheme's drop only asks a refresh. */
    @Test
    public void messageOrderAndDrops() {
        List<String> heard = new ArrayList<>();
        CameraEventObserver.OfflineListener listener = new CameraEventObserver.OfflineListener() {
            // Each callback records the programme type and online status that the manager holds at
            // call time. This shows whether the manager was updated before the listeners ran.
            public void onOfflineListener() { heard.add("offline " + CameraManager.mProgrammeType + " " + CameraManager.getInstance().getDeviceOnlineStatus()); }
            public void onOnlineListener() { heard.add("online " + CameraManager.mProgrammeType + " " + CameraManager.getInstance().getDeviceOnlineStatus()); }
            public void onUpdataDeviceListener() { heard.add("update"); }
            public void onConnectingListener() { heard.add("connecting"); }
            public void onConnectErrorListener(int e) { heard.add("error"); }
        };
        CameraManager.getInstance().setOnOfflineListener(listener);
        // The second registration of the same listener must not cause double delivery: every
        // expected event appears once.
        CameraManager.getInstance().setOnOfflineListener(listener);
        // unplugged before it came online: not this scheme's drop, only a refresh
        UsbDevice early = attach(PRODUCT, false);
        startHome();
        detach(early);
        pump();
        assertEquals(Arrays.asList("update"), heard);
        lastDevice = attach(PRODUCT, true);
        startHome();
        waitFor(TestDevice::online);
        pump();
        detach(lastDevice);
        pump();
        // The online callback already sees programme type 6 with status 33, and the offline one
        // sees type 0 with status 31. The early unplug added only the single update.
        assertEquals(Arrays.asList("update", "online 6 33", "offline 0 31"), heard);
        CameraManager.getInstance().removeEventObserverListenser(12, listener);
    }

    /** Key codes 20-25 reach the key listeners on the main thread, each listener once. */
    @Test
    public void keyCodesReachTheirListeners() {
        List<String> heard = new ArrayList<>();
        // One local class implements both key listener interfaces, so a single object can take
        // every key event and be registered under more than one key.
        class Keys implements CameraEventObserver.OnKeyPhotoOrRecoderListener, CameraEventObserver.OnKeyZoomListener {
            public void onKeyTakePhoto() { heard.add("photo"); }
            public void onKeyRecoderBegin() { heard.add("begin"); }
            public void onKeyRecoderEnd() { heard.add("end"); }
            public void onKeyZoom(boolean in) { heard.add("zoom " + in); }
            public void onKeyZoomSignal() { heard.add("single"); }
        }
        Keys keys = new Keys();
        CameraEventObserver observer = new CameraEventObserver(new Handler(Looper.getMainLooper()));
        observer.addEventListener(5, keys);
        // The listener is registered twice under 5 and once under 6, yet the expected list holds
        // each event only once.
        observer.addEventListener(5, keys);
        observer.addEventListener(6, keys);
        // Codes 20 to 25 map in order to photo, record begin, record end, zoom in, zoom out and
        // the single zoom signal.
        for (int code = 20; code <= 25; code++) observer.sendAllEventKeyPressStatus2ResolutionObserver(code, 6);
        // Nothing arrives before pump, because delivery is posted to the main looper's handler
        // rather than made inside the send call.
        assertTrue(heard.isEmpty());
        pump();
        assertEquals(Arrays.asList("photo", "begin", "end", "zoom true", "zoom false", "single"), heard);
        observer.removerEventListener(6, keys);
        // After removal under 6, code 25 sent with 6 reaches no listener, and the list stays at
        // six entries.
        observer.sendAllEventKeyPressStatus2ResolutionObserver(25, 6);
        pump();
        assertEquals(6, heard.size());
    }

    /** The recorder refuses a bad start or a second one, and ends each recording once. */
    @Test
    public void recorderStartStopAndFailure() throws Exception {
        List<String> events = new ArrayList<>();
        RecodeInstans.RecodeEndInterface callback = new RecodeInstans.RecodeEndInterface() {
            public void recoderEnd(String url) { events.add("end " + url); }
            public void initMediaCodecFaild(int type, int w, int h, int fps) { events.add("failed " + w + "x" + h); }
        };
        RecordParams params = new RecordParams();
        String path = app().getFilesDir() + "/rec/Video_1";
        params.setRecordPath(path);
        RecodeInstans recorder = RecodeInstans.getInstance();
        // A zero width makes the start fail at once, reported through initMediaCodecFaild with the
        // sizes, e.g. "failed 0x240". The frame and stop that follow add no event.
        recorder.startRecording(params, 0, 240, 20, callback);
        recorder.setFram(solid(320, 240, Color.RED));
        recorder.stopRecording();
        assertEquals(Arrays.asList("failed 0x240"), events);
        recorder.startRecording(params, 320, 240, 20, callback);
        // A second start while recording is refused with its own failure event, and the first
        // recording continues.
        recorder.startRecording(params, 320, 240, 20, callback);
        // Frames of 640x480 are accepted into a recording started at 320x240.
        for (int i = 0; i < 3; i++) recorder.setFram(solid(640, 480, Color.BLUE));
        recorder.stopRecording();
        // The extra stop must not produce a second end, so exactly three events are expected.
        recorder.stopRecording();
        waitFor(() -> events.size() == 3);
        // The pump after the wait lets any further posted callback run, so a duplicate would show
        // up in the list.
        pump();
        // The recorder appends .avi to the path it was given.
        assertEquals(Arrays.asList("failed 0x240", "failed 320x240", "end " + path + ".avi"), events);
        assertTrue(FileUtil.checkVideoFile(path + ".avi"));
    }

    private static int[] takePhoto(CameraShowActivity a, Bitmap frame) throws Exception {
        frame(frame);
        int before = photos().length;
        // Waits longer than the capture button's 300 ms guard, so a tap right after an earlier
        // photo is not dropped.
        Thread.sleep(350);
        a.findViewById(R.id.take_photo_video).performClick();
        waitFor(() -> photos().length == before + 1 && a.findViewById(R.id.take_photo_video).isEnabled());
        // Collections.max compares Files by path name. Because the names carry the time, the
        // largest is the newest photo.
        File newest = Collections.max(Arrays.asList(photos()));   // names carry the time
        BufferedImage image = ImageIO.read(newest);
        return new int[]{image.getWidth(), image.getHeight()};
    }

    /** Photo sizes: by the frame's ratio below 1280 px, the frame's own size above, turned at 90/270, square in the circle. */
    @Test
    public void savedPhotoSizes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraShowActivity a = startCamera(PRODUCT).get();
        CameraManager camera = CameraManager.getInstance();
        // Unrotated cases: 640x480 is saved at 1280x960, keeping 4:3. 1280x720 becomes 1920x1080,
        // 1920x1080 keeps its size, and a 500x500 frame stays 500x500.
        assertArrayEquals(new int[]{1280, 960}, takePhoto(a, solid(640, 480, Color.GREEN)));
        assertArrayEquals(new int[]{1920, 1080}, takePhoto(a, solid(1280, 720, Color.GREEN)));
        assertArrayEquals(new int[]{1920, 1080}, takePhoto(a, solid(1920, 1080, Color.GREEN)));
        assertArrayEquals(new int[]{500, 500}, takePhoto(a, solid(500, 500, Color.GREEN)));
        // Rotation swaps the saved sides, so 640x480 becomes 960x1280.
        camera.setRotating();
        assertArrayEquals(new int[]{960, 1280}, takePhoto(a, solid(640, 480, Color.GREEN)));
        assertArrayEquals(new int[]{1080, 1920}, takePhoto(a, solid(1920, 1080, Color.GREEN)));
        camera.clearRotating();
        // With the gyroscope circle on, the photo is a square whose side equals the shorter side
        // of the plain size: 960 for 640x480 and 1080 for 1920x1080.
        camera.setGyroscopeSwitch(true);
        assertArrayEquals(new int[]{960, 960}, takePhoto(a, solid(640, 480, Color.GREEN)));
        assertArrayEquals(new int[]{1080, 1080}, takePhoto(a, solid(1920, 1080, Color.GREEN)));
        // Only the two photos taken in circle mode carry the _circle.jpg suffix.
        File[] circles = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles((d, n) -> n.endsWith("_circle.jpg"));
        assertEquals(2, circles.length);
    }
}
