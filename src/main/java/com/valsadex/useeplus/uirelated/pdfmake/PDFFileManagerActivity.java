/*
 * Shows the saved PDF files from the app's PDF folder, opens one in an outside viewer on tap, and
 * in an edit mode entered by long press lets the user select, share or delete them. onCreate
 * builds the views, shows a progress dialog and starts a worker thread that scans the folder into
 * mPdfLists, sorts it and posts ACCEPT_PDF_LIST_FINISH to mHandler, which builds the adapter or
 * shows the empty layout. Selection changes run on worker threads and end by posting
 * REFLASH_ADAPTER or REFLASH_BOTTOM_STATUS. The latter starts another thread whose selected nodes
 * return as REFLASH_BOTTOM_STATUS_PAGE and become mSelectFileNodes, which the share and delete
 * buttons act on. Deletion runs off the main thread and reports through REFLASH_DELETE_FINISH.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.datasource.ComparatorFile;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.function.AdapterType;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.pdfmake.adapter.PDFFileListAdapter;
import com.valsadex.xscope.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PDFFileManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Message codes handled by mHandler; each background step ends by posting one of them so views
     * are only touched from the handler.
     */
    private static final int ACCEPT_PDF_LIST_FINISH = 0;
    private static final int REFLASH_ADAPTER = 1;
    private static final int REFLASH_BOTTOM_STATUS = 2;
    private static final int REFLASH_BOTTOM_STATUS_PAGE = 3;
    private static final int REFLASH_DELETE_FINISH = 4;

    protected LinearLayout mTopBar;
    private ImageView mTopBack;
    private ImageView mTopEdit;
    private TextView mTopTitle;
    private TextView mLeftSelect;
    private TextView mRightCancel;
    private RelativeLayout mBottomLayout;
    private LinearLayout mBottomDelete;
    private LinearLayout mBottomShare;
    protected LinearLayout mNoDataSaved;
    protected TextView mNoDataSavedText;
    private ListView mListView;

    /**
     * Read and written both by worker threads and by the handler; the copy-on-write list lets a
     * loop run over a snapshot while the other side adds or removes entries without a
     * ConcurrentModificationException.
     */
    protected List<FileNode> mPdfLists = new CopyOnWriteArrayList<>();

    /**
     * Stays null until the first scan finds at least one PDF, so callers check it before use.
     */
    private PDFFileListAdapter mPdfFileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_file_manager);

        SystemUtil.setTransparent(this);
        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In edit mode Back only leaves edit mode; otherwise it closes the screen, and the
                // key is consumed either way.
                if (mPdfFileListAdapter != null && mPdfFileListAdapter.ismIsEditMode()) {
                    exitEditMode();
                } else {
                    finish();
                }

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        mTopBar = findViewById(R.id.pdf_file_manager_top_bar);
        mTopBack = findViewById(R.id.app_topbar_left_image);
        mTopEdit = findViewById(R.id.app_topbar_right_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        mLeftSelect = findViewById(R.id.app_topbar_left_text);
        mRightCancel = findViewById(R.id.app_topbar_right_text);
        mBottomLayout = findViewById(R.id.file_manager_bottom);
        // The delete and share bar is hidden until joinEditMode shows it.
        mBottomLayout.setVisibility(View.GONE);
        mBottomDelete = findViewById(R.id.file_bottom_delete);
        mBottomShare = findViewById(R.id.file_bottom_share);
        mNoDataSaved = findViewById(R.id.file_manager_no_data_saved);
        mNoDataSavedText = findViewById(R.id.file_manager_no_data_saved_text);
        mNoDataSavedText.setText(Strings.getString(R.string.PDF_Show_History_No_Pdf, this));
        mListView = findViewById(R.id.file_list_lv);
    }

    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTopTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTopTitle.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(R.mipmap.ic_app_back_white);
        mTopBack.setVisibility(View.VISIBLE);
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);
        mTopEdit.setImageResource(R.mipmap.ic_album_selectall_icon);
        // The select-all icon is only shown in edit mode.
        mTopEdit.setVisibility(View.GONE);
        mTopTitle.setText(Strings.getString(R.string.PDF_Show_History, this));

        // The dialog stays up until the ACCEPT_PDF_LIST_FINISH message hides it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        acceptPdfFiles();
    }

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread;
     * every view update from the worker threads is routed through this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ACCEPT_PDF_LIST_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    reflashView2AcceptList();
                    break;

                case REFLASH_ADAPTER:
                    if (mPdfFileListAdapter != null) {
                        mPdfFileListAdapter.notifyDataSetChanged();
                    }
                    break;

                case REFLASH_BOTTOM_STATUS:
                    // The selection is not counted here; a worker thread counts it and answers
                    // with REFLASH_BOTTOM_STATUS_PAGE.
                    acceptSelectPdf2Thread();
                    break;

                case REFLASH_BOTTOM_STATUS_PAGE:
                    // Replaces the selection used by the share and delete buttons with the fresh
                    // list from acceptSelectPdf.
                    mSelectFileNodes = (List<FileNode>) msg.obj;
                    mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, PDFFileManagerActivity.this), mSelectFileNodes.size()));
                    // Buttons follow the count: 0 selected disables both, 3 selected enables
                    // delete only, and exactly 1 enables both, because sharing handles a single
                    // file.
                    if(mSelectFileNodes.size() == 0) {
                        mBottomDelete.setSelected(false);
                        mBottomShare.setSelected(false);
                        mBottomDelete.setEnabled(false);
                        mBottomShare.setEnabled(false);
                    } else if (mSelectFileNodes.size() > 1) {
                        mBottomDelete.setSelected(true);
                        mBottomShare.setSelected(false);
                        mBottomDelete.setEnabled(true);
                        mBottomShare.setEnabled(false);
                    } else {
                        mBottomDelete.setSelected(true);
                        mBottomShare.setSelected(true);
                        mBottomDelete.setEnabled(true);
                        mBottomShare.setEnabled(true);
                    }
                    break;

                case REFLASH_DELETE_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The deleted nodes leave the list here on the main thread, and the adapter is
                    // given the same list instance after entries were removed from it.
                    mPdfLists.removeAll((List<FileNode>) msg.obj);
                    if (mPdfFileListAdapter != null) {
                        mPdfFileListAdapter.setmFileList(mPdfLists);
                        mPdfFileListAdapter.notifyDataSetChanged();
                    }
                    // The adapter is kept; the empty layout is shown over the list once the last
                    // file is gone.
                    if (mPdfLists.size() == 0) {
                        mNoDataSaved.setVisibility(View.VISIBLE);
                    }
                    UtilTools.showToast(PDFFileManagerActivity.this, Strings.getString(R.string.File_Manager_Delete_Successfully, PDFFileManagerActivity.this));
                    break;
            }
        }
    };

    private void acceptPdfFiles() {
        new Thread() {
            @Override
            public void run() {
                // Cleared first so a repeated scan does not add each file twice.
                mPdfLists.clear();
                File parent = new File(AppPathInfo.getSavePdfPath());
                File[] tempLists = parent.listFiles();
                // listFiles returns null when the path is not a readable directory, which is shown
                // like an empty list.
                if (tempLists == null) {
                    mHandler.sendEmptyMessage(ACCEPT_PDF_LIST_FINISH);
                    return;
                }
                for (File temp : tempLists) {
                    // Only entries whose name ends with the PDF suffix become list nodes.
                    if (temp.getName().endsWith(Constant.SAVE_PDF_SUFFIX)) {
                        FileNode fileNode = new FileNode();
                        fileNode.setmFileName(temp.getName());
                        fileNode.setmFilePath(temp.getPath());
                        // The last-modified time serves as the create time and also feeds the
                        // display string and the time tag below.
                        fileNode.setmFileCreateTime(temp.lastModified());
                        fileNode.setmFileIsSelected(false);
                        fileNode.setmFileTypeMarked(AdapterType.getFileTypeMarked(UtilTools.getFileTypeFromName(temp.getName())));
                        String time = UtilTools.getTimeFromLong(temp.lastModified());
                        fileNode.setmFileTime(time);
                        fileNode.setTimtTag(UtilTools.getTimeTag(time));
                        // Size is kept both formatted for display and as the raw byte count in
                        // text.
                        fileNode.setmFileSize(UtilTools.FormetFileSize("" + temp.length()));
                        fileNode.setmFileSizeLong(temp.length() + "");
                        mPdfLists.add(fileNode);
                    }
                }

                // Sorted before posting so the adapter is built on the final order.
                Collections.sort(mPdfLists, new ComparatorFile());
                mHandler.sendEmptyMessage(ACCEPT_PDF_LIST_FINISH);
            }
        }.start();
    }

    private void reflashView2AcceptList() {
        // With no files no adapter is set, so the list has no rows and item clicks, which use the
        // adapter without a null check, cannot arrive.
        if (mPdfLists.size() > 0) { // 显示列表
            mPdfFileListAdapter = new PDFFileListAdapter(this, mPdfLists);
            mListView.setAdapter(mPdfFileListAdapter);
        } else { // 显示空布局
            mNoDataSaved.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mTopBack.setOnClickListener(this);
        mTopEdit.setOnClickListener(this);
        mLeftSelect.setOnClickListener(this);
        mRightCancel.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);
        mBottomDelete.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The right image and both top texts all toggle select-all.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;

            case R.id.app_topbar_right_image:
                selecOrUnselectAll();
                break;
            case R.id.app_topbar_right_text:
                selecOrUnselectAll();
                break;

            case R.id.app_topbar_left_text:
                selecOrUnselectAll();
                break;

            case R.id.file_bottom_share:
                // Acts only with exactly one selected file, the same case in which the share
                // button is enabled.
                if (mSelectFileNodes != null && mSelectFileNodes.size() == 1) {
                    FileNode fileNode = mSelectFileNodes.get(0);
                    FileUtil.shareDoc(fileNode.getmFilePath(), PDFFileManagerActivity.this);
                }
                break;

            case R.id.file_bottom_delete:
                // mSelectFileNodes exists only after a selection count has come back; the dialog
                // shown here is hidden by REFLASH_DELETE_FINISH.
                if (mSelectFileNodes != null) {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    deleteSelectPdf();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mPdfLists directly because the adapter was built on this same list.
        FileNode fileNode = mPdfLists.get(position);
        if (mPdfFileListAdapter.ismIsEditMode()) {
            fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
            // Redraws just the tapped row instead of notifying the whole list.
            View rootView = getViewByPosition(position, mListView);
            mPdfFileListAdapter.reflashItem2SelectStatus(position, rootView);
            mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
        } else {
            fileOpenHandler(fileNode);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press only enters edit mode; returning true consumes it so onItemClick does not
        // also run.
        if (mPdfFileListAdapter != null && !mPdfFileListAdapter.ismIsEditMode()) {
            joinEditMode();
        }

        return true;
    }

    private void fileOpenHandler(FileNode fileNode){
        File file = new File(fileNode.getmFilePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, FileUtil.FILE_PROVIDER, file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can handle it", Toast.LENGTH_LONG).show();
        }
    }

    public View getViewByPosition(int pos, ListView listView) {
        LogWD.writeMsg(this, 8, "getViewByPosition()");
        // With first visible position 10 and 5 children, last is 14; position 12 returns child 2,
        // while position 20 gets a detached view built by the adapter.
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private void exitEditMode() {
        mTopTitle.setText(Strings.getString(R.string.PDF_Show_History, PDFFileManagerActivity.this));
        mBottomLayout.setVisibility(View.GONE);
        mTopEdit.setVisibility(View.GONE);
        // Reset so the next select-all press selects rather than clears.
        isSelectAll = false;
        if (mPdfFileListAdapter != null) {
            mPdfFileListAdapter.setmIsEditMode(false);
        }
        // Flags are cleared on a worker thread, then REFLASH_ADAPTER redraws the rows without
        // checkboxes.
        new Thread() {
            @Override
            public void run() {
                for (FileNode fileNode : mPdfLists) {
                    fileNode.setmFileIsSelected(false);
                }

                mHandler.sendEmptyMessage(REFLASH_ADAPTER);
            }
        }.start();
    }

    private void joinEditMode() {
        // The title starts at a count of 0; the REFLASH_BOTTOM_STATUS posted below works out the
        // real count and the button states.
        mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, this), "0"));
        mBottomLayout.setVisibility(View.VISIBLE);
        mTopEdit.setVisibility(View.VISIBLE);
        isSelectAll = false;
        if (mPdfFileListAdapter != null) {
            mPdfFileListAdapter.setmIsEditMode(true);
        }
        mHandler.sendEmptyMessage(REFLASH_ADAPTER);
        mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
    }

    /**
     * Select-all toggle shared by the top buttons; entering or leaving edit mode sets it back to
     * false.
     */
    boolean isSelectAll = false;
    private void selecOrUnselectAll() {
        // Flipped before the thread starts, so the thread applies the new value: false becomes
        // true and selects every file, and the next press clears them all.
        isSelectAll = !isSelectAll;
        new Thread() {
            @Override
            public void run() {
                for (FileNode fileNode : mPdfLists) {
                    fileNode.setmFileIsSelected(isSelectAll);
                }

                mHandler.sendEmptyMessage(REFLASH_ADAPTER);
                mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
            }
        }.start();
    }

    /**
     * Returns a new list on each call, never null, empty when nothing is selected.
     */
    private List<FileNode> acceptSelectPdf() {
        List<FileNode> selectOnes = new ArrayList<>();
        if (mPdfLists == null) {
            return selectOnes;
        }

        for (FileNode fileNode : mPdfLists) {
            if (fileNode.ismFileIsSelected()) {
                selectOnes.add(fileNode);
            }
        }

        return selectOnes;
    }

    /**
     * The selected nodes travel back to the main thread in msg.obj.
     */
    private void acceptSelectPdf2Thread(){
        new Thread() {
            @Override
            public void run() {
                List<FileNode> list = acceptSelectPdf();
                Message msg = Message.obtain();
                msg.obj = list;
                msg.what = REFLASH_BOTTOM_STATUS_PAGE;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    protected List<FileNode> mSelectFileNodes;
    /**
     * Deletes the files of mSelectFileNodes, the selection last reported through
     * REFLASH_BOTTOM_STATUS_PAGE.
     */
    private void deleteSelectPdf() {
        new Thread() {
            @Override
            public void run() {
                boolean delete;
                List<FileNode> deleted = new ArrayList<>();
                // Iterates the selection snapshot rather than mPdfLists. A node leaves the list
                // (in REFLASH_DELETE_FINISH, on the main thread) only when its file was actually
                // deleted.
                for (FileNode fileNode : mSelectFileNodes) {
                    String pdfPath = fileNode.getmFilePath();
                    File pdfFile = new File(pdfPath);
                    delete = pdfFile.delete();
                    LogWD.writeMsg(this, 65536, "delete pdf filePath: " + pdfPath + "  delete: " + delete);
                    if (delete) { // 删除列表中对应的内容
                        deleted.add(fileNode);
                    }
                }

                // Both messages go to the same handler in order, so the deleted nodes leave
                // mPdfLists before the recount starts; nodes whose file could not be deleted stay
                // selected and are counted again.
                mHandler.sendMessage(mHandler.obtainMessage(REFLASH_DELETE_FINISH, deleted));
                mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
            }
        }.start();
    }

    /**
     * 根据设备类型设置横竖屏
     */
    private void setPhoneOrLand() {
        // Phones are locked to portrait; any other device is locked to landscape.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private PDFRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app with the
     * language-change action reach the receiver.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mRegisterBoadcastReceiver = new PDFRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private class PDFRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // The language-change action is matched but triggers no work.
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;
            }
        }
    }
}
