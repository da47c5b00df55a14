/*
 * Launches the app from its launcher entry under Robolectric and checks what the home screen
 * reports, once with no USB camera and once with a camera attached before launch. launch looks up
 * the launcher activity through the package manager instead of naming a class, so it follows
 * whatever the manifest marks as launcher. print and its helpers turn the home screen's status
 * text, image resource names and tile layout into console lines, and the assertions read the same
 * views. tearDown calls cleanUp after each test.
 */
package com.valsadex.useeplus;

import static com.valsadex.useeplus.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.xscope.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): launches the manifest's launcher activity through the real
 * Application, once with no camera and once with the stand-in camera attached, and prints what
 * Home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        cleanUp();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        // The MAIN/LAUNCHER intent is limited to this package, so it resolves only to this app's
        // launcher activity. It is also passed as the started activity's own intent.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
        // The cast from the loaded class is unchecked, which is why the method carries the
        // annotation.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // Clears the shared home field before the new activity is built, so any value it holds
        // afterwards comes from this launch.
        home = null;
        // Robolectric's setup takes the activity through create, start and resume. pump then runs
        // the work posted during startup before views are read.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        pump();
        return activity;
    }

    private static String image(Activity a, Drawable d) {
        // Names a drawable by the resource entry it was created from, for example ic_offline_bg,
        // using the id that Robolectric's shadow records. It returns "none" when the view has no
        // drawable.
        return d == null ? "none" : a.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void print(Activity a) {
        // The layout variant is read from the orientation of the camera tile's parent. Horizontal
        // is printed as the small layout and any other orientation as tall.
        LinearLayout tiles = (LinearLayout) a.findViewById(R.id.home_camera_ll).getParent();
        System.out.println("[XScope] screen: " + a.getClass().getSimpleName() + ", "
                + (tiles.getOrientation() == LinearLayout.HORIZONTAL ? "small" : "tall") + " layout");
        System.out.println("[XScope] status: \"" + text(a, R.id.home_status_tv) + "\" image "
                + image(a, ((ImageView) a.findViewById(R.id.home_status_iv)).getDrawable()));
        System.out.println("[XScope] tiles: \"" + text(a, R.id.home_camera_tv) + "\" " + image(a, a.findViewById(R.id.home_camera_ll).getBackground())
                + ", \"" + text(a, R.id.home_album_tv) + "\" " + image(a, a.findViewById(R.id.home_album_ll).getBackground()));
    }

    @Test
    public void startWithoutCamera() throws Exception {
        Activity a = launch();
        print(a);
        // Without a device, the home screen stays on its offline text and images and starts no
        // other activity.
        assertEquals("Not connected", text(a, R.id.home_status_tv));
        assertEquals("ic_offline_bg", image(a, ((ImageView) a.findViewById(R.id.home_status_iv)).getDrawable()));
        assertEquals("ic_homepage_offline_bg", image(a, a.findViewById(R.id.home_camera_ll).getBackground()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startWithCamera() throws Exception {
        lastDevice = attach(PRODUCT, true);
        System.out.println("[XScope] USB camera attached: " + PRODUCT);
        Activity a = launch();
        // The camera screen is expected to have been started only once the device is reported
        // online.
        waitFor(TestDevice::online);
        // nextStarted returns the intent that home used for CameraShowActivity. That intent is
        // reused below to build the camera screen itself.
        Intent opened = nextStarted(a, CameraShowActivity.class);
        print(a);
        camera = Robolectric.buildActivity(CameraShowActivity.class, opened).setup();
        CameraShowActivity screen = camera.get();
        System.out.println("[XScope] opened: " + screen.getClass().getSimpleName() + ", zoom "
                + ((TextView) screen.findViewById(R.id.scale_camera_img)).getText() + ", capture button "
                + (screen.findViewById(R.id.take_photo_video).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        assertEquals("Connected", text(a, R.id.home_status_tv));
    }
}
