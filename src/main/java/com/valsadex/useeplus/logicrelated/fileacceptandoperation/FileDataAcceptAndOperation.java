/*
 * A task on the thread-pool proxy lists a folder and turns each entry into a FileNode. It keeps
 * only regular files marked as photo or video, sorts them by the requested order, and stores the
 * photo subset in FileNodeArrayManager. Only then does it hand the full list to the delegate. Both
 * delegate methods are called on the thread that ran the task, not posted back.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation;

import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.datasource.ComparatorFile;
import com.valsadex.useeplus.uirelated.otherabout.configuration.ThreadManager;
import com.valsadex.useeplus.uirelated.otherabout.function.AdapterType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists a local folder's photos and videos off the UI thread and answers through the delegate.
 */
public class FileDataAcceptAndOperation {
    /** The folder is missing or can't be read. */
    public static final int ERROR_FOLDER_UNREADABLE = 1;

    private final IExplorerManagerDelegate mDelegate;
    private final FileListDataSourceHandler mFileListDataSourceHandler = new FileListDataSourceHandler();
    private final FileNodeArrayManager mFileNodeArrayManager = new FileNodeArrayManager();

    public FileDataAcceptAndOperation(IExplorerManagerDelegate delegate, int pageCount, int pageNO) {
        mDelegate = delegate;
    }

    public FileListDataSourceHandler getmFileListDataSourceHandler() {
        return mFileListDataSourceHandler;
    }

    public FileNodeArrayManager getmFileNodeArrayManager() {
        return mFileNodeArrayManager;
    }

    public class FileListDataSourceHandler {
        /**
         * Lists the photos and videos of the folder in the given order (newest first unless
         * SORT_BY_TIME_OLDEST).
         */
        public void queryAcceptFileListForFolderPath(String folderPath, int sortType, boolean isRefresh) {
            ThreadManager.getThreadPollProxy().execute(() -> {
                // listFiles returns null when the path is not a readable folder. An empty folder
                // gives an empty array and so succeeds with an empty list.
                File[] files = new File(folderPath).listFiles();
                if (files == null) {
                    mDelegate.acceptFileListDataError(ERROR_FOLDER_UNREADABLE);
                    return;
                }
                List<FileNode> fileNodes = new ArrayList<>();
                for (File file : files) {
                    FileNode fileNode = new FileNode();
                    // Conversion happens before the isFile check, so directories are converted too
                    // and then dropped.
                    LocalConversionUtil.file2FileNode(file, fileNode);
                    int type = fileNode.getmFileTypeMarked();
                    if (file.isFile() && (type == AdapterType.FILE_TYPE_PHOTO || type == AdapterType.FILE_TYPE_VIDEO)) {
                        fileNodes.add(fileNode);
                    }
                }
                // FileNode's own compareTo is used for SORT_BY_TIME_OLDEST. ComparatorFile is used
                // for any other value, including SORT_BY_TIME_NEWEST.
                if (sortType == DataContants.SORT_BY_TIME_OLDEST) {
                    Collections.sort(fileNodes);
                } else {
                    Collections.sort(fileNodes, new ComparatorFile());
                }
                // Stored before the delegate is told, so the delegate's callback can already read
                // getmPhotoFileList.
                mFileNodeArrayManager.setFileList(fileNodes);
                mDelegate.acceptFileListDataSuccful(fileNodes);
            });
        }
    }

    public static class FileNodeArrayManager {
        /**
         * Replaced by a new list on each query rather than changed in place, so a caller holding
         * the old list never sees it change.
         */
        private List<FileNode> mPhotoFileList = new ArrayList<>();

        void setFileList(List<FileNode> fileNodes) {
            List<FileNode> photos = new ArrayList<>();
            for (FileNode fileNode : fileNodes) {
                if (fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_PHOTO) photos.add(fileNode);
            }
            // Keeps the sorted order of the full list.
            mPhotoFileList = photos;
        }

        public List<FileNode> getmPhotoFileList() {
            return mPhotoFileList;
        }
    }
}
