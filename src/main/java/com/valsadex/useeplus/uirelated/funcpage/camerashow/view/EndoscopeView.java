/*
 * Runs the live camera screen in portrait or landscape: it inflates one of two layouts, wires the
 * preview controls to the shared CameraManager singleton, and shows a rounded thumbnail of a saved
 * file. In landscape it also shows saved photos in a pager beside the live image for comparison.
 * Album data comes back through the explorer delegate callbacks after onRefreshAlbum starts a
 * query, and those callbacks pass their results to mHandler, which does the view work on the
 * looper that built the view. Zoom lives in the static FunctionSwitch.zoomRratios, is stepped by a
 * button cycle or by pinch gestures, and is reset to 1.0 on destroy. The context must be an
 * Activity, because it is cast to one for window flags and lifecycle checks.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.camera.i4seasonmfi.ValsadexMfiCamera;
import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.configuration.ThreadManager;
import com.valsadex.useeplus.uirelated.otherabout.dialog.LoadingDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.otherabout.view.ValsadexViewPager;
import com.valsadex.xscope.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends BaseCameraView, which supplies the shared controls (back, rotate, colour, capture,
 * preview image, last-file thumbnail, record timer) and the isTakePhoto and isTakeVideoing flags.
 * It also acts as the delegate for its own album queries.
 */
public class EndoscopeView extends BaseCameraView implements View.OnClickListener, IExplorerManagerDelegate {
    private boolean selected = true;
    /**
     * Distinct what codes for mHandler. SET_LASTFILE is posted by initLastFile(int) and removed by
     * that same method, but the switch in mHandler has no case for it.
     */
    private static final int SHOW_LAST_FILE = 0x7D;
    private static final int GET_ALBUM_DATA_SUSS = 0x7B;
    private static final int GET_ALBUM_DATA_NONE = 0x7C;
    private static final int SET_LASTFILE = 0x81;
    private static final int CHANGE_LENS_END = 0x82;
    private ImageView gyroscopeSwitchImg;
    private ImageView changeLensImg;
    private LinearLayout mImagecontainer;
    private ValsadexMfiCamera mfiCamera;
    private ValsadexViewPager mViewPager;
    private TextView conpareNone;
    private ImageView mLastNone;
    private FileDataAcceptAndOperation mFileDataAcceptAndOperation;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    /**
     * List behind the comparison pager, newest-first after sorting. It is replaced by each album
     * query, and saveFileFinish adds to its front. An adapter built from it holds the same list.
     */
    private List<FileNode> mFileList;
    private TextView mScaleCameraTv;
    private TextView mTakePhotoModel;
    private TextView mTakeVideoModel;
    private LoadingDialog loadingDialog;
    private ImageView mLeftRight;
    protected Context mContext;
    private boolean isGyroscope;
    /**
     * A Handler with no Looper argument binds to the looper of the thread that constructs this
     * view. Overriding dispatchMessage sends every message straight to this switch and skips any
     * callback attached to the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Only landscape has a pager to fill. A new adapter is built over the freshly
                // sorted mFileList, and setAdapter makes the pager rebuild its pages. In portrait
                // the thumbnail posted by SHOW_LAST_FILE is all that changes.
                case GET_ALBUM_DATA_SUSS:
                    if (isLand) {
                        mViewPager.setVisibility(View.VISIBLE);
                        conpareNone.setVisibility(View.GONE);
                        mPhotoPreviewAdapter = new PhotoPreviewAdapter(mContext, mFileList, true);
                        mViewPager.setAdapter(mPhotoPreviewAdapter);
                    }
                    break;
                // obj is a Boolean. True means the album has files but the list for this mode is
                // empty (landscape keeps only photos), so the thumbnail already posted by
                // SHOW_LAST_FILE stays. False means nothing was found or the query failed, so the
                // thumbnail is cleared and the placeholder shown. An answer that comes after the
                // screen is gone is dropped: Glide.with throws for a destroyed Activity.
                case GET_ALBUM_DATA_NONE:
                    if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) break;
                    boolean isFinish = (boolean) msg.obj;
                    if (!isFinish) {
                        Glide.with(mContext).clear(mLastFile);
                        mLastNone.setVisibility(View.VISIBLE);
                    }
                    if (isLand) {
                        mViewPager.setVisibility(View.GONE);
                        conpareNone.setVisibility(View.VISIBLE);
                    }
                    break;
                // obj is the path of the first node the query returned. This message is always
                // sent before the GET_ALBUM_DATA_* message for the same query, so it is handled
                // first.
                case SHOW_LAST_FILE:
                    String filePath = (String) msg.obj;
                    initLastFile(filePath);
                    break;
                // obj is the int that CameraManager.changeLens returned on the pool thread. Here
                // it is only logged.
                case CHANGE_LENS_END:
                    LogWD.writeMsg(this, 2, "分辨率切换结束 : " + msg.obj);
                    break;
            }
        }
    };
    /**
     * Fixed at construction. It selects the layout and decides whether the pager, placeholder text
     * and landscape margin rules apply.
     */
    private boolean isLand;
    private Handler parrentHandler;

