package com.valsadex.useeplus.uirelated.funcpage.camerashow.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the camera screen's views: holds the controls the screen drives and the hooks it calls.
 * A subclass inflates its layout and assigns the views.
 */
public class BaseCameraView extends RelativeLayout {
    protected ImageView mBackBtn;
    protected ImageView mScreeBtn;
    protected ImageView mRotateBtn;
    protected ImageView mBwBtn;
    protected ImageView mCameraShow;
    protected View mBottomBar;
    protected ImageView mAlbum;
    protected ImageView mLastFile;
    protected ImageView mTakePhotoOrRecorder;
    protected RelativeLayout mTakeVideoTimeRl;
    protected TextView mTakeVideoTime;
    protected View mTakeVideoTimeDot;

    /** Photo mode (true) or video mode. */
    protected boolean isTakePhoto = true;
    protected boolean isTakeVideoing = false;

    public BaseCameraView(Context context) {
        super(context);
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public ImageView getmScreeBtn() {
        return mScreeBtn;
    }

    public ImageView getmCameraShow() {
        return mCameraShow;
    }

    /** May be null: not every camera view has an album button. */
    public ImageView getmAlbum() {
        return mAlbum;
    }

    public ImageView getmLastFile() {
        return mLastFile;
    }

    public ImageView getmTakePhotoOrRecorder() {
        return mTakePhotoOrRecorder;
    }

    public RelativeLayout getmTakeVideoTimeRl() {
        return mTakeVideoTimeRl;
    }

    public TextView getmTakeVideoTime() {
        return mTakeVideoTime;
    }

    public View getmTakeVideoTimeDot() {
        return mTakeVideoTimeDot;
    }

    public boolean isTakePhoto() {
        return isTakePhoto;
    }

    public void setTakeVideoing(boolean takeVideoing) {
        isTakeVideoing = takeVideoing;
    }

    public void onDestory() {
    }

    public void onResume() {
    }

    public void onRefreshAlbum() {
    }

    /** A photo (canShowContrast) or video was saved at filePath. */
    public void saveFileFinish(String filePath, boolean canShowContrast) {
    }

    /** A new frame is on the screen. */
    public void framReflash() {
    }

    public void changeRatios(boolean isOpen) {
    }

    /** true: photo mode, false: video mode. */
    public void functionChange(boolean type) {
        isTakePhoto = type;
    }

    public void startRecoderUI() {
    }

    public void stopRecoderUI() {
    }

    public void getSystemCameraPermissionEnd() {
    }

    /** Called each second while recording, on the timer's thread. */
    public void reflashTouchTimer() {
    }

    /** The device's zoom key zooms like the zoom button. */
    public void zoomDeviceKey() {
        changeRatios(true);
    }
}
