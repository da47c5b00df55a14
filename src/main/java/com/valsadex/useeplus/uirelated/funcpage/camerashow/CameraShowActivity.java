/*
 * Shows live frames from an external camera device and runs photo capture, video recording and
 * album access from on-screen buttons and hardware keys. Frames, key presses and capture results
 * come in as CameraManager observer callbacks and are posted as messages to mHandler, so views are
 * only updated from the handler's thread. The camera UI is an EndoscopeView inside mContainerView;
 * rotating the screen destroys it, builds a new one, and then fetches widget references and click
 * listeners again. A recording counts as running while timer is non-null: takeVideo starts one
 * when it is null and stops it otherwise, and a ReflashTimerTask posts the elapsed seconds once
 * per second. Storage permission is checked before a capture or album action started by a click or
 * key, and the action is resumed once the runtime permission result comes back.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valsadex.useeplus.WDApplication;
import com.valsadex.useeplus.logicrelated.camera.CameraConstant;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.camera.ICameraProgramme;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.view.BaseCameraView;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.view.EndoscopeView;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.useeplus.uirelated.otherabout.dialog.LoadingDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.xscope.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Observes several CameraManager event kinds and the app's background/foreground changes;
 * onDestroy removes the activity from five CameraManager event kinds and from the application
 * listener.
 */
