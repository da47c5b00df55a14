// Stand-in for the camera SDK's PDF writer, written for this project.
// pdfCreate5 lays out a one-page A4 report and hands the drawing and saving on to Apache PDFBox.
package com.jni;

import com.jni.tool.ToolCreatePdf5;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Singleton entry point; only the PDF report command is provided. */
public class UStorageDeviceModule {

    private static final UStorageDeviceModule INSTANCE = new UStorageDeviceModule();

    /** Command handle the app calls pdfCreate5 on. */
    public StorageCommandHandle gStorageCommandHandle = new StorageCommandHandle();

    private UStorageDeviceModule() {
    }

    public static UStorageDeviceModule getInstance() {
        return INSTANCE;
    }

    /** Writes the PDF report; calls are serialised, so it may be used from any thread. */
    public static class StorageCommandHandle {
        /** The file was written. */
        public static final int PDF_OK = 0;
        /** No target path, or the file could not be written. */
        public static final int PDF_WRITE_ERROR = -1;
        /** A given picture, header, footer or logo could not be read as an image. */
        public static final int PDF_IMAGE_ERROR = -2;

        private static final float MARGIN = 30f;
        private static final float PAGE_W = PDRectangle.A4.getWidth();
        private static final float PAGE_H = PDRectangle.A4.getHeight();
        private static final float CONTENT_W = PAGE_W - 2 * MARGIN;
        private static final float HEADER_H = 80f, FOOTER_H = 70f, LOGO_W = 80f, LOGO_H = 56f;
        private static final float CELL_GAP = 8f, CELL_H = 96f, TEXT = 11f, LINE = 15f;

        // Created on first use: PDFBox scans the system fonts for a fallback the first time.
        private PDFont regular, bold;

        /** Returns 0 on success, -2 for an unreadable image (nothing written), -1 for any other failure. */
        public synchronized int pdfCreate5(ToolCreatePdf5 cfg) {
            if (cfg == null || isBlank(cfg.filepath)) {
                return PDF_WRITE_ERROR;
            }
            String[] pics = {cfg.pic1, cfg.pic2, cfg.pic3, cfg.pic4, cfg.pic5, cfg.pic6, cfg.pic7, cfg.pic8};
            for (String path : pics) {
                if (!isReadableImage(path)) return PDF_IMAGE_ERROR;
            }
            if (!isReadableImage(cfg.headerfile) || !isReadableImage(cfg.footerfile)
                    || !isReadableImage(cfg.logofile)) {
                return PDF_IMAGE_ERROR;
            }
            File out = new File(cfg.filepath);
            boolean existed = out.exists();
            try (PDDocument doc = new PDDocument()) {
                if (bold == null) {
                    regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
                    bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
                }
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                if (!isBlank(cfg.title)) doc.getDocumentInformation().setTitle(cfg.title);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    drawPage(doc, cs, cfg, pics);
                }
                doc.save(out);
                return PDF_OK;
            } catch (IOException | RuntimeException e) {
                if (!existed) out.delete(); // leave no partial file behind
                return PDF_WRITE_ERROR;
            }
        }

        private void drawPage(PDDocument doc, PDPageContentStream cs, ToolCreatePdf5 cfg, String[] pics)
                throws IOException {
            float y = PAGE_H - MARGIN;
            if (!isBlank(cfg.headerfile)) {
                drawImage(doc, cs, cfg.headerfile, MARGIN, y - HEADER_H, CONTENT_W, HEADER_H);
                y -= HEADER_H + 10;
            }
            float bottom = MARGIN;
            if (!isBlank(cfg.footerfile)) {
                drawImage(doc, cs, cfg.footerfile, MARGIN, MARGIN, CONTENT_W, FOOTER_H);
                bottom += FOOTER_H + 10;
            }

            // Title row: logo in the top-left corner, title centred on the page.
            float rowTop = y;
            if (!isBlank(cfg.logofile)) {
                drawImage(doc, cs, cfg.logofile, MARGIN, y - LOGO_H, LOGO_W, LOGO_H);
            }
            List<String> titleLines = wrap(clean(cfg.title, bold), bold, 20, CONTENT_W - 2 * (LOGO_W + 10));
            for (String line : titleLines.subList(0, Math.min(2, titleLines.size()))) {
                y -= 24;
                text(cs, bold, 20, (PAGE_W - width(bold, 20, line)) / 2, y + 5, line);
            }
            y = Math.min(y, isBlank(cfg.logofile) ? y : rowTop - LOGO_H) - 8;
            cs.setLineWidth(0.8f);
            cs.setStrokingColor(0.6f, 0.6f, 0.6f);
            cs.moveTo(MARGIN, y);
            cs.lineTo(PAGE_W - MARGIN, y);
            cs.stroke();
            y -= 6;

            // Label column wide enough for the longest label.
            float labelW = 0;
            for (String l : new String[]{cfg.modelbox, cfg.timebox, cfg.messagebox, cfg.userbox}) {
                labelW = Math.max(labelW, width(bold, TEXT, clean(l, bold)));
            }
            labelW = Math.min(labelW + 12, 180);

            y = field(cs, cfg.modelbox, cfg.model, labelW, y, 2);
            y = field(cs, cfg.timebox, cfg.time, labelW, y, 2);

            // Before pictures (pic1..pic4), then after pictures (pic5..pic8), one row each.
            float cellW = (CONTENT_W - 3 * CELL_GAP) / 4;
            for (int group = 0; group < 2; group++) {
                y -= 10 + LINE;
                text(cs, bold, 12, MARGIN, y + 4, clean(group == 0 ? cfg.beforebox : cfg.afterbox, bold));
                y -= CELL_H + 4;
                for (int i = 0; i < 4; i++) {
                    float x = MARGIN + i * (cellW + CELL_GAP);
                    cs.setLineWidth(0.5f);
                    cs.addRect(x, y, cellW, CELL_H);
                    cs.stroke();
                    String path = pics[group * 4 + i];
                    if (!isBlank(path)) drawImage(doc, cs, path, x + 2, y + 2, cellW - 4, CELL_H - 4);
                }
            }
            y -= 10;

            // Remark gets what is left above the footer, keeping room for the user name.
            int userLines = Math.min(2, wrap(clean(cfg.user, regular), regular, TEXT, CONTENT_W - labelW).size());
            int remarkLines = (int) ((y - bottom) / LINE) - userLines;
            y = field(cs, cfg.messagebox, cfg.message, labelW, y, Math.max(1, remarkLines));
            field(cs, cfg.userbox, cfg.user, labelW, y, userLines);
        }

