/*
 * Backs a list of FileNode rows, inflating item_pdf_file only when there is no recycled row to
 * reuse, and filling in name, time and size. The edit-mode flag is shared by all rows. Neither
 * setter redraws anything, so after changing the flag or the list the caller needs
 * notifyDataSetChanged, or reflashItem2SelectStatus for a single visible row, before the views
 * follow.
 */
package com.valsadex.useeplus.uirelated.pdfmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.xscope.R;

import java.util.List;

/**
 * File rows (name, time, size); in edit mode each row shows whether it is selected.
 */
public class PDFFileListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list is kept as given, so changes made to it show on the next redraw.
     */
    private List<FileNode> mFileList;
    private boolean mIsEditMode = false;

    public PDFFileListAdapter(Context context, List<FileNode> fileList) {
        mContext = context;
        mFileList = fileList;
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    public void setmFileList(List<FileNode> fileList) {
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pdf_file, parent, false);
        }
        FileNode fileNode = mFileList.get(position);
        ((TextView) convertView.findViewById(R.id.item_file_name_tv)).setText(fileNode.getmFileName());
        ((TextView) convertView.findViewById(R.id.item_file_time_tv)).setText(fileNode.getmFileTime());
        ((TextView) convertView.findViewById(R.id.item_file_size_tv)).setText(fileNode.getmFileSize());
        reflashItem2SelectStatus(position, convertView);
        return convertView;
    }

    /**
     * Shows the selection mark of the row at position (hidden outside edit mode).
     */
    public void reflashItem2SelectStatus(int position, View rowView) {
        // A null row view is ignored.
        if (rowView == null) return;
        ImageView selectIv = rowView.findViewById(R.id.item_file_select_iv);
        if (!mIsEditMode) {
            selectIv.setVisibility(View.GONE);
            return;
        }
        selectIv.setVisibility(View.VISIBLE);
        // The mark reads the FileNode's selected flag, so toggling that flag and calling this
        // method on one row updates it without redrawing the whole list.
        selectIv.setImageResource(mFileList.get(position).ismFileIsSelected() ? R.mipmap.ic_file_selected : R.mipmap.ic_file_unselected);
    }
}