    /**
     * Must run on a thread with a Looper, since mHandler is created during field initialisation.
     * The Activity cast throws for any other Context.
     */
    public EndoscopeView(Context context, Handler parrentHandler, boolean isLand) {
        super(context);
        mContext = context;
        this.isLand = isLand;
        this.parrentHandler = parrentHandler;
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters: initView looks up every view before initData and initListener use
        // them.
        initLayout();
    }

    /**
     * Drops every queued message so that no posted album or thumbnail update reaches views after
     * teardown.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        mHandler.removeCallbacksAndMessages(null);
        // The zoom is static and is read by initData to pick the label. Resetting it here means
        // the next view starts at 1.0X.
        FunctionSwitch.zoomRratios = 1.0F;
    }

    /**
     * Runs once from the constructor.
     */
    private void initLayout() {
        initView();
        initData();
        initListener();
    }

    /**
     * Inflates without a parent, then replaces any children with the new root. Many fields
     * assigned here are inherited from BaseCameraView.
     */
    private void initView() {
        View mRootView;
        if (isLand) {
            mRootView = inflate(mContext, R.layout.layout_endscope_view_land, null);
        } else {
            mRootView = inflate(mContext, R.layout.layout_endscope_view, null);
        }
        // Clears earlier children so this view holds only one layout root.
        removeAllViews();
        addView(mRootView);
        mBackBtn = mRootView.findViewById(R.id.camera_back_iv);
        mScreeBtn = mRootView.findViewById(R.id.camera_screen_iv);
        mRotateBtn = mRootView.findViewById(R.id.camera_rotate_iv);
        mBwBtn = mRootView.findViewById(R.id.camera_bw_iv);
        mCameraShow = mRootView.findViewById(R.id.camera_image);
        mViewPager = mRootView.findViewById(R.id.conpare_viewpage);
        mBottomBar = mRootView.findViewById(R.id.bottombar);
        mLastFile = mRootView.findViewById(R.id.last_file_img);
        mTakePhotoOrRecorder = mRootView.findViewById(R.id.take_photo_video);
        mTakePhotoModel = mRootView.findViewById(R.id.photo_model_tv);
        mTakeVideoModel = mRootView.findViewById(R.id.video_model_tv);
        mScaleCameraTv = mRootView.findViewById(R.id.scale_camera_img);
        mTakeVideoTimeRl = mRootView.findViewById(R.id.camerashow_take_recode_ll);
        // Raises the record-timer row above its siblings so it draws on top of the preview.
        mTakeVideoTimeRl.bringToFront();
        mTakeVideoTime = mRootView.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = mRootView.findViewById(R.id.camera_take_recode_dot);
        conpareNone = mRootView.findViewById(R.id.conpare_none_tv);
        mLastNone = mRootView.findViewById(R.id.none_last_file);
        gyroscopeSwitchImg = mRootView.findViewById(R.id.camera_use_angle_iv);
        changeLensImg = mRootView.findViewById(R.id.change_ratios);
        mImagecontainer = mRootView.findViewById(R.id.Image_container);
        mLeftRight = mRootView.findViewById(R.id.left_right_switch);
    }