        /** Draws a bold label and its value wrapped to at most maxLines; returns the new top of free space. */
        private float field(PDPageContentStream cs, String label, String value, float labelW, float y,
                            int maxLines) throws IOException {
            y -= LINE;
            text(cs, bold, TEXT, MARGIN, y + 4, clean(label, bold));
            List<String> lines = wrap(clean(value, regular), regular, TEXT, CONTENT_W - labelW);
            for (int i = 0; i < Math.min(maxLines, lines.size()); i++) {
                if (i > 0) y -= LINE;
                text(cs, regular, TEXT, MARGIN + labelW, y + 4, lines.get(i));
            }
            return y;
        }

        private static void text(PDPageContentStream cs, PDFont font, float size, float x, float y, String s)
                throws IOException {
            if (s.isEmpty()) return;
            cs.beginText();
            cs.setFont(font, size);
            cs.newLineAtOffset(x, y);
            cs.showText(s);
            cs.endText();
        }

        /** Draws the image scaled to fit the box, keeping its aspect ratio, centred. */
        private static void drawImage(PDDocument doc, PDPageContentStream cs, String path,
                                      float x, float y, float w, float h) throws IOException {
            File f = new File(path);
            PDImageXObject img;
            try {
                img = PDImageXObject.createFromFileByContent(f, doc);
            } catch (IllegalArgumentException e) { // a format PDFBox can't sniff but ImageIO reads
                img = LosslessFactory.createFromImage(doc, ImageIO.read(f));
            }
            float s = Math.min(w / img.getWidth(), h / img.getHeight());
            float dw = img.getWidth() * s, dh = img.getHeight() * s;
            cs.drawImage(img, x + (w - dw) / 2, y + (h - dh) / 2, dw, dh);
        }

        /** Blank paths mean "no image"; anything else must decode with ImageIO. */
        private static boolean isReadableImage(String path) {
            if (isBlank(path)) return true;
            File f = new File(path);
            try {
                return f.isFile() && ImageIO.read(f) != null;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }

        /** Keeps line breaks, turns other control characters into spaces and replaces
         *  characters the font cannot encode (e.g. Chinese) with '?'. */
        private static String clean(String s, PDFont font) {
            if (s == null) return "";
            s = s.replace("\r\n", "\n").replace('\r', '\n');
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                i += Character.charCount(cp);
                if (cp == '\n') {
                    b.append('\n');
                } else if (Character.isISOControl(cp)) {
                    b.append(' ');
                } else {
                    String c = new String(Character.toChars(cp));
                    try {
                        font.encode(c);
                        b.append(c);
                    } catch (IOException | IllegalArgumentException e) {
                        b.append('?');
                    }
                }
            }
            return b.toString();
        }

        /** Splits text into lines no wider than maxW, breaking at spaces, or inside over-long words. */
        private static List<String> wrap(String text, PDFont font, float size, float maxW) throws IOException {
            List<String> out = new ArrayList<>();
            for (String para : text.split("\n", -1)) {
                String line = "";
                for (String word : para.split(" ", -1)) {
                    String cand = line.isEmpty() ? word : line + " " + word;
                    if (width(font, size, cand) <= maxW) {
                        line = cand;
                        continue;
                    }
                    if (!line.isEmpty()) out.add(line);
                    while (width(font, size, word) > maxW) {
                        int n = 1;
                        while (n < word.length() && width(font, size, word.substring(0, n + 1)) <= maxW) n++;
                        out.add(word.substring(0, n));
                        word = word.substring(n);
                    }
                    line = word;
                }
                out.add(line);
            }
            return out;
        }

        private static float width(PDFont font, float size, String s) throws IOException {
            return font.getStringWidth(s) / 1000f * size;
        }

        private static boolean isBlank(String s) {
            return s == null || s.trim().isEmpty();
        }
    }
}
