/*
 * Holds one listed file's name, path, creation time, time and size strings, AdapterType kind and
 * selection flag, and orders nodes by creation time with the name breaking ties.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean;

/**
 * A file of the album or of the PDF history. Sorted, nodes run oldest first.
 */
public class FileNode implements Comparable<FileNode> {
    /**
     * Text fields start as empty strings, so a node whose setters were never called still compares
     * by name and returns "" rather than null.
     */
    private String mFileName = "";
    private String mFilePath = "";
    private long mFileCreateTime;
    private String mFileTime = "";
    private String timtTag = "";
    private String mFileSize = "";
    private String mFileSizeLong = "";
    /**
     * Holds an AdapterType kind; AlbumListActivity opens the node as video only when this is
     * FILE_TYPE_VIDEO, and as an image otherwise.
     */
    private int mFileTypeMarked;
    private boolean mFileIsSelected;

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public long getmFileCreateTime() {
        return mFileCreateTime;
    }

    public void setmFileCreateTime(long mFileCreateTime) {
        this.mFileCreateTime = mFileCreateTime;
    }

    public String getmFileTime() {
        return mFileTime;
    }

    public void setmFileTime(String mFileTime) {
        this.mFileTime = mFileTime;
    }

    public void setTimtTag(String timtTag) {
        this.timtTag = timtTag;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setmFileSizeLong(String mFileSizeLong) {
        this.mFileSizeLong = mFileSizeLong;
    }

    public int getmFileTypeMarked() {
        return mFileTypeMarked;
    }

    public void setmFileTypeMarked(int mFileTypeMarked) {
        this.mFileTypeMarked = mFileTypeMarked;
    }

    public boolean ismFileIsSelected() {
        return mFileIsSelected;
    }

    public void setmFileIsSelected(boolean mFileIsSelected) {
        this.mFileIsSelected = mFileIsSelected;
    }

    /**
     * By time, then by name, so Collections.sort then reverse gives newest first.
     */
    @Override
    public int compareTo(FileNode other) {
        // Example: times 5 and 9 give -1, so the node with 5 sorts first; Long.compare also avoids
        // the overflow that subtracting two longs could give.
        int byTime = Long.compare(mFileCreateTime, other.mFileCreateTime);
        // Equal times fall back to String.compareTo, which needs a non-null name on both nodes.
        return byTime != 0 ? byTime : mFileName.compareTo(other.mFileName);
    }
}
