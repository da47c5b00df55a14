/*
 * Supplies a ViewPager with one full-size ImageView per FileNode. Each view is built when the
 * pager asks for that page, loaded from the node's path by Glide, and removed again in
 * destroyItem. The scale mode is chosen once per adapter.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of saved photos, one image each.
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    private final Context mContext;
    private final boolean mIsFitCenter;
    private List<FileNode> mFileNodes;

    public PhotoPreviewAdapter(Context context, List<FileNode> fileNodes, boolean isFitCenter) {
        mContext = context;
        mIsFitCenter = isFitCenter;
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        mFileNodes = fileNodes == null ? new ArrayList<>() : fileNodes;
    }

    public void setFileNodeArray(List<FileNode> fileNodes) {
        mFileNodes = fileNodes == null ? new ArrayList<>() : fileNodes;
        // notifyDataSetChanged, together with getItemPosition returning POSITION_NONE, makes the
        // pager drop and rebuild every page, so no page keeps showing a file from the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileNodes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a key matches only its
        // own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(mIsFitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(mFileNodes.get(position).getmFilePath());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(mContext).load(mFileNodes.get(position).getmFilePath()).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
