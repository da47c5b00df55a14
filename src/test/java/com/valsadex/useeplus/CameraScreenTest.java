/*
 * Exercises CameraShowActivity from device frame to screen and files. It covers the image chain
 * into camera_image (zoom, rotation, mirror, circle crop, black and white), photo and video saving
 * with their permission branches and 300 ms tap guard, the restart of long recordings, stopping on
 * background or close, the control buttons and pinch zoom, per-model defaults, and the album
 * thumbnail, compare pager and album list. setUp sets the G-sensor property and grants storage
 * before each test, and single tests override either. Results are read from views, CameraManager's
 * singleton, SpUtils preferences and the files in AppPathInfo's save folder, and cleanUp runs
 * after every test.
 */
package com.valsadex.useeplus;

import static com.valsadex.useeplus.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.jni.OTGCameraHandle.OtgFirmInfo;
import com.jni.OtgCameraApi;
import com.jni.OtgCameraInfo.OtgCameraPic;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.funcpage.album.AlbumListActivity;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.xscope.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.provider.Settings;

import com.valsadex.useeplus.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.useeplus.uirelated.otherabout.dialog.LoadingDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Before
    public void setUp() {
        // This property makes the attached camera report a G-sensor, which controls whether the
        // circle control is shown.
        System.setProperty("otgcamera.gsensor", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    private static Bitmap shown(CameraShowActivity a) {
        // Reads the bitmap that camera_image currently holds, so sizes and pixels can be checked
        // after each frame.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.camera_image)).getDrawable()).getBitmap();
    }

    /** Left half red, right half blue. */
    private static Bitmap halves(int w, int h) {
        Bitmap b = solid(w, h, Color.BLUE);
        // Paints columns 0 to w/2-1 red. For w=200 that is x from 0 to 99, so (0,0) is red and
        // (150,y) is blue.
        for (int y = 0; y < h; y++) for (int x = 0; x < w / 2; x++) b.setPixel(x, y, Color.RED);
        return b;
    }

    @Test
    public void framesShowThroughTheProcessingChain() {
        CameraShowActivity a = startCamera(PRODUCT).get();
        frame(halves(200, 100));
        // Without zoom, the shown frame keeps its 200 px width and its red left edge.
        assertEquals(200, shown(a).getWidth());
        assertEquals(Color.RED, shown(a).getPixel(0, 0));

        a.findViewById(R.id.scale_camera_img).performClick();          // 1.5X keeps 0.75
        frame(halves(200, 100));
        // At 1.5X each side is kept at 0.75: 200 becomes 150 and 100 becomes 75.
        assertEquals(150, shown(a).getWidth());
        assertEquals(75, shown(a).getHeight());

        a.findViewById(R.id.camera_rotate_iv).performClick();          // 90 degrees
        frame(halves(200, 100));
        // A 90 degree turn swaps the zoomed sides to 75 wide by 150 high.
        assertEquals(75, shown(a).getWidth());
        assertEquals(150, shown(a).getHeight());

        a.findViewById(R.id.left_right_switch).performClick();         // mirror
        a.findViewById(R.id.camera_use_angle_iv).performClick();       // circle, clears rotation
        frame(halves(200, 100));
        // Circle mode yields a square with a transparent corner, so pixel (0,0) reads 0. With the
        // mirror on, blue from the right half now lies at the left edge.
        Bitmap circle = shown(a);
        assertEquals(circle.getWidth(), circle.getHeight());
        assertEquals(0, circle.getPixel(0, 0));
        assertEquals(Color.BLUE, circle.getPixel(5, circle.getHeight() / 2));

        a.findViewById(R.id.camera_bw_iv).performClick();
        frame(halves(200, 100));
        // Black and white mode leaves the sampled pixel with equal red, green and blue.
        int c = shown(a).getPixel(5, shown(a).getHeight() / 2);
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
    }

    private static File[] saved(String prefix) {
        // Uses the same empty-array rule as the other listing helpers. The prefix, Photo_ or
        // Video_, selects what is counted.
        File[] files = new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles((d, n) -> n.startsWith(prefix));
        return files == null ? new File[0] : files;
    }

    private static int[] jpegSize(File f) throws Exception {
        BufferedImage img = ImageIO.read(f);
        return new int[]{img.getWidth(), img.getHeight()};
    }

    private static void click(CameraShowActivity a, int id) {
        // Pumps after the click, so handler work the click posts has run before the caller
        // asserts.
        a.findViewById(id).performClick();
        pump();
    }

    @Test
    public void photoIsSavedAndReachesTheScreen() throws Exception {
        CameraShowActivity a = startCamera(PRODUCT).get();
        frame(solid(640, 480, Color.GREEN));
        click(a, R.id.take_photo_video);
        waitFor(() -> saved("Photo_").length == 1 && a.findViewById(R.id.take_photo_video).isEnabled());
        File photo = saved("Photo_")[0];
        assertTrue(photo.getName().endsWith(".jpg"));
        // A 640x480 frame is saved at 1280x960 and its path becomes the last saved file. This
        // hides the placeholder, and the thumbnail is awaited because it loads later.
        assertArrayEquals(new int[]{1280, 960}, jpegSize(photo));
        assertEquals(photo.getPath(), new SpUtils(a).getString(Constant.SAVE_FILE_LAST_PATH, ""));
        assertEquals(View.GONE, a.findViewById(R.id.none_last_file).getVisibility());
        waitFor(() -> ((ImageView) a.findViewById(R.id.last_file_img)).getDrawable() != null);
    }

    @Test
    public void storagePermissionBranches() {
        // Storage is denied before the screen starts, so the first capture tap must request it
        // instead of saving.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraShowActivity a = startCamera(PRODUCT).get();
        frame(solid(640, 480, Color.GREEN));
        // not granted yet: asked with 133, the photo follows the grant
        click(a, R.id.take_photo_video);
        // The request uses code 133, and nothing is saved before an answer.
        assertEquals(133, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(0, saved("Photo_").length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result arrays are empty, yet the photo still follows, so the screen acts on the
        // permission state rather than on these arrays.
        a.onRequestPermissionsResult(133, new String[0], new int[0]);
        waitFor(() -> saved("Photo_").length == 1);
        // denied for good: the settings dialog, whose confirm opens the app's settings page
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Setting STORAGE_PERMISSION_TAG marks storage as already asked. With the permission
        // denied again, the next tap shows the settings dialog instead of a new request.
        new SpUtils(a).putBoolean("STORAGE_PERMISSION_TAG", true);
        // The button must be enabled again and the 300 ms guard must have passed, or the tap would
        // be ignored and no dialog would appear.
        waitFor(() -> a.findViewById(R.id.take_photo_video).isEnabled());
        pumpPastGuard();
        click(a, R.id.take_photo_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog && dialog.isShowing());
        // Confirming the dialog starts the app's details page in system settings.
        dialog.findViewById(R.id.dialog_confirm_tv).performClick();
        pump();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** The capture button ignores a second tap within 300 ms. */
    private static void pumpPastGuard() {
        try {
            // 350 ms clears the 300 ms guard with margin. An interrupt is rethrown as
            // AssertionError, so callers need no throws clause.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void doubleTapWithin300msTakesOnePhoto() {
        CameraShowActivity a = startCamera(PRODUCT).get();
        frame(solid(640, 480, Color.GREEN));
        View button = a.findViewById(R.id.take_photo_video);
        // The first tap disables the button. Re-enabling it by hand lets the second tap reach the
        // click handler, where only the time guard can drop it.
        button.performClick();
        button.setEnabled(true);
        button.performClick();
        waitFor(() -> saved("Photo_").length == 1 && button.isEnabled());
        // The extra pump after the wait gives a second save the chance to appear. The count must
        // still be one.
        pump();
        assertEquals(1, saved("Photo_").length);
    }

    private static void sendFrames(int count) {
        // Each frame differs in its red value, 10 times the index, so consecutive frames are
        // distinct.
        for (int i = 0; i < count; i++) frame(solid(640, 480, Color.rgb(10 * i, 100, 200)));
    }

    @Test
    public void videoRecordsAndStops() {
        CameraShowActivity a = startCamera(PRODUCT).get();
        sendFrames(1);
        click(a, R.id.video_model_tv);
        click(a, R.id.take_photo_video);
        // While recording, the bar is visible, its dot animates, and both back and the thumbnail
        // are disabled.
        assertEquals(View.VISIBLE, a.findViewById(R.id.camerashow_take_recode_ll).getVisibility());
        assertNotNull(a.findViewById(R.id.camera_take_recode_dot).getAnimation());
        assertFalse(a.findViewById(R.id.camera_back_iv).isEnabled());
        assertFalse(a.findViewById(R.id.last_file_img).isEnabled());
        sendFrames(3);
        TextView time = a.findViewById(R.id.camera_take_recode_time);
        // The timer text is expected to reach 00:00:01 while frames are arriving.
        waitFor(() -> "00:00:01".equals(time.getText().toString()));
        pumpPastGuard();
        click(a, R.id.take_photo_video);
        // Stopping shows a LoadingDialog until the file is written, so the wait also needs that
        // dialog to be dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitFor(() -> saved("Video_").length == 1 && !ShadowDialog.getLatestDialog().isShowing());
        File video = saved("Video_")[0];
        assertTrue(video.getName().endsWith(".avi") && FileUtil.checkVideoFile(video.getPath()));
        // After stopping, the video becomes the last saved path, the bar is hidden and back works
        // again.
        assertEquals(video.getPath(), new SpUtils(a).getString(Constant.SAVE_FILE_LAST_PATH, ""));
        assertEquals(View.GONE, a.findViewById(R.id.camerashow_take_recode_ll).getVisibility());
        assertTrue(a.findViewById(R.id.camera_back_iv).isEnabled());
    }

    /** At 600 s the recording is saved and restarts; a failed save ends the recording UI. */
    @Test
    public void autoRestartChain() throws Exception {
        CameraShowActivity a = startCamera(PRODUCT).get();
        sendFrames(1);
        click(a, R.id.video_model_tv);
        click(a, R.id.take_photo_video);
        sendFrames(2);
        // mHandler is read by reflection. A TAKE_VIDEO_REFLASH_TIME message whose obj is 600 is
        // posted to it, as the timer would at 600 s, and the screen saves one video and keeps
        // recording.
        Handler handler = (Handler) field(a, "mHandler");
        handler.obtainMessage(CameraShowActivity.TAKE_VIDEO_REFLASH_TIME, 600).sendToTarget();
        waitFor(() -> saved("Video_").length == 1);
        pump();
        assertEquals(View.VISIBLE, a.findViewById(R.id.camerashow_take_recode_ll).getVisibility());
        sendFrames(2);
        pumpPastGuard();
        // A manual stop after the restart saves the second video.
        click(a, R.id.take_photo_video);
        waitFor(() -> saved("Video_").length == 2);
        // a restart without frames gives no video: the UI ends instead of restarting
        pumpPastGuard();
        // This tap starts a new recording without sending frames. The 600 message then ends the
        // recording UI instead of restarting it, and the count stays at two.
        click(a, R.id.take_photo_video);
        handler.obtainMessage(CameraShowActivity.TAKE_VIDEO_REFLASH_TIME, 600).sendToTarget();
        waitFor(() -> a.findViewById(R.id.camerashow_take_recode_ll).getVisibility() == View.GONE);
        assertEquals(2, saved("Video_").length);
    }

    @Test
    public void backgroundAndClosingStopTheRecording() {
        ActivityController<CameraShowActivity> c = startCamera(PRODUCT);
        CameraShowActivity a = c.get();
        sendFrames(1);
        click(a, R.id.video_model_tv);
        click(a, R.id.take_photo_video);
        sendFrames(2);
        // The home screen is paused and stopped too, then the camera screen. Stopping the camera
        // screen ends the recording and saves the first video.
        home.pause().stop();
        c.pause().stop();
        waitFor(() -> a.findViewById(R.id.camerashow_take_recode_ll).getVisibility() == View.GONE);
        assertEquals(1, saved("Video_").length);
        // After resuming, a new recording starts, and destroying the screen saves it as the second
        // video.
        c.start().resume();
        pumpPastGuard();
        click(a, R.id.take_photo_video);
        sendFrames(2);
        c.pause().stop().destroy();
        waitFor(() -> saved("Video_").length == 2);
    }

    /**
     * Reads a private field declared on the object's own class only. getDeclaredField does not
     * search superclasses and throws NoSuchFieldException when the name is absent.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static int icon(CameraShowActivity a, int id) {
        // Gives the resource id that the view's drawable was created from, for comparison with
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String zoomText(CameraShowActivity a) {
        return ((TextView) a.findViewById(R.id.scale_camera_img)).getText().toString();
    }

    @Test
    public void controls() {
        // A two-lens camera, so the lens switch is shown.
        System.setProperty("otgcamera.lenses", "2");
        CameraShowActivity a = startCamera(PRODUCT).get();
        CameraManager camera = CameraManager.getInstance();
        // rotation: 90-degree steps, 360 then 90 again
        int[] turns = {90, 180, 270, 360, 90};
        for (int turn : turns) {
            click(a, R.id.camera_rotate_iv);
            assertEquals(turn, camera.getRotating());
        }
        click(a, R.id.camera_bw_iv);
        assertTrue(camera.isBlackWhiteModel());
        assertEquals(R.mipmap.ic_camera_bw, icon(a, R.id.camera_bw_iv));
        // The mirror icon alternates between the left and right images on each tap.
        click(a, R.id.left_right_switch);
        assertTrue(camera.acceptMirrorSwitch());
        assertEquals(R.mipmap.ic_endscop_mirror_left, icon(a, R.id.left_right_switch));
        click(a, R.id.left_right_switch);
        assertEquals(R.mipmap.ic_endscop_mirror_right, icon(a, R.id.left_right_switch));
        // gyroscope circle, shown for a G-sensor camera
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_use_angle_iv).getVisibility());
        click(a, R.id.camera_use_angle_iv);
        assertTrue(camera.getGyroscopeSwitch());
        assertEquals(R.mipmap.ic_use_angle_icon, icon(a, R.id.camera_use_angle_iv));
        OtgCameraPic level = new OtgCameraPic();
        level.hasg = 1;                                                // angle 0: a half turn
        frame(halves(200, 100), level);
        // Black and white from the earlier tap is still on, so both halves are grey. After the
        // half turn, x=5 is opaque and has less red than x=94.
        int left = shown(a).getPixel(5, 50), right = shown(a).getPixel(94, 50);
        assertTrue(Color.alpha(left) == 255 && Color.red(left) < Color.red(right)); // blue's grey now on the left
        // lens switch, shown for a two-lens camera
        assertEquals(View.VISIBLE, a.findViewById(R.id.change_ratios).getVisibility());
        click(a, R.id.change_ratios);
        OtgFirmInfo info = new OtgFirmInfo();
        // The lens change is confirmed by polling the native firmware info until the current
        // camera index is 1.
        waitFor(() -> OtgCameraApi.getInstance().gOtgCameraLibUSB.nativeOtgCameraGetFirmInfo(info) == 0 && info.getcamcur() == 1);
        // zoom button cycle
        click(a, R.id.scale_camera_img);
        assertEquals("1.5X", zoomText(a));
        click(a, R.id.scale_camera_img);
        assertEquals("2.0X", zoomText(a));
        click(a, R.id.scale_camera_img);
        assertEquals("1.0X", zoomText(a));
        // device zoom keys
        OtgCameraPic keys = new OtgCameraPic();
        // The zoomup key steps from 1.0X to 1.5X, and the zoom key then steps on to 2.0X.
        keys.zoomup = 1;
        frame(solid(64, 48, Color.GRAY), keys);
        assertEquals("1.5X", zoomText(a));
        keys = new OtgCameraPic();
        keys.zoom = 1;
        frame(solid(64, 48, Color.GRAY), keys);
        assertEquals("2.0X", zoomText(a));
        // photo / video mode
        click(a, R.id.video_model_tv);
        assertEquals(R.mipmap.ic_video_mode, icon(a, R.id.take_photo_video));
        click(a, R.id.photo_model_tv);
        assertEquals(R.mipmap.ic_photo_mode, icon(a, R.id.take_photo_video));
    }

    @Test
    public void oneLensCameraWithoutGSensorHidesThoseControls() {
        // Overrides setUp's property: without a G-sensor and with one lens, both controls are gone
        // and changeLens returns -99.
        System.setProperty("otgcamera.gsensor", "false");
        CameraShowActivity a = startCamera(PRODUCT).get();
        assertEquals(View.GONE, a.findViewById(R.id.camera_use_angle_iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.change_ratios).getVisibility());
        assertEquals(-99, CameraManager.getInstance().changeLens());
    }

    /** Pinch: 0.1X per step up to 3.0X, where it stops, and back down to 1.0X. */
    @Test
    public void pinchZoomLadder() throws Exception {
        CameraShowActivity a = startCamera(PRODUCT).get();
        View view = ((ViewGroup) a.findViewById(R.id.app_content_view)).getChildAt(0);
        // The listener is taken from the camera view, the first child of app_content_view, so
        // pinches can be played without touch events.
        ScaleGestureDetector.OnScaleGestureListener listener = (ScaleGestureDetector.OnScaleGestureListener) field(view, "scaleGestureListener");
        float[] factor = {1.01f};
        // Overriding getScaleFactor lets the test choose each factor the listener sees.
        ScaleGestureDetector detector = new ScaleGestureDetector(a, listener) {
            @Override
            public float getScaleFactor() {
                return factor[0];
            }
        };
        listener.onScale(detector);
        // Each rising factor adds 0.1X: five calls give 1.5X and twenty reach 3.0X. The last five
        // are held at 3.0X, where zoomRratios reads 0.25.
        for (int i = 1; i <= 25; i++) {
            factor[0] = 1.01f + 0.03f * i;
            listener.onScale(detector);
            if (i == 5) assertEquals("1.5X", zoomText(a));
        }
        assertEquals("3.0X", zoomText(a));
        assertEquals(0.25f, FunctionSwitch.zoomRratios, 0f);
        // the button only acts on its own three ratios
        click(a, R.id.scale_camera_img);
        assertEquals("3.0X", zoomText(a));
        // Lowering the factor 25 times by 0.03 walks back down to 1.0X, where zoomRratios is 1.
        for (int i = 1; i <= 25; i++) {
            factor[0] -= 0.03f;
            listener.onScale(detector);
        }
        assertEquals("1.0X", zoomText(a));
        assertEquals(1f, FunctionSwitch.zoomRratios, 0f);
    }

    /** NTE100, NTE100S and AKE39 start in circle mode with their own mirror icons. */
    @Test
    public void deviceNameCases() {
        // Each model opens with the gyroscope circle on and the right mirror icon. cleanUp runs
        // between models, so each one starts fresh.
        for (String model : new String[]{"NTE100", "AKE39", "NTE100S"}) {
            ActivityController<CameraShowActivity> c = startCamera(model);
            CameraShowActivity a = c.get();
            assertTrue(model, CameraManager.getInstance().getGyroscopeSwitch());
            assertEquals(R.mipmap.ic_mirrion_right, icon(a, R.id.left_right_switch));
            c.pause().stop().destroy();
            cleanUp();
        }
        // NTE100S keeps its circle even with the gyroscope off
        CameraShowActivity a = startCamera("NTE100S").get();
        // The tap turns the gyroscope off for NTE100S. A 200x100 frame is still cut to a 100 px
        // square with a transparent corner.
        click(a, R.id.camera_use_angle_iv);
        assertFalse(CameraManager.getInstance().getGyroscopeSwitch());
        frame(solid(200, 100, Color.RED));
        assertEquals(100, shown(a).getWidth());
        assertEquals(0, shown(a).getPixel(0, 0));
    }

    /**
     * Writes a 64x48 yellow JPEG into the save folder and sets its modification time, so tests can
     * control which file counts as newer. The larger time is newer.
     */
    private static File photoFile(String name, long time) throws Exception {
        File folder = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(64, 48, Color.YELLOW).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    private static String pagerItem(ViewPager pager, int position) {
        // instantiateItem returns the page's view, whose tag holds the file path shown on that
        // page.
        return (String) ((View) pager.getAdapter().instantiateItem(pager, position)).getTag();
    }

    @Test
    public void albumThumbnailComparePagerAndList() throws Exception {
        File older = photoFile("Photo_a.jpg", 1_600_000_000_000L);
        File newer = photoFile("Photo_b.jpg", 1_700_000_000_000L);
        ActivityController<CameraShowActivity> c = startCamera(PRODUCT);
        CameraShowActivity a = c.get();
        // The two files written before start give a thumbnail and hide the placeholder.
        waitFor(() -> ((ImageView) a.findViewById(R.id.last_file_img)).getDrawable() != null);
        assertEquals(View.GONE, a.findViewById(R.id.none_last_file).getVisibility());
        // landscape: the compare pager holds the photos, newest first
        click(a, R.id.camera_screen_iv);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        ViewPager pager = a.findViewById(R.id.conpare_viewpage);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pager lists the newest photo, Photo_b, first.
        assertEquals(newer.getPath(), pagerItem(pager, 0));
        // the landscape controls work, and a new photo goes to the pager's front
        click(a, R.id.camera_rotate_iv);
        assertEquals(90, CameraManager.getInstance().getRotating());
        frame(solid(640, 480, Color.GREEN));
        pumpPastGuard();
        click(a, R.id.take_photo_video);
        // The new photo is added at the front, making three pages.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        String taken = new SpUtils(a).getString(Constant.SAVE_FILE_LAST_PATH, "");
        assertEquals(taken, pagerItem(pager, 0));
        // back to portrait: the view is rebuilt without the pager
        RuntimeEnvironment.setQualifiers("+land");
        pumpPastGuard();
        click(a, R.id.camera_screen_iv);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertNull(a.findViewById(R.id.conpare_viewpage));
        // the thumbnail opens the album list, newest first, and a row opens the file
        click(a, R.id.last_file_img);
        Intent list = nextStarted(a, AlbumListActivity.class);
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, list).setup().get();
        ListView rows = album.findViewById(R.id.file_list_lv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // The album list is newest first, so the older photo written before start is last, at row
        // 2.
        assertEquals(older.getPath(), ((FileNode) rows.getAdapter().getItem(2)).getmFilePath());
        shadowOf(rows).performItemClick(1);
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // an emptied folder shows the placeholder again
        for (File f : new File(AppPathInfo.getSaveCameraDataPath2AndroidO()).listFiles()) f.delete();
        // Pause and resume make the screen reload the last file, and with an empty folder the
        // placeholder shows again.
        c.pause().resume();
        waitFor(() -> a.findViewById(R.id.none_last_file).getVisibility() == View.VISIBLE);
        // an album answer that comes after the screen is gone is dropped
        IExplorerManagerDelegate cameraView = (IExplorerManagerDelegate) field(a, "mBaseCameraView");
        c.pause().stop().destroy();
        cameraView.acceptFileListDataError(FileDataAcceptAndOperation.ERROR_FOLDER_UNREADABLE);
        pump();
    }
}