    /**
     * Sets up the controls from CameraManager state and the static zoom before any listener is
     * attached.
     */
    private void initData() {

        // Applies the inherited capture mode to the shutter icon and the label colours.
        functionChange(isTakePhoto);
        mTakePhotoModel.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mTakeVideoModel.setText(Strings.getString(R.string.App_Take_Video, mContext));
        conpareNone.setText(Strings.getString(R.string.Camera_Compare_Placeholder, mContext));
        // Hides controls the connected camera does not support, so they cannot be clicked.
        if (!CameraManager.getInstance().isSupportChangeLens()) {
            changeLensImg.setVisibility(View.GONE);
        }
        if (!CameraManager.getInstance().isSupportGSensor()) {
            gyroscopeSwitchImg.setVisibility(View.GONE);
            if (!isLand) {
                // Portrait only. The preview's parent is cast to a LinearLayout here, and its side
                // margins are set to 0 dp, which is 0 px at any density.
                LinearLayout.LayoutParams cameraShowParams = (LinearLayout.LayoutParams) mCameraShow.getLayoutParams();
                int marginValueDp = 0;
                int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                cameraShowParams.setMargins(marginValuePx, 0, marginValuePx, 0);
                mCameraShow.setLayoutParams(cameraShowParams);
                if (!"AKE39".equals(CameraManager.getInstance().getMfiDeviceName())) {
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mImagecontainer.getLayoutParams();
                    // In RelativeLayout a rule anchor of 0 means no anchor, so the image container
                    // no longer sits above another view. One named model keeps its rule.
                    containerParams.addRule(RelativeLayout.ABOVE, 0);
                    mImagecontainer.setLayoutParams(containerParams);
                }
            }
        }

        // The mirror icon reflects the current state: true shows the left icon. Three model names
        // use one icon set and all others use the endoscope set. onClick maps the new state to the
        // same icons.
        boolean isMirrorSwitch = CameraManager.getInstance().acceptMirrorSwitch();
        if ("NTE100".equals(CameraManager.getInstance().getMfiDeviceName()) || "NTE100S".equals(CameraManager.getInstance().getMfiDeviceName()) || "AKE39".equals(CameraManager.getInstance().getMfiDeviceName())) {
            if (isMirrorSwitch) {
                mLeftRight.setImageResource(R.mipmap.ic_mirrion_left);
            } else {
                mLeftRight.setImageResource(R.mipmap.ic_mirrion_right);
            }
        } else {
            if (isMirrorSwitch) {
                mLeftRight.setImageResource(R.mipmap.ic_endscop_mirror_left);
            } else {
                mLeftRight.setImageResource(R.mipmap.ic_endscop_mirror_right);
            }
        }
        Log.d("camera_debug", CameraManager.getInstance().getMfiDeviceName() + "__AKE39");
        // The gyroscope and black-and-white icons are also taken from CameraManager, so they match
        // a state kept from an earlier screen.
        if (CameraManager.getInstance().getGyroscopeSwitch()) {
            gyroscopeSwitchImg.setImageResource(R.mipmap.ic_use_angle_icon);
        } else {
            gyroscopeSwitchImg.setImageResource(R.mipmap.ic_use_angle_unselect_icon);
        }
        if (CameraManager.getInstance().isBlackWhiteModel()) {
            mBwBtn.setImageResource(R.mipmap.ic_camera_bw);
        } else {
            mBwBtn.setImageResource(R.mipmap.ic_camera_colour);
        }

        // Exact float checks work because zoomRratios is only ever assigned these same literals. A
        // pinch-only step such as 0.95 matches no branch and leaves the layout's default label
        // text.
        if (FunctionSwitch.zoomRratios == 1.0f) {
            mScaleCameraTv.setText("1.0X");
        } else if (FunctionSwitch.zoomRratios == 0.75f) {
            mScaleCameraTv.setText("1.5X");
        } else if (FunctionSwitch.zoomRratios == 0.5f) {
            mScaleCameraTv.setText("2.0X");
        }
    }

