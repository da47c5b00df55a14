/*
 * Starts the app's screens from a calling activity and owns the single progress dialog shown over
 * the current activity. The screen openers build an explicit Intent and hand it to show, which
 * starts it and then finishes the caller when isFinish is true; the three PDF openers always keep
 * the caller. mProgressDialog persists between calls, so a second show replaces the open dialog
 * and a hide clears it.
 */
package com.valsadex.useeplus.uirelated.maininitframe;

import android.app.Activity;
import android.content.Intent;

import com.valsadex.useeplus.WDApplication;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.funcpage.album.AlbumListActivity;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.funcpage.setting.SettingActivity;
import com.valsadex.useeplus.uirelated.otherabout.dialog.LoadingDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.pdfmake.PDFFileManagerActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFHeaderFooterSettingActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivity;

/**
 * Opens the app's screens; isFinish closes the calling screen after it.
 */
public class MainFrameHandleInstance {
    private static final MainFrameHandleInstance INSTANCE = new MainFrameHandleInstance();
    private LoadingDialog mProgressDialog;

    public static MainFrameHandleInstance getInstance() {
        return INSTANCE;
    }

    public void showCameraShowActivity(Activity activity, boolean isFinish) {
        showCameraShowActivity(activity, isFinish, false);
    }

    /**
     * isDelay travels as the boolean extra DELAY_HANDLE; the two-argument form sends false.
     */
    public void showCameraShowActivity(Activity activity, boolean isFinish, boolean isDelay) {
        Intent intent = new Intent(activity, CameraShowActivity.class);
        intent.putExtra(Constant.DELAY_HANDLE, isDelay);
        show(activity, intent, isFinish);
    }

    public void showAlbumListActivity(Activity activity, boolean isFinish) {
        show(activity, new Intent(activity, AlbumListActivity.class), isFinish);
    }

    /**
     * 方案 7：先申请系统相机权限
     */
    public void showGuidePermissionForCameraActivity(Activity activity, boolean isFinish, boolean isNotify) {
        // Opens no screen: it only starts the system camera-permission request with code 134,
        // whose answer reaches the activity's onRequestPermissionsResult.
        PermissionInstans.getInstance().requestCameraPermission(activity);
    }

    public void showWsAboutCVActivity(Activity activity, boolean isFinish) {
        show(activity, new Intent(activity, SettingActivity.class), isFinish);
    }

    public void showPDFHeaderFooterSettingActivity(Activity activity) {
        show(activity, new Intent(activity, PDFHeaderFooterSettingActivity.class), false);
    }

    public void showPDFMakeActivity(Activity activity) {
        show(activity, new Intent(activity, PDFMakeActivity.class), false);
    }

    public void showPDFFileManagerActivity(Activity activity) {
        show(activity, new Intent(activity, PDFFileManagerActivity.class), false);
    }

    private void show(Activity activity, Intent intent, boolean isFinish) {
        activity.startActivity(intent);
        // Finishing after the start removes the caller from the back stack, so back from the new
        // screen skips it.
        if (isFinish) activity.finish();
    }

    /**
     * Shows or hides a progress dialog over the current screen.
     */
    public void showCenterProgressDialog(boolean isShow) {
        if (isShow) {
            Activity activity = WDApplication.getInstance().getCurrentActivity();
            // A dialog needs a live window, so nothing shows without a current activity or while
            // it is finishing.
            if (activity == null || activity.isFinishing()) return;
            // Any dialog still open is dismissed first, so two show calls in a row leave one
            // dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            mProgressDialog = new LoadingDialog(activity);
            // Neither an outside touch nor the back key, which LoadingDialog disables with
            // setCancelable(false), closes it; it stays until showCenterProgressDialog(false).
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