public class CameraShowActivity extends AppCompatActivity implements View.OnClickListener, CameraEventObserver.OnAcceptBitmapListener,
        CameraEventObserver.OfflineListener, CameraEventObserver.OnTakePhotoOrRecoderListener,
        CameraEventObserver.OnKeyPhotoOrRecoderListener, CameraEventObserver.OnKeyZoomListener, WDApplication.BackgroundOrForegroundListener{
	/**
	 * Message codes read by mHandler's switch; they must all differ from one another and from
	 * GeneralDialog.CONFIRM_MESSAGE, because Java rejects duplicate case labels.
	 */
	public static final int REFLASH_IMAGE_SHOW = 100;
	public static final int REFLASH_DEVICE_INFO = 101;
	public static final int TAKE_PHOTO_VIDEO_END = 2;


	/**
	 * Pending action, one of the three *_MODEL codes below; it is written only when a storage
	 * permission request is launched and read when that request's result arrives.
	 */
	public static int CURRENT_SHOW_MODEL = 112;
	public static final int TAKE_PHOTO_MODEL = 112;
	public static final int TAKE_VIDEO_MODEL = 113;
	public static final int SHOW_ALBUM_MODEL = 114;

	/**
	 * Handled by running initListener again, which re-registers with CameraManager and the
	 * application and reattaches the click listeners.
	 */
	public static final int DELAY_SET_LISTENER = 132;
	public static final int TAKE_VIDEO_REFLASH_TIME = 1;
	private ImageView mBackBtn;
	private ImageView mCameraShow;
	protected ImageView mTakePhotoOrRecorder;
	private ImageView mAlbum;
	private ImageView mScreeBtn;
	private RelativeLayout mTakeVideoTimeRl;
	private TextView mTakeVideoTime;
	private View mTakeVideoTimeDot;
	protected ImageView mLastFile;

	private BaseCameraView mBaseCameraView;

	private Bitmap mBitmap;

	// 横竖屏
	private boolean currentIsLand = false;
	/**
	 * Sensor angle in degrees, compared against 0, 90, 180 and 270 in changeLandOrPortrait's
	 * sensor branch.
	 */
	private int mOrientation;
	private OrientationEventListener mOrientationListener;

	/**
	 * Non-null while the elapsed-time ticker runs; takeVideo, onDestroy and onBackground read that
	 * as a recording in progress.
	 */
	private Timer timer;

	/**
	 * Set when the 600-second limit stops recording; cleared by takeVideo and by the save callback
	 * that restarts recording.
	 */
	private boolean isAutoStop = false;



	/**
	 * Shared by the screen button and the shutter, so a click on either one within 300 ms of the
	 * last accepted click on either one is ignored.
	 */
	private long lastClickTime;//上一次点击的时间
	private long clickInterval = 300;

	public static final int RECODER_AUTO_END = 1002;

	private LoadingDialog loadingDialog;
	private Animation alphaAnimation;
	/**
	 * Request code for the settings page; it is set to 131 for storage, which matches the first
	 * branch of onActivityResult.
	 */
	private int currentGoSettingCode;


	private Bitmap mCurrentBitmap;

	private RelativeLayout mContainerView;

	private boolean mIsDealy = false;
	private SpUtils spUtils;

	/**
	 * Device-key callbacks post these so the capture runs on the handler's thread; the start and
	 * the end of a key recording both use KEY_DOWN_TO_VIDEO because takeVideo toggles.
	 */
	public final static int KEY_DOWN_TO_PHOTO= 250;
	public final static int KEY_DOWN_TO_VIDEO= 251;
	public final static int KEY_DOWN_TO_ZOOM= 252;
	private RelativeLayout mDoubleLensTakeVideo;
	private TextView mDoubleLensTakeVideoTime;
	private View mDoubleLensTakeVideoTimeDot;
	private ImageView mDoubleLensTakePhoto;
	private RelativeLayout mAlbumRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camerashow);
		SystemUtil.setTransparent(this);
		// Order matters: initView must find mContainerView before initData adds the camera view to
		// it, and initData must fill the widget fields before initListener attaches clicks to
		// them.
		initView();
		initData();
		initListener();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A recording still in progress is stopped before the observers are removed, since the
		// timer only exists while recording.
		if(timer!=null){
			CameraManager.getInstance().stopVideoRecoder(CameraShowActivity.this);
			timer.cancel();
			timer = null;
		}

		// Unregisters from every event kind so callbacks stop posting to mHandler once the
		// activity is gone.
		CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO,this);
		CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_BITMAP,this);
		CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_KEY_PHOTO_RECORDER,this);
		CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_KEY_ZOOM,this);
		CameraManager.getInstance().removeEventObserverListenser(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE,this);
		WDApplication.getInstance().removeBackgroundOrForegroundListener(this);

		if(mBaseCameraView!=null) mBaseCameraView.onDestory();
		// Resets the shared camera state (zoom ratio, rotation, gyroscope, mirror) so the next
		// screen starts from defaults.
		FunctionSwitch.zoomRratios = 1f;
		CameraManager.getInstance().clearRotating();
		CameraManager.getInstance().setGyroscopeSwitch(false);
		CameraManager.getInstance().mirrorSwitch(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(mBaseCameraView!=null) mBaseCameraView.onResume();
	}

	private void initView() {

		mContainerView= findViewById(R.id.app_content_view);

	}

	private void initData() {
		spUtils= new SpUtils(this);
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
		// The DELAY_HANDLE extra is optional; without extras mIsDealy stays false.
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null){
			mIsDealy=bundle.getBoolean(Constant.DELAY_HANDLE,false);
		}


		// The gyroscope is turned off first so a previous device's setting does not carry over,
		// then turned on only for the three device names below.
		CameraManager.getInstance().setGyroscopeSwitch(false);
		if("NTE100".equals(CameraManager.getInstance().getMfiDeviceName())){//陀螺仪
			CameraManager.getInstance().setGyroscopeSwitch(true);
		}else if("NTE100S".equals(CameraManager.getInstance().getMfiDeviceName())){
			CameraManager.getInstance().setGyroscopeSwitch(true);
		}else if("AKE39".equals(CameraManager.getInstance().getMfiDeviceName())){
			CameraManager.getInstance().setGyroscopeSwitch(true);
		}
		// Starts in portrait, since currentIsLand is still false here.
		showCameraView2Model(currentIsLand);
		setViewParameter();
	}

	private void setViewParameter() {
		// Must run after mBaseCameraView is replaced; otherwise the fields keep pointing at
		// widgets of the discarded view.
		CameraManager.getInstance().clearRotating();
		mBackBtn = mBaseCameraView.getmBackBtn();
		mCameraShow = mBaseCameraView.getmCameraShow();
		mTakePhotoOrRecorder = mBaseCameraView.getmTakePhotoOrRecorder();
		mAlbum = mBaseCameraView.getmAlbum();
		mLastFile = mBaseCameraView.getmLastFile();
		mScreeBtn = mBaseCameraView.getmScreeBtn();
		mTakeVideoTimeRl = mBaseCameraView.getmTakeVideoTimeRl();
		mTakeVideoTime = mBaseCameraView.getmTakeVideoTime();
		mTakeVideoTimeDot = mBaseCameraView.getmTakeVideoTimeDot();

	}

	private void initListener() {
		CameraManager.getInstance().setOnAcceptBitmapListener(this,false);
		CameraManager.getInstance().setOnOnKeyPhotoOrRecoderListener(this);
		CameraManager.getInstance().setOnOnKeyZoomListener(this);
		CameraManager.getInstance().setOnOfflineListener(this);
		WDApplication.getInstance().setBackgroundOrForegroundListener(this);
		setViewListener();

	}



	private void setViewListener() {
		setOnclickListener(mBackBtn);
		setOnclickListener(mTakePhotoOrRecorder);
		setOnclickListener(mLastFile);
		setOnclickListener(mScreeBtn);

	}

	/**
	 * Skips null views, so a widget the camera view does not provide simply gets no listener.
	 */
	public void setOnclickListener(View view){
		if (view != null){
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onAcceptBitmap(Bitmap bitmap) {
		// Runs for each frame; the bitmap goes through mHandler instead of being set here, and
		// frames that arrive while the activity is finishing are dropped.
		if(!isDestroyed() && !isFinishing()){

			Message message = Message.obtain();
			message.obj = bitmap;
			message.what = REFLASH_IMAGE_SHOW;
			mHandler.sendMessage(message);

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.camera_back_iv:
				finish();
				break;
			case  R.id.camera_screen_iv:
				// Example: clicks at 1000 ms and 1200 ms, where the second is dropped because 200
				// < 300; a click at 1400 ms is accepted because it is compared with 1000, giving
				// 400.
				if(System.currentTimeMillis() - lastClickTime < clickInterval){
					return;
				}else{
					lastClickTime = System.currentTimeMillis();
				}
				// Passing false toggles from the current configuration rather than from the sensor
				// angle.
				changeLandOrPortrait(false);
				break;
			case R.id.last_file_img:
				checkPermission(SHOW_ALBUM_MODEL);
				break;
			case R.id.take_photo_video:
				if(System.currentTimeMillis() - lastClickTime < clickInterval){
					return;
				}else{
					lastClickTime = System.currentTimeMillis();
				}
				// The shutter either takes a photo or toggles recording, depending on the camera
				// view's current mode.
				if(mBaseCameraView.isTakePhoto()){
					checkPermission(TAKE_PHOTO_MODEL);
				}else{
					checkPermission(TAKE_VIDEO_MODEL);
				}
				break;
		}
	}

	private void showCameraView2Model(boolean isLand) {

			mBaseCameraView = new EndoscopeView(this,mHandler,isLand);

		mContainerView.addView(mBaseCameraView);
	}


	public void changeLandOrPortrait(boolean currentIsLand) {
		// Sensor branch: 0 and 180 map to portrait, 90 to reverse landscape and 270 to landscape;
		// any other angle changes nothing.
		if (currentIsLand) {
			switch (mOrientation) {
				case 0:
				case 180:
					//强制竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					//非全屏
					changeScreen(false);
					sceenOrientation(false);
					break;
				case 90:
					//反向横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					//全屏
					changeScreen(true);
					sceenOrientation(true);
					break;
				case 270:
					//确定横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					//全屏
					changeScreen(true);
					sceenOrientation(true);
					break;
			}
		} else {
			// Example: in portrait, a tap requests landscape, goes fullscreen and rebuilds the
			// view as landscape; the next tap reverses each step.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				//全屏
				changeScreen(true);
				sceenOrientation(true);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				//非全屏
				changeScreen(false);
				sceenOrientation(false);
			}
		}
	}

	private void sceenOrientation(boolean currentIsLand) {

		if(mBaseCameraView!=null){
			// The old view is destroyed and removed before its replacement is added, so the
			// container holds a single camera view.
			mBaseCameraView.onDestory();

		}
		mContainerView.removeAllViews();
		mBaseCameraView = new EndoscopeView(this,mHandler,currentIsLand);
		mContainerView.addView(mBaseCameraView);
		Constant.CAMERASHOW_IS_HIDE = false;

		// After rebuilding, the fields and click listeners have to be bound again and the album
		// thumbnail reloaded, because the new view starts empty.
		setViewParameter();
		setViewListener();
		mBaseCameraView.onRefreshAlbum();
	}

	/**
	 * 全屏
	 * @param scrollHide: true,横屏，全屏, false,竖屏，非全屏
	 */
	private void changeScreen(boolean scrollHide) {

		if (scrollHide) {//有助于在全屏模式的情况下保持导航栏，状态栏和内容不移动
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar

		} else {

			// Restores the normal system UI and reapplies the transparent status bar that onCreate
			// set.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消设置的窗口
			getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
			SystemUtil.setTransparent(this);

		}
	}

	@Override
	public void onOfflineListener() {
		// Closes the screen once the device goes offline, unless it is already closing.
		if(!isFinishing() && !isDestroyed()){
			finish();
		}
	}

	@Override
	public void onKeyTakePhoto() {
			// Ignored until a camera view exists; otherwise the capture is deferred to mHandler.
			if(mBaseCameraView==null) return;
		mHandler.sendEmptyMessage(KEY_DOWN_TO_PHOTO);
	}

	@Override
	public void onKeyRecoderBegin() {
		if(mBaseCameraView==null) return;
			mHandler.sendEmptyMessage(KEY_DOWN_TO_VIDEO);
	}

	@Override
	public void onKeyRecoderEnd() {
		if(mBaseCameraView==null) return;
			mHandler.sendEmptyMessage(KEY_DOWN_TO_VIDEO);
	}



	/**
	 * With storage permission the action runs at once. Without it, once STORAGE_PERMISSION_TAG is
	 * set the user is sent to settings instead of being asked again; before that, the runtime
	 * request is made and the action resumes in onRequestPermissionsResult.
	 */
	private void checkPermission(int model) {
		if(PermissionInstans.getInstance().isHavaStoragePermission(this)){
			if(model == TAKE_PHOTO_MODEL){
				takePhoto();
			}else if(model == TAKE_VIDEO_MODEL){
				takeVideo();
			}else if(model == SHOW_ALBUM_MODEL){
				gotoAlbumList();
			}
		}else{
			if(new SpUtils(this).getBoolean("STORAGE_PERMISSION_TAG",false)){
				showGoSettingPermissionDialog(R.string.App_Permission_Title);//跳转设置页面开权限
			}else{
				// Static, so the pending action is still known when the result comes back under
				// REQUEST_STORAGE.
				CURRENT_SHOW_MODEL = model;
				PermissionInstans.getInstance().requestStoragePermission(this);
			}

		}
	}

	private void showGoSettingPermissionDialog(int descriptionId) {
		// Only this title sets the request code; any other id leaves currentGoSettingCode
		// unchanged.
		if(descriptionId == R.string.App_Permission_Title){
			currentGoSettingCode = 131;
		}
		// The dialog gets mHandler; its CONFIRM_MESSAGE opens the settings page.
		GeneralDialog generalDialog = new GeneralDialog(this,mHandler,descriptionId);
		generalDialog.show();
		generalDialog.setButtonText(R.string.App_Go_Setting,R.string.App_Button_Cancel);
	}

	/**
	 * Opens this app's system details page, and the result comes back to onActivityResult under
	 * currentGoSettingCode.
	 */
	private void goSettingPermission() {
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, currentGoSettingCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == PermissionInstans.REQUEST_STORAGE){
			if(PermissionInstans.getInstance().isHavaStoragePermission(this)){
				WDApplication.getInstance().createTempCacheDir();
				if(CURRENT_SHOW_MODEL == TAKE_PHOTO_MODEL){
					takePhoto();
				}else if(CURRENT_SHOW_MODEL == TAKE_VIDEO_MODEL){
					takeVideo();
				}else if(CURRENT_SHOW_MODEL == SHOW_ALBUM_MODEL){
					gotoAlbumList();
				}
			}else{
				// When no rationale is offered after a denial, the flag is stored so later
				// attempts go to settings instead of requesting again.
				if(!ActivityCompat.shouldShowRequestPermissionRationale(CameraShowActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					spUtils.putBoolean("STORAGE_PERMISSION_TAG", true);
				}
			}
		}else if(requestCode == PermissionInstans.REQUEST_CAMERA){
			// Camera permission branch: on a grant the camera view is told; on a denial without a
			// rationale, SYSTEM_CAMERA_PERMISSION_TAG is stored the same way.
			if(PermissionInstans.getInstance().isHavaSystemCameraPermission(this)){
				if(mBaseCameraView!=null)
				mBaseCameraView.getSystemCameraPermissionEnd();
			}else {
				boolean deviceTypeBoo= !ActivityCompat.shouldShowRequestPermissionRationale(CameraShowActivity.this, Manifest.permission.CAMERA);
				if(deviceTypeBoo) {
					spUtils.putBoolean("SYSTEM_CAMERA_PERMISSION_TAG", true);
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from settings gives RESULT_CANCELED. Permission is rechecked rather than
		// trusting the result, and the pending capture is not resumed.
		if(resultCode == RESULT_CANCELED && requestCode == 131){//回到应用后
			// On a grant the flag is cleared so a later denial asks again, and the temp cache
			// directory is created; on a denial the settings dialog is shown again.
			if(PermissionInstans.getInstance().isHavaStoragePermission(CameraShowActivity.this)){
				spUtils.putBoolean("STORAGE_PERMISSION_TAG", false);
				WDApplication.getInstance().createTempCacheDir();
			}else{
				showGoSettingPermissionDialog(R.string.App_Permission_Title);
			}

		}else if(resultCode == RESULT_CANCELED && requestCode == 132){//回到应用后
			// Camera permission return: on a grant the flag is cleared and the camera view is
			// told; a denial does nothing further.
			if(PermissionInstans.getInstance().isHavaSystemCameraPermission(CameraShowActivity.this)){
				spUtils.putBoolean("SYSTEM_CAMERA_PERMISSION_TAG", false);
				if(mBaseCameraView!=null)
				mBaseCameraView.getSystemCameraPermissionEnd();
			}

		}
	}

	private void takePhoto() {
		// The shutter stays disabled until TAKE_PHOTO_VIDEO_END re-enables it; the success toast
		// shows at once, and the frame last shown, mBitmap, is passed to the capture.
		mTakePhotoOrRecorder.setEnabled(false);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			UtilTools.showResultToastForPortrait(this,true);
		}else{
			UtilTools.showResultToastForLand(this,true);
		}

		CameraManager.getInstance().takePhoto(mBitmap, this);

	}

	private void gotoAlbumList() {
		MainFrameHandleInstance.getInstance().showAlbumListActivity(this,false);
	}

	private void takeVideo() {
		// A manual start or stop clears isAutoStop so the save callback reports the result instead
		// of restarting the recording.
		isAutoStop = false;
		if(timer==null){
			startRecoderUI();
			CameraManager.getInstance().startVideoRecoder();

		}else{
			// The loading dialog is created once and reused; it stays up until
			// TAKE_PHOTO_VIDEO_END dismisses it after the file is saved.
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			loadingDialog.show();
			CameraManager.getInstance().stopVideoRecoder(this);
		}
	}

	private void startRecoderUI(){
		// Back and album are disabled while recording, so the screen cannot be left mid-recording
		// through them.
		mBackBtn.setEnabled(false);
		if(mAlbum!=null)  mAlbum.setEnabled(false);
		if(mBaseCameraView!=null)
			mBaseCameraView.startRecoderUI();
		mTakeVideoTimeRl.setVisibility(View.VISIBLE);
		mTakeVideoTimeDot.startAnimation(alphaAnimation);
		timer = new Timer();
		// Ticks at once (delay 0) and then every 1000 ms; each tick posts the elapsed seconds,
		// starting at 0.
		timer.schedule(new ReflashTimerTask(), 0,1000);
		mBaseCameraView.setTakeVideoing(true);
	}

	private void stopRecoderUI() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		mBackBtn.setEnabled(true);
		if(mAlbum!=null) mAlbum.setEnabled(true);

		if(mBaseCameraView!=null)
			mBaseCameraView.stopRecoderUI();

		mTakeVideoTimeRl.setVisibility(View.GONE);
		mTakeVideoTimeDot.clearAnimation();
		// Posts 0 so the time label resets once recording ends.
		Message message = Message.obtain();
		message.obj = 0;
		message.what = TAKE_VIDEO_REFLASH_TIME;
		mHandler.sendMessage(message);
		mBaseCameraView.setTakeVideoing(false);
	}



	/**
	 * Created during construction, so it is bound to the main thread's looper; callbacks and the
	 * Timer thread hand all view work to it, and dispatchMessage is overridden so every message is
	 * handled here directly.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message message) {
			switch (message.what){
				case REFLASH_IMAGE_SHOW:
					// Kept in mBitmap so takePhoto captures the frame that was last shown.
					mBitmap = (Bitmap) message.obj;

					mCameraShow.setImageBitmap(mBitmap);
					if(mBaseCameraView!=null) mBaseCameraView.framReflash();
					break;
				case TAKE_PHOTO_VIDEO_END:
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					String filePath = (String) message.obj;
					// arg2 carries success as 0 and failure as 1, as set by
					// onTakePhotoOrRecoderListener.
					boolean takeResult = message.arg2==0;
					int takeType = message.arg1;

					// Re-enabled after photos and recordings alike.
					mTakePhotoOrRecorder.setEnabled(true);

					// arg1 carries takeType; only a recording tears down the recording UI here.
					if(takeType==ICameraProgramme.TAKE_RECORD){
						if (!isFinishing() && !isDestroyed()) {
							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
								UtilTools.showResultToastForPortrait(CameraShowActivity.this,takeResult);
							}else{
								UtilTools.showResultToastForLand(CameraShowActivity.this,takeResult);
							}
							if(takeType==ICameraProgramme.TAKE_RECORD){
								stopRecoderUI();
							}
							if(timer!=null){
								stopRecoderUI();
							}
						}
					}
					if(takeResult){
						// Only successful saves reach the camera view, with a flag that tells a
						// photo from a recording.
						if(mBaseCameraView!=null && !isFinishing() && !isDestroyed())
						mBaseCameraView.saveFileFinish(filePath, takeType == ICameraProgramme.TAKE_PHOTO);
					}
					break;
				case TAKE_VIDEO_REFLASH_TIME:


					// timeToStr takes milliseconds, so a count of 75 becomes 75000.
					int time = (int) message.obj;
					String timeStr = VideoUtils.timeToStr(time*1000);
					mTakeVideoTime.setText(timeStr);



					// recording is stopped automatically after 600 seconds and restarted once the file is saved
					if(time>=600){
						// The timer is cleared first so takeVideo and onBackground see no
						// recording while the stop completes.
						if(timer!=null){
							timer.cancel();
							timer=null;
						}
						// With this set, the save callback posts RECODER_AUTO_END instead of
						// TAKE_PHOTO_VIDEO_END.
						isAutoStop = true;
						CameraManager.getInstance().stopVideoRecoder(CameraShowActivity.this);
					}

					break;
				case GeneralDialog.CONFIRM_MESSAGE:
					goSettingPermission();
					break;
				// The recording UI was never torn down, so only the timer and label are reset; a
				// fresh ReflashTimerTask counts from 0 again.
				case RECODER_AUTO_END:
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					mTakeVideoTime.setText("00:00:00");
					timer = new Timer();
					timer.schedule(new ReflashTimerTask(), 0,1000);
					CameraManager.getInstance().startVideoRecoder();
					break;
				case DELAY_SET_LISTENER:
					initListener();
					break;
			case KEY_DOWN_TO_PHOTO:
				checkPermission(TAKE_PHOTO_MODEL);
				break;
			case KEY_DOWN_TO_VIDEO:
				checkPermission(TAKE_VIDEO_MODEL);
				break;
			case KEY_DOWN_TO_ZOOM:
				// obj carries a Boolean; only zoom-in keys act here.
				boolean isZoomInKey = (boolean) message.obj;
			if(mBaseCameraView!=null && isZoomInKey)
					mBaseCameraView.zoomDeviceKey();
				break;

			}
		}

	};



	/**
	 * 线程刷新
	 */
	private class ReflashTimerTask extends TimerTask {
		/**
		 * Each task has its own counter, so a new task restarts counting at 0; run executes on the
		 * Timer thread, which is why it posts to mHandler instead of touching views.
		 */
		private int mRecoderTime = 0;
		@Override
		public void run() {
			Message message = Message.obtain();
			message.obj = mRecoderTime;
			message.what = TAKE_VIDEO_REFLASH_TIME;
			mHandler.sendMessage(message);
			mRecoderTime++;
			if(mBaseCameraView!=null)
				mBaseCameraView.reflashTouchTimer();
		}
	}


	@Override
	public void onKeyZoom(boolean isZoomIn) {
		// Passes the key's zoom direction straight to the camera view.
		LogWD.writeMsg(this, 2, "onKeyZoom：");

		if(mBaseCameraView!=null)
			mBaseCameraView.changeRatios(isZoomIn);
	}

	@Override
	public void onKeyZoomSignal() {

		// A single-signal zoom key always zooms in.
		LogWD.writeMsg(this, 2, "onKeyZoomSignal：");
		if(mBaseCameraView!=null)
			mBaseCameraView.changeRatios(true);
	}

	@Override
	public void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int takeType) {
		// A successful save path is stored under SAVE_FILE_LAST_PATH for photos and recordings
		// alike; nothing is posted once the activity is finishing.
		if(!isDestroyed() && !isFinishing()){
			if(isSuccessful){
				spUtils.putString(Constant.SAVE_FILE_LAST_PATH, savePath);
			}
			// Auto-stop chain: after the 600-second stop, a successful recording save restarts
			// recording through RECODER_AUTO_END and skips TAKE_PHOTO_VIDEO_END, so the recording
			// UI stays up. A failed save falls through to the else branch, which ends the
			// recording UI.
			if(isSuccessful && takeType==ICameraProgramme.TAKE_RECORD && isAutoStop){
				isAutoStop=false;
				mHandler.sendEmptyMessage(RECODER_AUTO_END);
			}else{


				LogWD.writeMsg(this, 2, "isSuccessful： = " + isSuccessful + "   savePath： = " + savePath + "   takeType： = " + takeType);

				Message message = Message.obtain();
				message.what = TAKE_PHOTO_VIDEO_END;
				message.obj = savePath;
				message.arg1 = takeType;
				message.arg2 = isSuccessful?0:1;
				mHandler.sendMessage(message);
			}


		}
	}

	@Override
	public void onBackground() {
		// Going to the background stops a running recording; the save callback then ends the
		// recording UI through TAKE_PHOTO_VIDEO_END.
		if(timer!=null){
			CameraManager.getInstance().stopVideoRecoder(CameraShowActivity.this);
		}
	}

	/**
	 * This and the other empty callbacks below are required by the implemented interfaces and do
	 * nothing here.
	 */
	@Override
	public void onConnectErrorListener(int errorCode) {

	}

	@Override
	public void onConnectingListener() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onOnlineListener() {

	}

	@Override
	public void onUpdataDeviceListener() {

	}


}
