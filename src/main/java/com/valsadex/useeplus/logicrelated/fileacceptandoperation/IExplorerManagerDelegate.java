/*
 * Receives a file-list query's nodes or error code, and a file operation's outcome by type;
 * AlbumListActivity posts the list answers to the main thread before touching views.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * Answers of FileDataAcceptAndOperation, on its worker thread.
 */
public interface IExplorerManagerDelegate {
    void acceptFileListDataSuccful(List<FileNode> fileNodes);

    void acceptFileListDataError(int errorCode);

    void operationSuccful(int operationType);

    void operationError(int operationType, int errorCode);
}
