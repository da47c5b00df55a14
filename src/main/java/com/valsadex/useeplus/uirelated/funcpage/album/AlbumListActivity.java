/*
 * Lists the camera folder's files and hands a tapped one to another app. onCreate sets up the
 * screen and starts a folder query with this activity as the delegate. The list or error comes
 * back on a worker thread and is posted to the main thread. There showList swaps in the new list
 * and a new adapter together, so tap positions index the rows on screen. An error is shown like an
 * empty folder.
 */
package com.valsadex.useeplus.uirelated.funcpage.album;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.function.AdapterType;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.pdfmake.adapter.PDFFileListAdapter;
import com.valsadex.xscope.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera folder's photos and videos, newest first; a tap opens the file in the system viewer.
 */
public class AlbumListActivity extends AppCompatActivity implements IExplorerManagerDelegate {
    /**
     * Tied to the main looper so the delegate callbacks can hand results to the thread that owns
     * the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ListView mListView;
    private View mNoData;
    private List<FileNode> mFileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_file_manager);
        SystemUtil.setTransparent(this);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.mipmap.ic_app_back_white);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        // The PDF file-manager layout is reused here; its bottom bar is hidden because this screen
        // starts no file operations.
        findViewById(R.id.file_manager_bottom).setVisibility(View.GONE);
        TextView title = findViewById(R.id.app_topbar_center_text);
        title.setText(Strings.getString(R.string.Album_Title, this));
        title.setTextColor(getResources().getColor(R.color.appwhite));
        mNoData = findViewById(R.id.file_manager_no_data_saved);
        ((TextView) findViewById(R.id.file_manager_no_data_saved_text)).setText(Strings.getString(R.string.Album_No_File, this));
        mListView = findViewById(R.id.file_list_lv);
        mListView.setOnItemClickListener((parent, view, position, id) -> openFile(mFileList.get(position)));
        // Passing this registers the activity as the delegate, so the result arrives in
        // acceptFileListDataSuccful or acceptFileListDataError.
        new FileDataAcceptAndOperation(this, 0, 0).getmFileListDataSourceHandler()
                .queryAcceptFileListForFolderPath(AppPathInfo.getSaveCameraDataPath2AndroidO(), DataContants.CURRENT_SORT_TYPE, false);
    }

    private void openFile(FileNode fileNode) {
        // FileProvider turns the path into a content URI; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER, new File(fileNode.getmFilePath()));
        // Every kind but video, PDFs and unknown files included, is offered to image viewers.
        String type = fileNode.getmFileTypeMarked() == AdapterType.FILE_TYPE_VIDEO ? "video/*" : "image/*";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Without this flag the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can handle it", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        mHandler.post(() -> showList(fileNodes));
    }

    @Override
    public void acceptFileListDataError(int errorCode) {
        mHandler.post(() -> showList(new ArrayList<>()));
    }

    private void showList(List<FileNode> fileNodes) {
        // The posted task can run after the user has left, so a finishing or destroyed activity is
        // left untouched.
        if (isFinishing() || isDestroyed()) return;
        mFileList = fileNodes;
        mListView.setAdapter(new PDFFileListAdapter(this, mFileList));
        mNoData.setVisibility(mFileList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void operationSuccful(int operationType) {
    }

    @Override
    public void operationError(int operationType, int errorCode) {
    }
}
