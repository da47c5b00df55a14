/*
 * Walks the PDF report screens under Robolectric as a user would: reaching the menu from Home,
 * choosing header, footer and logo images, filling the report steps, and listing, sharing and
 * deleting saved PDFs. Screens with a step-by-step guide are driven through views inside their
 * GuideView overlay, and image choices are answered by feeding a result back to the ACTION_PICK
 * intent the screen started. Saved reports are checked on disk in AppPathInfo's PDF folder, with
 * PDFBox reading back text and counting embedded images. Shared state lives in the "config"
 * preferences, the PDF folder and Robolectric's toast and dialog records, all reset by cleanUp
 * after each test.
 */
package com.valsadex.useeplus;

import static com.valsadex.useeplus.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.funcpage.setting.SettingActivity;
import com.valsadex.useeplus.uirelated.maininitframe.home.HomepageActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.pdfmake.PDFFileManagerActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFHeaderFooterSettingActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PdfModelActivity;
import com.valsadex.useeplus.uirelated.pdfmake.view.GuideView;
import com.valsadex.xscope.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfReportTest {
    /**
     * The eight picture slots of the picture step, in order; makeReport fills pictures into them
     * from the first.
     */
    private static final int[] SLOTS = {R.id.pdf_text_1, R.id.pdf_text_2, R.id.pdf_text_3, R.id.pdf_text_4,
            R.id.pdf_text_5, R.id.pdf_text_6, R.id.pdf_text_7, R.id.pdf_text_8};
    /**
     * Toast text shown whenever a chosen image is refused, whether in the header screen or a
     * picture slot.
     */
    private static final String IMAGE_ERROR = "Only JPEG images can be used";

    @After
    public void tearDown() {
        cleanUp();
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Writes a real 64×48 solid blue JPEG at quality 90 into the app's files folder, so the
     * screens can both accept the name and decode the content.
     */
    private static File jpeg(String name) throws IOException {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(64, 48, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File pdfDir() {
        return new File(AppPathInfo.getSavePdfPath());
    }

    private static File[] pdfs() {
        // Only names ending in ".pdf" count, so other files left in the folder do not change the
        // counts tests check.
        return pdfDir().listFiles((dir, name) -> name.endsWith(".pdf"));
    }

    /**
     * Creates an empty file with a chosen modification time; the history screen is tested on names
     * and times, not on PDF content.
     */
    private static File pdf(String name, long modified) throws IOException {
        File file = new File(pdfDir(), name);
        // createNewFile returns false when the file already exists, so a repeated name fails the
        // test here.
        assertTrue(file.createNewFile());
        file.setLastModified(modified);
        return file;
    }

    /** Home → Settings → PDF menu, as a user gets there. */
    private static PdfModelActivity menu() {
        HomepageActivity home = startHome();
        home.findViewById(R.id.home_setting_rl).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_pdf_tv).performClick();
        return Robolectric.buildActivity(PdfModelActivity.class, nextStarted(settings, PdfModelActivity.class)).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        from.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
    }

    /** A view inside the guide overlay shown over the content; null when none is shown. */
    private static View guide(Activity activity, int id) {
        // Only the direct children of the content frame are searched, and the first GuideView
        // found is used.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GuideView) return content.getChildAt(i).findViewById(id);
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        // Fails with a NullPointerException if no guide is shown or the id is not inside it, which
        // makes a missing guide step visible at once.
        guide(activity, id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) guide(activity, id)).setText(text);
    }

    private static void pick(Activity activity, int id, Uri answer) {
        click(activity, id);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked Uri is returned as RESULT_OK data, as a gallery would return it; the screen's
        // result handler then decides whether to accept it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(answer));
    }

    private static void pick(Activity activity, int id, File file) {
        pick(activity, id, Uri.fromFile(file));
    }

    /** Title, pictures, remark, user name: Next through all, picking files into the first slots. */
    private static void makeReport(PDFMakeActivity make, File... pictures) {
        // The first Next passes the title step, left empty unless something was typed before.
        click(make, R.id.button_right);
        for (int i = 0; i < pictures.length; i++) pick(make, SLOTS[i], pictures[i]);
        // These three Nexts leave the picture, remark and user-name steps; the last one starts
        // making the PDF.
        click(make, R.id.button_right);
        click(make, R.id.button_right);
        click(make, R.id.button_right);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertShares(Activity activity, File pdf) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share must be a chooser wrapping an ACTION_SEND, with the PDF in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the end of the Uri path is compared, so the check holds however the folder part of
        // the shared Uri is written.
        assertTrue(String.valueOf(stream), stream.getPath().endsWith("/" + pdf.getName()));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.app_topbar_center_text)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // A row view is made through the adapter so performItemClick gets a real view; position
        // doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void longPress(ListView list) {
        // The long-press listener is called directly with a null view and position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
    }

    // ---- jobs ----

    @Test
    public void pdfMenuOpensItsScreens() {
        PdfModelActivity menu = menu();
        open(menu, R.id.app_pdf_header_footer, PDFHeaderFooterSettingActivity.class);
        open(menu, R.id.app_pdf_manufacture, PDFMakeActivity.class);
        open(menu, R.id.app_pdf_show_history, PDFFileManagerActivity.class);
        menu.findViewById(R.id.app_topbar_left_image).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void headerFooterAndLogoAreChosen() throws Exception {
        // The three guide steps are header, footer and logo, in that order; each step is checked
        // for its hint, a pick, the shown image and the stored path.
        PDFHeaderFooterSettingActivity page = open(menu(), R.id.app_pdf_header_footer, PDFHeaderFooterSettingActivity.class);
        int[] hints = {R.id.pdf_guide_header_hint, R.id.pdf_guide_footer_hint, R.id.pdf_guide_logo_hint};
        // 0 marks the logo step, which has no box; its image is read from pdf_logo instead of a
        // box's image view.
        int[] boxes = {R.id.pdf_header, R.id.pdf_footer, 0};
        String[] keys = {"PDF_HEADER", "PDF_FOOTER", "PDF_LOGO"};
        for (int i = 0; i < 3; i++) {
            assertNotNull("guide " + i, guide(page, hints[i]));
            File image = jpeg("image" + i + ".jpg");
            pick(page, R.id.button_left, image);
            View box = boxes[i] == 0 ? null : page.findViewById(boxes[i]);
            ImageView shown = box == null ? page.findViewById(R.id.pdf_logo) : box.findViewById(R.id.pdf_header_or_footer);
            waitFor(() -> shown.getDrawable() != null);
            // Once an image is shown in a header or footer box, its size hint is hidden.
            if (box != null) assertEquals(View.GONE, box.findViewById(R.id.pdf_header_or_footer_size).getVisibility());
            click(page, R.id.button_right);
            // Next stores the picked file's path under that step's key.
            assertEquals(image.getPath(), prefs().getString(keys[i], null));
        }
        // After the third Next, no guide is left on the screen.
        assertNull(guide(page, R.id.button_right));
    }

    @Test
    public void reportIsMadeAndShared() throws Exception {
        prefs().edit().putString("PDF_HEADER", jpeg("h.jpg").getPath()).putString("PDF_FOOTER", jpeg("f.jpg").getPath())
                .putString("PDF_LOGO", jpeg("l.jpg").getPath()).commit();
        PDFMakeActivity make = open(menu(), R.id.app_pdf_manufacture, PDFMakeActivity.class);
        type(make, R.id.pdf_title_input, "Pump inspection");
        type(make, R.id.pdf_title_motorcyle_type_input, "XS-200");
        type(make, R.id.pdf_title_plate_number_input, "2026-12-17");
        type(make, R.id.pdf_title_mileage_input, "1200");
        click(make, R.id.button_right);
        assertEquals("Pump inspection", prefs().getString("PDF_TITLE", null));
        assertEquals("XS-200", prefs().getString("PDF_MOTORCYLE", null));
        assertEquals("2026-12-17", prefs().getString("PDF_PLATE_NUMBER", null));
        assertEquals("1200", prefs().getString("PDF_MILEAGE", null));
        File picture = jpeg("p.jpg");
        for (int slot : SLOTS) pick(make, slot, picture);
        click(make, R.id.button_right);
        type(make, R.id.pdf_remark_text, "Seal worn");
        click(make, R.id.button_right);
        type(make, R.id.pdf_jishi_ed, "Lee");
        click(make, R.id.button_right);
        // Saving finishes off the main thread, so the test waits for the "Saved" toast before
        // reading the folder.
        waitFor(() -> "Saved".equals(toast()));

        File[] made = pdfs();
        assertEquals(1, made.length);
        try (PDDocument doc = Loader.loadPDF(made[0])) {
            String text = new PDFTextStripper().getText(doc);
            for (String s : new String[] {"Pump inspection", "XS-200", "2026-12-17", "Seal worn", "Lee"}) {
                assertTrue(s, text.contains(s));
            }
            PDResources resources = doc.getPage(0).getResources();
            int images = 0;
            for (COSName name : resources.getXObjectNames()) if (resources.isImageXObject(name)) images++;
            // Page 0 must embed 11 images: the 8 slot pictures plus the stored header, footer and
            // logo.
            assertEquals("8 pictures + header, footer, logo", 11, images);
        }
        View share = make.findViewById(R.id.pdf_make_share);
        assertTrue(share.isEnabled());
        share.performClick();
        assertShares(make, made[0]);
        // the page's own Make button makes it again
        make.findViewById(R.id.pdf_make_save).performClick();
        // A second make adds a new file instead of replacing the first, so the folder then holds 2
        // PDFs.
        waitFor(() -> pdfs().length == 2);
    }

    @Test
    public void historyListsOpensSharesAndDeletes() throws Exception {
        File older = pdf("older.pdf", 1_000_000L);
        File newer = pdf("newer.pdf", 2_000_000L);
        File newest = pdf("newest.pdf", 3_000_000L);
        // A non-PDF file in the folder must not appear in the list.
        assertTrue(new File(pdfDir(), "notes.txt").createNewFile());
        PDFFileManagerActivity history = open(menu(), R.id.app_pdf_show_history, PDFFileManagerActivity.class);
        ListView list = history.findViewById(R.id.file_list_lv);
        waitFor(() -> list.getAdapter() != null);
        // Of four files, only the three .pdf files are listed.
        assertEquals(3, list.getAdapter().getCount());
        String[] order = {"newest.pdf", "newer.pdf", "older.pdf"};
        // Rows are ordered by modification time, newest first: 3,000,000 before 2,000,000 before
        // 1,000,000.
        for (int i = 0; i < 3; i++) assertEquals(order[i], ((FileNode) list.getAdapter().getItem(i)).getmFileName());

        // Tapping outside edit mode opens that row's file with ACTION_VIEW as application/pdf.
        tap(list, 2);
        Intent view = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/older.pdf"));

        longPress(list);
        assertEquals(View.VISIBLE, history.findViewById(R.id.file_manager_bottom).getVisibility());
        // A long press only enters edit mode; it selects nothing, so the title reads "0 selected".
        assertEquals("0 selected", title(history));
        tap(list, 0);
        waitFor(() -> "1 selected".equals(title(history)));
        View share = history.findViewById(R.id.file_bottom_share);
        assertTrue(share.isEnabled());
        share.performClick();
        assertShares(history, newest);
        tap(list, 1);
        waitFor(() -> "2 selected".equals(title(history)));
        history.findViewById(R.id.file_bottom_delete).performClick();
        // the rows go on the main thread, with the list's redraw, not while the files go
        while (newest.exists() || newer.exists()) Thread.sleep(5);
        Thread.sleep(50);
        // The files are gone but the list still shows 3 rows; the count drops to 1 only once the
        // "Deleted" toast has appeared.
        assertEquals(3, list.getAdapter().getCount());
        waitFor(() -> "Deleted".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(newest.exists() || newer.exists());
        // Only the two selected files are deleted; the unselected one stays.
        assertTrue(older.exists());

        // back leaves edit mode first, then the screen
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        history.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, history.findViewById(R.id.file_manager_bottom).getVisibility());
        assertEquals("PDF history", title(history));
        assertFalse(history.isFinishing());
        history.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(history.isFinishing());
    }

    // ---- rules ----

    @Test
    public void headerScreenTakesOnlyJpeg() throws Exception {
        // Stored header and logo paths that are not real files, used to see whether a refused pick
        // or a skipped step changes them.
        prefs().edit().putString("PDF_HEADER", "/old/h.jpg").putString("PDF_LOGO", "/old/l.jpg").commit();
        PDFHeaderFooterSettingActivity page = Robolectric.buildActivity(PDFHeaderFooterSettingActivity.class).setup().get();
        // a png and a Uri with no file path are refused; the stored header stays
        pick(page, R.id.button_left, Uri.fromFile(new File(app().getFilesDir(), "b.png")));
        assertEquals(IMAGE_ERROR, toast());
        // A content Uri has no file path to keep, so it is refused with a second toast.
        pick(page, R.id.button_left, Uri.parse("content://media/external/images/media/7"));
        assertEquals(2, ShadowToast.shownToastCount());
        click(page, R.id.button_right);
        // Next after two refused picks leaves the stored header unchanged.
        assertEquals("/old/h.jpg", prefs().getString("PDF_HEADER", null));
        // an upper-case .JPEG passes
        File upper = jpeg("F.JPEG");
        pick(page, R.id.button_left, upper);
        // The toast count stays at 2, so the upper-case ".JPEG" name was accepted without a new
        // error.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.GONE, page.findViewById(R.id.pdf_footer).findViewById(R.id.pdf_header_or_footer_size).getVisibility());
        click(page, R.id.button_right);
        assertEquals(upper.getPath(), prefs().getString("PDF_FOOTER", null));
        // Next without a pick keeps the stored logo
        click(page, R.id.button_right);
        // Next with no pick in the logo step keeps the stored "/old/l.jpg".
        assertEquals("/old/l.jpg", prefs().getString("PDF_LOGO", null));
    }

    @Test
    public void makeErrorsAndShareFallbacks() throws Exception {
        PDFMakeActivity cancelled = Robolectric.buildActivity(PDFMakeActivity.class).setup().get();
        click(cancelled, R.id.button_cancel);
        assertTrue(cancelled.isFinishing());

        // a png is refused in a slot; a "JPEG" that is not an image fails the writer (-2), no file left
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode junk as a device does: null
        File fake = new File(app().getFilesDir(), "x.jpg");
        Files.write(fake.toPath(), "not an image".getBytes());
        PDFMakeActivity bad = Robolectric.buildActivity(PDFMakeActivity.class).setup().get();
        click(bad, R.id.button_right);
        pick(bad, R.id.pdf_text_2, Uri.fromFile(new File(app().getFilesDir(), "b.png")));
        assertEquals(IMAGE_ERROR, toast());
        // The refused slot stays visible for another pick.
        assertEquals(View.VISIBLE, guide(bad, R.id.pdf_text_2).getVisibility());
        pick(bad, R.id.pdf_text_1, fake);
        click(bad, R.id.button_right);
        click(bad, R.id.button_right);
        click(bad, R.id.button_right);
        // The second toast, again IMAGE_ERROR, comes from making the report, after the fake JPEG
        // cannot be decoded.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(IMAGE_ERROR, toast());
        assertEquals(0, pdfs().length);
        // With no PDF made, share stays disabled.
        assertFalse(bad.findViewById(R.id.pdf_make_share).isEnabled());

        // the made file gone: share sends the folder's PDF; with none, a toast
        PDFMakeActivity good = Robolectric.buildActivity(PDFMakeActivity.class).setup().get();
        makeReport(good);
        View share = good.findViewById(R.id.pdf_make_share);
        waitFor(share::isEnabled);
        // The PDF just made is deleted, so share has to fall back to the files left in the folder.
        assertTrue(pdfs()[0].delete());
        // named by save time, as the app names them: the last name is the last saved
        File[] saved = {pdf("2026-12-15_09-00-00.000.pdf", 3_000_000L), pdf("2026-12-17_08-00-00.000.pdf", 1_000_000L),
                pdf("2026-12-16_10-00-00.000.pdf", 2_000_000L)};
        share.performClick();
        // The middle file is shared: its name sorts last, although its modification time is the
        // oldest, so the choice goes by name, not by time.
        assertShares(good, saved[1]);
        for (File f : saved) assertTrue(f.delete());
        share.performClick();
        // With the folder empty, share only shows a toast and starts nothing.
        assertEquals("No PDF file yet", toast());
        assertNull(shadowOf(good).getNextStartedActivity());

        // no PDF folder (a file in its place): the writer fails (-1)
        File dir = pdfDir();
        // Replacing the folder with a plain file of the same name leaves no folder to write into.
        assertTrue(dir.delete());
        assertTrue(dir.createNewFile());
        makeReport(Robolectric.buildActivity(PDFMakeActivity.class).setup().get());
        waitFor(() -> "Save failed".equals(toast()));
    }

    @Test
    public void historySelectionRules() throws Exception {
        // no readable PDF folder (a file in its place): the progress closes, the placeholder shows
        File dir = pdfDir();
        assertTrue(dir.delete() && dir.createNewFile());
        PDFFileManagerActivity unreadable = Robolectric.buildActivity(PDFFileManagerActivity.class).setup().get();
        waitFor(() -> unreadable.findViewById(R.id.file_manager_no_data_saved).getVisibility() == View.VISIBLE);
        // Even when listing fails, the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dir.delete());

        PDFFileManagerActivity empty = Robolectric.buildActivity(PDFFileManagerActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.file_manager_no_data_saved).getVisibility() == View.VISIBLE);

        File plain = pdf("a.pdf", 1_000_000L);
        // a "PDF" that can't be deleted: a directory holding a file
        File stuck = new File(pdfDir(), "stuck.pdf");
        // File.delete cannot remove a non-empty directory, so this entry survives a delete.
        assertTrue(stuck.mkdir());
        File inner = new File(stuck, "keep");
        assertTrue(inner.createNewFile());
        PDFFileManagerActivity history = Robolectric.buildActivity(PDFFileManagerActivity.class).setup().get();
        ListView list = history.findViewById(R.id.file_list_lv);
        waitFor(() -> list.getAdapter() != null);
        View share = history.findViewById(R.id.file_bottom_share);
        View delete = history.findViewById(R.id.file_bottom_delete);
        View selectAll = history.findViewById(R.id.app_topbar_right_image);

        // 0 selected, also on coming back after an earlier selection: nothing to share or delete
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        longPress(list);
        // On entering edit mode with nothing selected, both share and delete are disabled.
        waitFor(() -> !share.isEnabled() && !delete.isEnabled());
        tap(list, 0);
        waitFor(() -> "1 selected".equals(title(history)));
        assertTrue(share.isEnabled() && delete.isEnabled());
        // Back leaves edit mode; the next long press must start again from 0 selected, not from
        // the earlier selection.
        history.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        pump();
        longPress(list);
        waitFor(() -> !share.isEnabled() && !delete.isEnabled());
        // select-all toggles; 2+ selected: delete only
        selectAll.performClick();
        waitFor(() -> "2 selected".equals(title(history)));
        assertTrue(delete.isEnabled());
        // With 2 selected, delete stays on but share turns off.
        assertFalse(share.isEnabled());
        selectAll.performClick();
        waitFor(() -> "0 selected".equals(title(history)));
        assertFalse(delete.isEnabled() || share.isEnabled());

        // the row whose file stays is kept, still selected and counted
        selectAll.performClick();
        waitFor(() -> "2 selected".equals(title(history)));
        delete.performClick();
        // After deleting both, the stuck entry is kept and stays selected, so the title reads "1
        // selected" and share comes back on.
        waitFor(() -> "1 selected".equals(title(history)));
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(plain.exists());
        assertTrue(share.isEnabled());
        // once it can go, deleting the last row shows the placeholder
        assertTrue(inner.delete());
        delete.performClick();
        // Once its inner file is gone, the stuck entry can be deleted, and an empty list shows the
        // placeholder.
        waitFor(() -> history.findViewById(R.id.file_manager_no_data_saved).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }
}
