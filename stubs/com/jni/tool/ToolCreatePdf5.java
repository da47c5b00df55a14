// Stand-in for the camera SDK's PDF writer settings, written for this project.
// UStorageDeviceModule hands these fields on to Apache PDFBox to write the report.
package com.jni.tool;

/**
 * Settings for one PDF report, filled in by the caller and passed to
 * {@code UStorageDeviceModule.getInstance().gStorageCommandHandle.pdfCreate5(cfg)}.
 * Any String may be null or "", which means "not given".
 */
public class ToolCreatePdf5 {
    /** Where the PDF is written; its folder must already exist. */
    public String filepath;

    /** Report title. */
    public String title;
    /** Values printed next to their labels. */
    public String model;
    public String time;
    public String message;
    public String user;

    /** Labels (already translated by the caller). */
    public String modelbox;
    public String timebox;
    public String beforebox;
    public String afterbox;
    public String messagebox;
    public String userbox;

    /** Language code of the app (0..9); accepted for compatibility, it does not change the output. */
    public int lgetype;

    /** Optional images: header across the top, footer across the bottom, logo in the top-left corner. */
    public String headerfile;
    public String footerfile;
    public String logofile;

    /** "Before" pictures (pic1..pic4) and "after" pictures (pic5..pic8); empty slots stay empty. */
    public String pic1;
    public String pic2;
    public String pic3;
    public String pic4;
    public String pic5;
    public String pic6;
    public String pic7;
    public String pic8;
}
