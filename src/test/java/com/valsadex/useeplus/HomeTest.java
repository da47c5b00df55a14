/*
 * Drives the home screen of the app under Robolectric and checks where its buttons lead, how its
 * labels and layout react, and how the one-time device report is sent. The report tests start a
 * local DeviceReportServer, publish its address through a system property, and observe results
 * through the server's received reports, the "config" preferences and the "uploader" log tag.
 * tearDown stops the server, resets the property and calls cleanUp, so each test starts from its
 * own server and address. Helpers such as startHome, nextStarted, pump and waitFor come from
 * TestDevice.
 */
package com.valsadex.useeplus;

import static com.valsadex.useeplus.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.reportserver.DeviceReportServer;
import com.valsadex.useeplus.uirelated.funcpage.album.AlbumListActivity;
import com.valsadex.useeplus.uirelated.funcpage.problem.ProblemActivity;
import com.valsadex.useeplus.uirelated.funcpage.setting.SettingActivity;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PdfModelActivity;
import com.valsadex.xscope.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * System property key under which the report address is published; startServer sets it to the
     * live server's base URL.
     */
    private static final String REPORT_HOST = "nohttp.rewrite.info.devicereport.example";
    private DeviceReportServer server;

    @After
    public void tearDown() {
        // The server is null in tests that never call startServer, so stopping is guarded.
        if (server != null) server.stop();
        // The property is reset to a fixed local address, so a later test that starts Home without
        // its own server does not pick up this test's stopped server's URL.
        System.setProperty(REPORT_HOST, "http://127.0.0.1:9");
        cleanUp();
    }

    private DeviceReportServer startServer() throws Exception {
        // Port 0 is passed and the actual address is read back through getBaseUrl, so the test
        // never depends on a fixed port.
        server = new DeviceReportServer(0);
        server.start();
        System.setProperty(REPORT_HOST, server.getBaseUrl());
        return server;
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static boolean logged(String text) {
        // Scans only entries logged under the "uploader" tag, matching by substring, so a fragment
        // of a JSON reply such as "\"report_enable\":false" is enough.
        return ShadowLog.getLogsForTag("uploader").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static String text(HomepageActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeButtonsLeadToTheirScreens() {
        HomepageActivity home = startHome();
        home.findViewById(R.id.home_setting_rl).performClick();
        // Settings is built from the intent that Home actually started, so the PDF entry is
        // reached the way a user reaches it and not by a direct launch.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_pdf_tv).performClick();
        nextStarted(settings, PdfModelActivity.class);
        home.findViewById(R.id.home_problem_rl).performClick();
        nextStarted(home, ProblemActivity.class);
        home.findViewById(R.id.home_album_ll).performClick();
        nextStarted(home, AlbumListActivity.class);
        // offline: the camera tile opens nothing
        home.findViewById(R.id.home_camera_ll).performClick();
        // pump is called before checking, so a start posted to the main thread would still show up
        // as a next started activity.
        pump();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.home_email_feedback_rl).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("XScope App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The message carries the message text, so a failure shows which of model, release or
        // version "1.0.0" is missing.
        assertTrue(body, body.contains(Build.MODEL) && body.contains(Build.VERSION.RELEASE) && body.contains("1.0.0"));

        // a language change redraws the labels
        ((TextView) home.findViewById(R.id.home_status_tv)).setText("x");
        ((TextView) home.findViewById(R.id.home_camera_tv)).setText("x");
        // Both labels were overwritten with "x" just before, so the expected texts can only
        // reappear if the broadcast handler sets them again.
        app().sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        pump();
        assertEquals("Not connected", text(home, R.id.home_status_tv));
        assertEquals("Camera", text(home, R.id.home_camera_tv));

        // back asks first: cancel stays, confirm leaves
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown must consume the back key (true) and show a dialog instead of finishing at
        // once.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void deviceReportIsSentOnce() throws Exception {
        startServer();
        // Home reads ANDROID_ID through Settings.System; Robolectric answers it only from there
        Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        startHome();
        // The report is posted off the main thread, so the test waits for exactly one request to
        // arrive instead of checking right after start.
        waitFor(() -> server.getReports().size() == 1);
        JSONObject report = server.getReports().get(0);
        assertEquals(Build.MANUFACTURER, report.getString("phone_vendor"));
        assertEquals(Build.MODEL, report.getString("phone_model"));
        assertEquals("android", report.getString("phone_platform"));
        assertEquals(Build.VERSION.RELEASE, report.getString("phone_version"));
        assertEquals("a1b2c3d4", report.getString("phone_id"));
        assertEquals("XScope", report.getString("app_name"));
        assertEquals("com.valsadex.xscope", report.getString("app_pkg"));
        assertEquals("1.0.0", report.getString("app_version"));
        // UPLOAD_TAG defaults to true and is cleared only after a successful upload, so waiting
        // for false confirms the reply was handled.
        waitFor(() -> !prefs().getBoolean("UPLOAD_TAG", true));
        // reported: the next start asks nothing (no new request, so no new log)
        int logs = ShadowLog.getLogsForTag("uploader").size();
        startHome();
        for (int i = 0; i < 5; i++) pump();
        // An unchanged "uploader" log count after five pumps shows the second start never
        // contacted the server, backed by the server still holding one report.
        assertEquals(logs, ShadowLog.getLogsForTag("uploader").size());
        assertEquals(1, server.getReports().size());
    }

    @Test
    public void reportFlagAndPhoneIdRules() throws Exception {
        startServer();
        // no ANDROID_ID (Robolectric's default): one random 20-digit id, kept and reused
        startHome();
        waitFor(() -> server.getReports().size() == 1);
        String id = server.getReports().get(0).getString("phone_id");
        // With no ANDROID_ID, the id must be exactly 20 decimal digits, for example
        // "01234567890123456789".
        assertTrue(id, id.matches("\\d{20}"));
        waitFor(() -> !prefs().getBoolean("UPLOAD_TAG", true));
        // Removing the key lets the flag fall back to its default of true, which makes the next
        // Home start report again.
        prefs().edit().remove("UPLOAD_TAG").commit();
        startHome();
        waitFor(() -> server.getReports().size() == 2);
        // The second report carries the same id as the first, so the generated id is stored rather
        // than drawn anew on each start.
        assertEquals(id, server.getReports().get(1).getString("phone_id"));
        waitFor(() -> !prefs().getBoolean("UPLOAD_TAG", true));

        // reporting switched off: nothing is sent and the flag stays
        server.setReportEnable(false);
        prefs().edit().remove("UPLOAD_TAG").commit();
        startHome();
        // The server's refusal is detected through the logged reply, since no report is recorded
        // for it.
        waitFor(() -> logged("\"report_enable\":false"));
        pump();
        assertEquals(2, server.getReports().size());
        // The flag still reads true, so the next start will try again.
        assertTrue(prefs().getBoolean("UPLOAD_TAG", true));

        // server down: the flag stays
        server.stop();
        startHome();
        // With the server stopped, the request fails and the failure path leaves UPLOAD_TAG true.
        waitFor(() -> logged("checkUpload onFailed"));
        assertTrue(prefs().getBoolean("UPLOAD_TAG", true));
    }

    @Test
    public void layoutFollowsScreenRatio() {
        // A 360×640 dp screen (height/width ≈ 1.78) gives a horizontal tile row; 360×800 (≈ 2.22)
        // below gives a vertical one.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        HomepageActivity compact = startHome();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) compact.findViewById(R.id.home_camera_ll).getParent()).getOrientation());
        RuntimeEnvironment.setQualifiers("w360dp-h800dp");
        HomepageActivity tall = startHome();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) tall.findViewById(R.id.home_camera_ll).getParent()).getOrientation());
    }
}
