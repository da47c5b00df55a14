/*
 * A plain ViewPager subclass with the code and XML-inflation constructors. It adds no paging
 * behaviour of its own.
 */
package com.valsadex.useeplus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 相册对比翻页控件
 */
public class ValsadexViewPager extends ViewPager {
    public ValsadexViewPager(Context context) {
        super(context);
    }

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