    /**
     * Loads the file at pos into the thumbnail, with a 9 dp rounded corner applied after the
     * center crop. It returns early once the Activity is finishing or destroyed, because
     * Glide.with throws for a destroyed Activity, and also when pos is past the end of mFileList.
     */
    private void initLastFile(int pos) {
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed() || pos >= mFileList.size()) {
            return;
        }
        Glide.with(mContext)
                .load(mFileList.get(pos).getmFilePath())
                .apply(new RequestOptions()
                        .transforms(
                                new CenterCrop(),
                                new RoundedCorners(UtilTools.dp2px(mContext, 9)))
                )
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // On a failed load it removes any pending SET_LASTFILE, then posts one
                        // carrying pos + 1. Returning false lets Glide go on to its normal failure
                        // handling of the target.
                        mHandler.removeMessages(SET_LASTFILE);
                        mHandler.sendMessage(mHandler.obtainMessage(SET_LASTFILE, pos + 1));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .into(mLastFile);
    }

    /**
     * Shows the file at path as the thumbnail and hides the no-file placeholder. An empty or null
     * path returns before the placeholder is touched.
     */
    private void initLastFile(String path) {
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed() || TextUtils.isEmpty(path)) {
            return;
        }
        // The placeholder is hidden before the load starts, so the thumbnail slot is never covered
        // while Glide fills it.
        mLastNone.setVisibility(View.GONE);
        Glide.with(mContext)
                .load(path)
                .apply(new RequestOptions()
                        .transforms(
                                new CenterCrop(),
                                new RoundedCorners(UtilTools.dp2px(mContext, 9)))
                )
                .into(mLastFile);
    }

    /**
     * All buttons share this view's onClick, which dispatches on the view id. The thumbnail,
     * capture and back buttons are not wired here.
     */
    private void initListener() {
        mRotateBtn.setOnClickListener(this);
        mBwBtn.setOnClickListener(this);
        mScreeBtn.setOnClickListener(this);
        mTakePhotoModel.setOnClickListener(this);
        mTakeVideoModel.setOnClickListener(this);
        mScaleCameraTv.setOnClickListener(this);
        gyroscopeSwitchImg.setOnClickListener(this);
        changeLensImg.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);

        //添加手势识别
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(mContext, scaleGestureListener);
        // The listener returns whatever the detector returns for each event, so the touch counts
        // as consumed only when the detector handles it.
        mCameraShow.setOnTouchListener((view, motionEvent) -> scaleGestureDetector.onTouchEvent(motionEvent));

    }

    /**
     * Each toggle reads the current CameraManager state first, flips it, and picks the icon from
     * the result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_bw_iv:
                // The icon shows the new mode: leaving black-and-white shows the colour icon, and
                // entering it shows the black-and-white icon.
                boolean isHei = CameraManager.getInstance().isBlackWhiteModel();
                if (isHei) {
                    mBwBtn.setImageResource(R.mipmap.ic_camera_colour);
                } else {
                    mBwBtn.setImageResource(R.mipmap.ic_camera_bw);
                }
                CameraManager.getInstance().changeBlackWhiteModel(!isHei);
                break;
            case R.id.camera_rotate_iv:
                //NTE100S不支持旋转，所以添加判断：
                if (!isLand && !CameraManager.getInstance().getGyroscopeSwitch()) {
                    if (!"NTE100S".equals(CameraManager.getInstance().getMfiDeviceName())) {
                        mCameraShow.setImageBitmap(null);
                        if (CameraManager.getInstance().getRotating() != 90 && CameraManager.getInstance().getRotating() != 270) {
                            mCameraShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            mCameraShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }
                CameraManager.getInstance().setRotating();
                break;
            case R.id.photo_model_tv:
                functionChange(true);
                break;
            case R.id.video_model_tv:
                functionChange(false);
                break;
            case R.id.scale_camera_img:
                changeRatios(true);
                break;
            case R.id.camera_use_angle_iv:
                // Rotation is cleared before the switch flips. In portrait the preview goes back
                // to FIT_CENTER with an empty frame, and the icon comes from the state read back
                // after setting.
                CameraManager.getInstance().clearRotating();
                boolean isGyroscope = CameraManager.getInstance().getGyroscopeSwitch();
                if (!isLand) {
                    mCameraShow.setImageBitmap(null);
                    mCameraShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                CameraManager.getInstance().setGyroscopeSwitch(!isGyroscope);
                if (CameraManager.getInstance().getGyroscopeSwitch()) {
                    gyroscopeSwitchImg.setImageResource(R.mipmap.ic_use_angle_icon);
                } else {
                    gyroscopeSwitchImg.setImageResource(R.mipmap.ic_use_angle_unselect_icon);
                }
                break;
            case R.id.change_ratios:
                // changeLens runs on a pool thread, off the main thread. Its int result comes back
                // through mHandler as CHANGE_LENS_END.
                ThreadManager.getThreadPollProxy().execute(() -> {
                    int ratiolenType = CameraManager.getInstance().changeLens();
                    mHandler.sendMessage(mHandler.obtainMessage(CHANGE_LENS_END, ratiolenType));
                });
                break;
            case R.id.left_right_switch:
                // mirrorSwitch still holds the old state after the flip, so the test on
                // !mirrorSwitch picks the icon for the new state. The mapping is the same as in
                // initData.
                boolean mirrorSwitch = CameraManager.getInstance().acceptMirrorSwitch();
                CameraManager.getInstance().mirrorSwitch(!mirrorSwitch);
                if ("NTE100".equals(CameraManager.getInstance().getMfiDeviceName()) || "NTE100S".equals(CameraManager.getInstance().getMfiDeviceName()) || "AKE39".equals(CameraManager.getInstance().getMfiDeviceName())) {
                    if (!mirrorSwitch) {
                        mLeftRight.setImageResource(R.mipmap.ic_mirrion_left);
                    } else {
                        mLeftRight.setImageResource(R.mipmap.ic_mirrion_right);
                    }
                } else {
                    if (!mirrorSwitch) {
                        mLeftRight.setImageResource(R.mipmap.ic_endscop_mirror_left);
                    } else {
                        mLeftRight.setImageResource(R.mipmap.ic_endscop_mirror_right);
                    }
                }
                break;
        }
    }

    /**
     * Always sets the gyroscope icon, whatever view is passed. It then puts equal left and right
     * margins, converted from dp, on view when its params are a FrameLayout or LinearLayout type.
     * Other param types are set back unchanged.
     */
    private void updateImageAndMargin(int drawableResId, int marginValueDp, View view) {
        // 设置新的图像资源
        gyroscopeSwitchImg.setImageResource(drawableResId);
        // 将新的 Margin 值转换为像素
        int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
        // 根据新的图像视图类型设置新的 LayoutParams
        ViewGroup.LayoutParams newImageLayoutParams = view.getLayoutParams();
        // FrameLayout.LayoutParams and LinearLayout.LayoutParams both extend MarginLayoutParams,
        // but the two are checked one by one. For any other type the margins are not changed.
        if (newImageLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) newImageLayoutParams).setMargins(marginValuePx, 0, marginValuePx, 0);
        } else if (newImageLayoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) newImageLayoutParams).setMargins(marginValuePx, 0, marginValuePx, 0);
        }
        view.setLayoutParams(newImageLayoutParams);
    }

    //陀螺仪预览区别
    public void DistinguishingGyroscopes() {
        // Sets preview and pager margins by orientation and model name. Portrait uses LinearLayout
        // params with side margins, and landscape uses FrameLayout params for the preview with top
        // and bottom margins. Casting to the wrong params type throws, so these casts must follow
        // the parents in each layout. In portrait the model named first returns without changing
        // anything.
        if (!isLand) {
            if ("NTE100S".equals(CameraManager.getInstance().getMfiDeviceName())) {
                return;
            }
            if ("AKE39".equals(CameraManager.getInstance().getMfiDeviceName())) {
                LinearLayout.LayoutParams cameraShowParams = (LinearLayout.LayoutParams) mCameraShow.getLayoutParams();
                int marginValueDp = 25;
                // applyDimension multiplies dp by the display density. For example, 25 dp at
                // density 3.0 gives 75 px on both sides.
                int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                cameraShowParams.setMargins(marginValuePx, 0, marginValuePx, 0);
                mCameraShow.setLayoutParams(cameraShowParams);
            } else {
                LinearLayout.LayoutParams cameraShowParams = (LinearLayout.LayoutParams) mCameraShow.getLayoutParams();
                int marginValueDp = 0;
                int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                cameraShowParams.setMargins(marginValuePx, 0, marginValuePx, 0);
                mCameraShow.setLayoutParams(cameraShowParams);
            }
        } else {
            // In landscape the model named first gets 50 dp above and below both the preview and
            // the pager, and the model named second gets 25 dp. For any other model only the
            // preview's side margins are set to 0, and the pager keeps its current margins.
            if ("NTE100S".equals(CameraManager.getInstance().getMfiDeviceName())) {
                FrameLayout.LayoutParams cameraShowParams = (FrameLayout.LayoutParams) mCameraShow.getLayoutParams();
                int marginValueDp = 50;
                int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                cameraShowParams.setMargins(0, marginValuePx, 0, marginValuePx);
                mCameraShow.setLayoutParams(cameraShowParams);

                // The pager's parent in the landscape layout is cast to a LinearLayout, unlike the
                // preview's parent.
                LinearLayout.LayoutParams vpParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                vpParams.setMargins(0, marginValuePx, 0, marginValuePx);
                mViewPager.setLayoutParams(vpParams);
            } else {
                if ("AKE39".equals(CameraManager.getInstance().getMfiDeviceName())) {
                    FrameLayout.LayoutParams cameraShowParams = (FrameLayout.LayoutParams) mCameraShow.getLayoutParams();
                    int marginValueDp = 25;
                    int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                    cameraShowParams.setMargins(0, marginValuePx, 0, marginValuePx);
                    mCameraShow.setLayoutParams(cameraShowParams);

                    LinearLayout.LayoutParams vpParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
                    marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                    vpParams.setMargins(0, marginValuePx, 0, marginValuePx);
                    mViewPager.setLayoutParams(vpParams);
                } else {
                    // This branch sets left and right margins, not top and bottom like the
                    // branches above.
                    FrameLayout.LayoutParams cameraShowParams = (FrameLayout.LayoutParams) mCameraShow.getLayoutParams();
                    int marginValueDp = 0;
                    int marginValuePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueDp, getResources().getDisplayMetrics());
                    cameraShowParams.setMargins(marginValuePx, 0, marginValuePx, 0);
                    mCameraShow.setLayoutParams(cameraShowParams);
                }
            }
        }

    }

    /**
     * The dialog is created lazily on first use and then reused. show and dismiss run only when
     * the state would change, so repeated calls with the same argument do nothing.
     */
    private void showLoadingDialog(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
            // A dim amount of 0 leaves the screen behind the dialog undimmed, and a touch outside
            // it does not close it.
            loadingDialog.getWindow().setDimAmount(0F);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (isShow) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * When this is set, the next frame refresh clears it and hides the loading dialog.
     */
    boolean isChangeLens = false;

    /**
     * Runs the base refresh first, then handles the pending lens-change dialog.
     */
    @Override
    public void framReflash() {
        super.framReflash();
        if (isChangeLens) {
            isChangeLens = false;
            showLoadingDialog(false);
        }
    }

    /**
     * A tap cycles the zoom 1.0 → 0.75 → 0.5 → 1.0, with labels 1.0X, 1.5X and 2.0X. The label is
     * 1 + (1 − ratio) × 2, so 0.75 gives 1.5X. If a pinch left a value outside these three, such
     * as 0.95, no branch matches and the zoom stays the same. isOpen is not read.
     */
    @Override
    public void changeRatios(boolean isOpen) {
        LogWD.writeMsg(this, 2, "zoomRratios：" + FunctionSwitch.zoomRratios);
        if (FunctionSwitch.zoomRratios == 1.0f) {
            FunctionSwitch.zoomRratios = 0.75f;
            mScaleCameraTv.setText("1.5X");
        } else if (FunctionSwitch.zoomRratios == 0.75f) {
            FunctionSwitch.zoomRratios = 0.5f;
            mScaleCameraTv.setText("2.0X");
        } else if (FunctionSwitch.zoomRratios == 0.5f) {
            FunctionSwitch.zoomRratios = 1.0f;
            mScaleCameraTv.setText("1.0X");
        }
        LogWD.writeMsg(this, 2, "zoomRratios：" + FunctionSwitch.zoomRratios);
    }

    /**
     * false selects video and true selects photo. The active mode's label gets the app_style
     * colour and the other gets white. The mode is stored in the inherited isTakePhoto.
     */
    @Override
    public void functionChange(boolean type) {
        if (!type) {
            mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_video_mode);
            mTakePhotoModel.setTextColor(getResources().getColor(R.color.appwhite));
            mTakeVideoModel.setTextColor(getResources().getColor(R.color.app_style));
        } else {
            mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_photo_mode);
            mTakePhotoModel.setTextColor(getResources().getColor(R.color.app_style));
            mTakeVideoModel.setTextColor(getResources().getColor(R.color.appwhite));
        }
        isTakePhoto = type;

    }

    /**
     * While recording, mode switching, the screen button, the thumbnail, rotation, lens change and
     * the gyroscope toggle are disabled. The colour, mirror and zoom controls stay enabled.
     */
    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_video_record_mode);
        mTakePhotoModel.setEnabled(false);
        mTakeVideoModel.setEnabled(false);
        mScreeBtn.setEnabled(false);
        mLastFile.setEnabled(false);
        mRotateBtn.setEnabled(false);
        changeLensImg.setEnabled(false);
        gyroscopeSwitchImg.setEnabled(false);
    }

    /**
     * Re-enables exactly the controls that startRecoderUI disabled and puts the video-mode shutter
     * icon back, since recording only happens in video mode.
     */
    @Override
    public void stopRecoderUI() {
        super.stopRecoderUI();
        mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_video_mode);
        mTakePhotoModel.setEnabled(true);
        mTakeVideoModel.setEnabled(true);
        mScreeBtn.setEnabled(true);
        mLastFile.setEnabled(true);
        mRotateBtn.setEnabled(true);
        changeLensImg.setEnabled(true);
        gyroscopeSwitchImg.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogWD.writeMsg(this, 0x10, "EndoscopeView  onResume");
        // The album is not reloaded during recording. Otherwise the thumbnail and pager would
        // change while a file is being written.
        if (!isTakeVideoing) {
            onRefreshAlbum();
        }
    }

    /**
     * Each call builds a new FileDataAcceptAndOperation with this view as delegate, so results
     * come back through acceptFileListDataSuccful or acceptFileListDataError. The previous
     * instance is dropped.
     */
    @Override
    public void onRefreshAlbum() {
        super.onRefreshAlbum();
        LogWD.writeMsg(this, 0x10, "EndoscopeView  onRefreshAlbum");
        int pageCount = 3;
        int pageNO = 5;
        mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, pageCount, pageNO);
        String fileFolder = AppPathInfo.getSaveCameraDataPath2AndroidO();
        // Queries the app's camera save folder with the shared sort type. Results arrive later
        // through the delegate callbacks, not as a return value.
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(fileFolder, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * Called after a capture is saved. An empty path only clears the thumbnail. The placeholder
     * visibility is left as it is.
     */
    @Override
    public void saveFileFinish(String filePath, boolean canShowContrast) {
        if (TextUtils.isEmpty(filePath)) {
            Glide.with(mContext).clear(mLastFile);
        } else {
            initLastFile(filePath);
            // The comparison pager is updated only in landscape, and only when the caller allows
            // it.
            if (isLand && canShowContrast) {
                //显示
                mViewPager.setVisibility(View.VISIBLE);
                conpareNone.setVisibility(View.GONE);
                FileNode fileNode = new FileNode();
                LocalConversionUtil.file2FileNode(new File(filePath), fileNode);
                if (mFileList == null) {
                    mFileList = new ArrayList<>();
                }
                // The new file goes to index 0, which keeps the newest-first order that
                // acceptFileListDataSuccful sets by sorting and reversing.
                mFileList.add(0, fileNode);
                if (mPhotoPreviewAdapter == null) {
                    mPhotoPreviewAdapter = new PhotoPreviewAdapter(mContext, mFileList, true);
                } else {
                    mPhotoPreviewAdapter.setFileNodeArray(mFileList);
                }
                // setAdapter is called again even when the adapter is reused, so the pager
                // rebuilds its pages from the updated list.
                mViewPager.setAdapter(mPhotoPreviewAdapter);
            }
        }
    }

    /**
     * Works out which list backs the pager and reports one of three outcomes through mHandler, so
     * no views are touched here.
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        // The thumbnail comes from the first node as delivered, before any sorting, and it is
        // posted ahead of the outcome message.
        if (fileNodes != null && fileNodes.size() > 0) {
            mHandler.sendMessage(mHandler.obtainMessage(SHOW_LAST_FILE, fileNodes.get(0).getmFilePath()));
        }
        // Landscape compares photos only, so it takes the manager's photo list. Portrait keeps
        // every node that was passed in.
        if (this.isLand) {
            mFileList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmPhotoFileList();
        } else {
            mFileList = fileNodes;
        }
        if (mFileList != null && mFileList.size() > 0) {
            // Sorting by FileNode's natural order and then reversing gives descending order. In
            // portrait this changes the caller's list in place.
            Collections.sort(mFileList);
            Collections.reverse(mFileList);
            mHandler.sendEmptyMessage(GET_ALBUM_DATA_SUSS);
        } else if (fileNodes != null && fileNodes.size() > 0) {
            mHandler.sendMessage(mHandler.obtainMessage(GET_ALBUM_DATA_NONE, true));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(GET_ALBUM_DATA_NONE, false));
        }
    }

    /**
     * A failed query is handled the same way as an empty album: the thumbnail is cleared and the
     * placeholder is shown.
     */
    @Override
    public void acceptFileListDataError(int i) {
        LogWD.writeMsg(this, 2, "acceptFileListDataSuccful() errcode: " + i);
        mHandler.sendMessage(mHandler.obtainMessage(GET_ALBUM_DATA_NONE, false));
    }

    /**
     * File-operation results need no response on this screen.
     */
    @Override
    public void operationSuccful(int i) {

    }

    @Override
    public void operationError(int i, int i1) {

    }

    /**
     * Steps the zoom one notch at a time while a pinch moves. In the zoom table, ratio r gives
     * label 1 + (1 − r) × 2 down to r = 0.5, then 2 + (0.5 − r) × 4 down to 0.25, which is 3.0X.
     * The range is 1.0X to 3.0X; at either end no branch matches and nothing changes.
     */
    private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        // The scale factor at which the last step was taken. 1.0 means no step yet in this
        // gesture.
        private float lastScale = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float scaleFactor = detector.getScaleFactor();

            // The first event of a gesture only records its factor as the baseline, unless that
            // factor already differs from 1.0 by 0.02 or more.
            if (lastScale == 1.0f) {
                lastScale = scaleFactor;
            }
            // A step needs a change of at least 0.02 from lastScale. Because onScale returns
            // false, the detector keeps accumulating, so the factor is measured from the last
            // handled event. For example, with lastScale 1.01 a factor of 1.04 differs by 0.03, so
            // the zoom goes from 1.0 to 0.95 and the label to 1.1X.
            if (scaleFactor > lastScale && (scaleFactor - lastScale) >= 0.02f) {

                lastScale = scaleFactor;
                // Each branch matches an exact table value and moves one step toward 0.25. The
                // exact float checks hold because only these literals are ever stored.
                if (FunctionSwitch.zoomRratios == 1.0f) {

                    FunctionSwitch.zoomRratios = 0.95f;
                    mScaleCameraTv.setText("1.1X");

                } else if (FunctionSwitch.zoomRratios == 0.95f) {
                    FunctionSwitch.zoomRratios = 0.9f;
                    mScaleCameraTv.setText("1.2X");
                } else if (FunctionSwitch.zoomRratios == 0.9f) {
                    FunctionSwitch.zoomRratios = 0.85f;
                    mScaleCameraTv.setText("1.3X");
                } else if (FunctionSwitch.zoomRratios == 0.85f) {
                    FunctionSwitch.zoomRratios = 0.80f;
                    mScaleCameraTv.setText("1.4X");
                } else if (FunctionSwitch.zoomRratios == 0.80f) {
                    FunctionSwitch.zoomRratios = 0.75f;
                    mScaleCameraTv.setText("1.5X");
                } else if (FunctionSwitch.zoomRratios == 0.75f) {
                    FunctionSwitch.zoomRratios = 0.70f;
                    mScaleCameraTv.setText("1.6X");
                } else if (FunctionSwitch.zoomRratios == 0.70f) {
                    FunctionSwitch.zoomRratios = 0.65f;
                    mScaleCameraTv.setText("1.7X");
                } else if (FunctionSwitch.zoomRratios == 0.65f) {
                    FunctionSwitch.zoomRratios = 0.60f;
                    mScaleCameraTv.setText("1.8X");
                } else if (FunctionSwitch.zoomRratios == 0.60f) {
                    FunctionSwitch.zoomRratios = 0.55f;
                    mScaleCameraTv.setText("1.9X");
                } else if (FunctionSwitch.zoomRratios == 0.55f) {
                    FunctionSwitch.zoomRratios = 0.5f;
                    mScaleCameraTv.setText("2.0X");
                } else if (FunctionSwitch.zoomRratios == 0.5f) {
                    FunctionSwitch.zoomRratios = 0.475f;
                    mScaleCameraTv.setText("2.1X");
                } else if (FunctionSwitch.zoomRratios == 0.475f) {
                    FunctionSwitch.zoomRratios = 0.45f;
                    mScaleCameraTv.setText("2.2X");
                } else if (FunctionSwitch.zoomRratios == 0.45f) {
                    FunctionSwitch.zoomRratios = 0.425f;
                    mScaleCameraTv.setText("2.3X");
                } else if (FunctionSwitch.zoomRratios == 0.425f) {
                    FunctionSwitch.zoomRratios = 0.4f;
                    mScaleCameraTv.setText("2.4X");
                } else if (FunctionSwitch.zoomRratios == 0.4f) {
                    FunctionSwitch.zoomRratios = 0.375f;
                    mScaleCameraTv.setText("2.5X");
                } else if (FunctionSwitch.zoomRratios == 0.375f) {
                    FunctionSwitch.zoomRratios = 0.35f;
                    mScaleCameraTv.setText("2.6X");
                } else if (FunctionSwitch.zoomRratios == 0.35f) {
                    FunctionSwitch.zoomRratios = 0.325f;
                    mScaleCameraTv.setText("2.7X");
                } else if (FunctionSwitch.zoomRratios == 0.325f) {
                    FunctionSwitch.zoomRratios = 0.3f;
                    mScaleCameraTv.setText("2.8X");
                } else if (FunctionSwitch.zoomRratios == 0.3f) {
                    FunctionSwitch.zoomRratios = 0.275f;
                    mScaleCameraTv.setText("2.9X");
                } else if (FunctionSwitch.zoomRratios == 0.275f) {
                    FunctionSwitch.zoomRratios = 0.25f;
                    mScaleCameraTv.setText("3.0X");
                }

            } else if (scaleFactor < lastScale && (lastScale - scaleFactor) >= 0.02f) {

                // Pinching in is the mirror table: each step moves r one notch back toward 1.0. At
                // 1.0, with the label at 1.0X, nothing matches and the zoom stays put.
                lastScale = scaleFactor;

                if (FunctionSwitch.zoomRratios == 0.95f) {
                    FunctionSwitch.zoomRratios = 1.0f;
                    mScaleCameraTv.setText("1.0X");

                } else if (FunctionSwitch.zoomRratios == 0.9f) {
                    FunctionSwitch.zoomRratios = 0.95f;
                    mScaleCameraTv.setText("1.1X");
                } else if (FunctionSwitch.zoomRratios == 0.85f) {
                    FunctionSwitch.zoomRratios = 0.9f;
                    mScaleCameraTv.setText("1.2X");
                } else if (FunctionSwitch.zoomRratios == 0.80f) {
                    FunctionSwitch.zoomRratios = 0.85f;
                    mScaleCameraTv.setText("1.3X");
                } else if (FunctionSwitch.zoomRratios == 0.75f) {
                    FunctionSwitch.zoomRratios = 0.80f;
                    mScaleCameraTv.setText("1.4X");
                } else if (FunctionSwitch.zoomRratios == 0.70f) {
                    FunctionSwitch.zoomRratios = 0.75f;
                    mScaleCameraTv.setText("1.5X");
                } else if (FunctionSwitch.zoomRratios == 0.65f) {
                    FunctionSwitch.zoomRratios = 0.70f;
                    mScaleCameraTv.setText("1.6X");
                } else if (FunctionSwitch.zoomRratios == 0.60f) {
                    FunctionSwitch.zoomRratios = 0.65f;
                    mScaleCameraTv.setText("1.7X");
                } else if (FunctionSwitch.zoomRratios == 0.55f) {
                    FunctionSwitch.zoomRratios = 0.60f;
                    mScaleCameraTv.setText("1.8X");
                } else if (FunctionSwitch.zoomRratios == 0.50f) {
                    FunctionSwitch.zoomRratios = 0.55f;
                    mScaleCameraTv.setText("1.9X");
                } else if (FunctionSwitch.zoomRratios == 0.475f) {
                    FunctionSwitch.zoomRratios = 0.5f;
                    mScaleCameraTv.setText("2.0X");
                } else if (FunctionSwitch.zoomRratios == 0.45f) {
                    FunctionSwitch.zoomRratios = 0.475f;
                    mScaleCameraTv.setText("2.1X");
                } else if (FunctionSwitch.zoomRratios == 0.425f) {
                    FunctionSwitch.zoomRratios = 0.45f;
                    mScaleCameraTv.setText("2.2X");
                } else if (FunctionSwitch.zoomRratios == 0.4f) {
                    FunctionSwitch.zoomRratios = 0.425f;
                    mScaleCameraTv.setText("2.3X");
                } else if (FunctionSwitch.zoomRratios == 0.375f) {
                    FunctionSwitch.zoomRratios = 0.4f;
                    mScaleCameraTv.setText("2.4X");
                } else if (FunctionSwitch.zoomRratios == 0.35f) {
                    FunctionSwitch.zoomRratios = 0.375f;
                    mScaleCameraTv.setText("2.5X");
                } else if (FunctionSwitch.zoomRratios == 0.325f) {
                    FunctionSwitch.zoomRratios = 0.35f;
                    mScaleCameraTv.setText("2.6X");
                } else if (FunctionSwitch.zoomRratios == 0.3f) {
                    FunctionSwitch.zoomRratios = 0.325f;
                    mScaleCameraTv.setText("2.7X");
                } else if (FunctionSwitch.zoomRratios == 0.275f) {
                    FunctionSwitch.zoomRratios = 0.3f;
                    mScaleCameraTv.setText("2.8X");
                } else if (FunctionSwitch.zoomRratios == 0.25f) {
                    FunctionSwitch.zoomRratios = 0.275f;
                    mScaleCameraTv.setText("2.9X");
                }

            }

            // Returning false tells the detector the event was not handled, so getScaleFactor
            // keeps measuring from the gesture's start instead of from each event.
            return false;
        }

        // Returning true is needed, or the detector ignores the rest of the gesture.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // 手势开始的时候回调
            return true;
        }

        // Putting the 1.0 sentinel back makes the next gesture take a fresh baseline.
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // 手势结束的时候回调
            // 重置变量
            lastScale = 1.0f;
        }
    };


}
