/*
 * Converts a local File into the FileNode fields used by the file lists. It takes the name, path,
 * times, size and type from the file system.
 */
package com.valsadex.useeplus.logicrelated.conversionutil;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.otherabout.function.AdapterType;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;

public class LocalConversionUtil {

    /**
     * Fills the node from a local file.
     */
    public static void file2FileNode(File file, FileNode fileNode) {
        fileNode.setmFileName(file.getName());
        fileNode.setmFilePath(file.getPath());
        // lastModified serves as both the raw create time and the source of the display time. A
        // missing file gives 0 here, and length gives 0 as well.
        fileNode.setmFileCreateTime(file.lastModified());
        String time = UtilTools.getTimeFromLong(file.lastModified());
        fileNode.setmFileTime(time);
        fileNode.setTimtTag(UtilTools.getTimeTag(time));
        // The byte count is passed as a decimal string both to the formatter and to the raw size
        // field.
        fileNode.setmFileSize(UtilTools.FormetFileSize("" + file.length()));
        fileNode.setmFileSizeLong(file.length() + "");
        fileNode.setmFileTypeMarked(AdapterType.getFileTypeMarked(UtilTools.getFileTypeFromName(file.getName())));
        // New nodes always start unselected.
        fileNode.setmFileIsSelected(false);
    }
}
