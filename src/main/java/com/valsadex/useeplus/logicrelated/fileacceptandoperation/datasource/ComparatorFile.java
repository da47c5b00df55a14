/*
 * Calls b.compareTo(a), which flips FileNode's time-then-name order, so sorting with it puts the
 * latest creation time first.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation.datasource;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.Comparator;

/**
 * Newest first.
 */
public class ComparatorFile implements Comparator<FileNode> {
    @Override
    public int compare(FileNode a, FileNode b) {
        return b.compareTo(a);
    }
}
