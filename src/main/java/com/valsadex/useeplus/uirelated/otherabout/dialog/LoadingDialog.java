/*
 * A title-less dialog on a transparent window that the back key can't cancel, so it stays until
 * code dismisses it, as MainFrameHandleInstance.showCenterProgressDialog(false) does.
 */
package com.valsadex.useeplus.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valsadex.xscope.R;

/**
 * 等待框
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
    }
}
