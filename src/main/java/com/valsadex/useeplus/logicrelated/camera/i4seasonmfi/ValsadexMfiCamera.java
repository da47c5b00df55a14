/*
 * Drives a USB OTG camera through OtgCameraApi. It finds an attached USB device, asks for
 * permission when needed, opens the camera on a worker thread, and turns native status and frame
 * callbacks into events for the CameraEventObserver. setStatus moves the online state and reads
 * firmware info. setData passes frames on only while the device is online and some bitmap listener
 * exists; acceptImageData then dispatches hardware key flags and applies zoom, round crop,
 * rotation, black-and-white and mirror before showBitmap hands the frame to the observer and,
 * while recording, to the encoder. Photos and videos go into one folder, and the newest path is
 * kept in FILE_SAVE_PATH for the media scanner client and observer reports.
 */
package com.valsadex.useeplus.logicrelated.camera.i4seasonmfi;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.useeplus.logicrelated.camera.CameraConstant;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.camera.ICameraProgramme;
import com.valsadex.useeplus.logicrelated.camera.bean.ResolutionInfo;
import com.valsadex.useeplus.logicrelated.encoder.RecodeInstans;
import com.valsadex.useeplus.logicrelated.encoder.RecordParams;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.jni.OTGCameraHandle.OtgFirmInfo;
import com.jni.OtgCameraApi;
import com.jni.OtgCameraInfo.OtgCameraPic;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class ValsadexMfiCamera implements ICameraProgramme {
	
	/**
	 * Static, so its value is shared by every instance; licenseCheck reports whatever it holds at
	 * call time.
	 */
	public static boolean LICENSE_CHECK_ISOK = false;
	/**
	 * Static and shared across instances. acceptOTGDeviceInfo fills it with the USB product name,
	 * a successful firmware read in setStatus replaces it, and going offline sets it to an empty
	 * string.
	 */
	private static String deviceModelName;
	
	private PendingIntent mPermissionIntent;
	public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";
	public static final String ACTION_OTG_PERMISSION = "com.application.action.USB_PERMISSION";
	private UsbManager mUsbManager;
	/**
	 * Created in setStatus when status 2 arrives with dtype 12, and kept even if the native read
	 * fails. It is set back to null when the camera goes offline. While it is null, the isSupport
	 * methods return false and changeLens returns -99.
	 */
	OtgFirmInfo otgFirmInfo;

	private Timer timer;
	private boolean isRuning;
	
	private boolean 	mDevViceoFirstClick=true;
	/**
	 * True from startSendRecoder until sendFinishRecoder. It gates feeding frames to the encoder
	 * and makes a second stop call a no-op.
	 */
	private boolean 	IS_RECODEER=false;
	/**
	 * Starts offline; setData drops every frame unless this equals DEVICE_ONLINE.
	 */
	private int 		mOnlineStatus = CameraConstant.DEVICE_OFFLINE;
	private CameraEventObserver mCameraEventObserver;
    private OtgCameraPic mOtgCameraPic;
	private Context 	mContext;
	/**
	 * Last processed frame passed to showBitmap. getReslution uses its size as the fallback output
	 * size.
	 */
	private Bitmap		mBitmap;
	private boolean 	mIsScamError=false;
	private float 		mLastAngle=0;
	private int 		ACCEPT_NUM=0;
	private String 		mVideoSavePath="";
	/**
	 * Path of the most recent photo or video. The save code and the recording callback write it;
	 * the scanner client and the observer reports read it.
	 */
	private String		FILE_SAVE_PATH="";
	/**
	 * Created lazily on the first successful save and reused; each connect call triggers one scan
	 * in the client below.
	 */
	private MediaScannerConnection mMs;
	private byte[] 		mRecoderData;
	/**
	 * Flipped on every acceptThreshold call, so only the 1st, 3rd, 5th and later odd calls reach
	 * the observer.
	 */
	private boolean 	mIsThreshold=true;

	/**
	 * On connect, the client scans the current FILE_SAVE_PATH, which is the file saved just before
	 * connect was called. It disconnects once that scan completes, so the next save can connect
	 * again.
	 */
	private MediaScannerConnection.MediaScannerConnectionClient connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {

		@Override
		public void onScanCompleted(String path, Uri uri) {			
			mMs.disconnect();
		}

		@Override
		public void onMediaScannerConnected() {			
			mMs.scanFile(FILE_SAVE_PATH, "");
		}
	};
	private boolean isShowCircel=false;
	private boolean mirrorSwitch=false;
	private boolean isPullOutLine=false;
	private boolean blackWhiteModel=false;
	/**
	 * Frame rotation in degrees; setRotating advances it in 90-degree steps and clearRotating
	 * resets it to 0.
	 */
	private int rotating=0;//图片开始旋转的角度
	
	/**
	 * Registered by registerOTGReceiver. A permission result may open the camera. A detach tears
	 * down the native module and goes offline, which also stops any recording.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 4,"BroadcastReceiver：监听到的广播action： " + action);		
			if (ACTION_USB_PERMISSION.equals(action)) {
					synchronized (this) {	
						requestPremissionHandler(context, intent);
					}
			}
			else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				OtgCameraApi.getInstance(). destoryUStorageDeviceModule();
				cameraOnlineOrOffline(CameraConstant.DEVICE_OFFLINE);
			} 
		}
	};
	
	
	/**
	 * Stores the observer and an empty OtgCameraPic. No USB work happens until isHasOtgDevice or
	 * initProgrammeSdk is called.
	 */
	public ValsadexMfiCamera(CameraEventObserver cameraEventObserver) {
		this.mCameraEventObserver = cameraEventObserver;
		mOtgCameraPic = new OtgCameraPic();
		Thread thread = new Thread(()->{
			while (true)
			{
				SystemClock.sleep(1);
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start(); 
	}
	
	/**
	 * Stores the context and builds the permission PendingIntent for this package. FLAG_MUTABLE
	 * lets the system add the device and grant extras that requestPremissionHandler reads. Returns
	 * true whenever any USB device is attached, even if permission is still pending; the camera
	 * then opens later and asynchronously.
	 */
	public boolean isHasOtgDevice(Context context) {
		this.mContext = context;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);	
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		if(mUsbManager==null) return false;
		UsbDevice device=acceptOTGDeviceInfo(mUsbManager);
		if(device!=null)
			initDeviceSDK(context, device);
		return device!=null;
	}

	/**
	 * Returns the first device in the manager's map, whatever its type, and records its product
	 * name. Which device counts as first follows the map's iteration order. Returns null when no
	 * device is attached.
	 */
	public  static UsbDevice acceptOTGDeviceInfo(UsbManager mUsbManager) {
		final Map<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		final Iterator<UsbDevice> list = deviceList.values().iterator();
		while (list.hasNext()) {
			final UsbDevice device = list.next();						
			deviceModelName = device.getProductName();
			return device;
		}		
		return null;
	}
	/**
	 * With permission already held, the camera opens at once. Otherwise the answer arrives later
	 * as an ACTION_USB_PERMISSION broadcast, which requestPremissionHandler handles.
	 */
	private void initDeviceSDK(Context context, UsbDevice UsbOTG) {
		if(mUsbManager.hasPermission(UsbOTG)){
			LogWD.writeMsg(this, 1,"initDeviceSDK：OTGDeviceHandle发现OTG设备授权成功！");				
			openOtgCamera(context, UsbOTG);
		}else{
			LogWD.writeMsg(this, 1,"tryAttcheOTGDeviceHandle：OTG没有权限，请求授权！");
			mUsbManager.requestPermission(UsbOTG, mPermissionIntent);
		}
	}
	/**
	 * Each call starts a new thread for the native open. The result code is only logged; the
	 * online state changes instead through setStatus calls.
	 */
	private void openOtgCamera(Context context, UsbDevice UsbOTG) {
		LogWD.writeMsg(this, 4,"opencamrea()");		
		new Thread(new Runnable() {	
			@Override
			public void run() {
				int i= OtgCameraApi.getInstance().openOtgCamera(context, UsbOTG);
				LogWD.writeMsg(this, 4,"opencamrea() code: " + i);	
			}
		}).start();
	}
	private void acceptImageData(OtgCameraPic otgCameraPic, Bitmap bitmap) {
		// A null bitmap is dropped before any state changes, so key flags carried with that frame
		// are ignored too.
		if(bitmap==null) {
			LogWD.writeMsg(this, 2,"数据可能会不对");	
			return;
		}
		
		this.mOtgCameraPic = otgCameraPic;
		// ACCEPT_NUM counts accepted frames; mOtgCameraPic keeps the latest per-frame info.
		ACCEPT_NUM++;
		physicalKeysHandler(otgCameraPic.picbutton, otgCameraPic.zoom, otgCameraPic.zoomdown, otgCameraPic.zoomup);
		// The raw size is recorded before zoom or crop; getReslution derives the saved photo and
		// video size from these values.
		Constant.BITMAP_WIDTH=bitmap.getWidth();
		Constant.BITMAP_HEIGHT=bitmap.getHeight();
		bitmap=ImgUtil.cuttingZoom(bitmap, FunctionSwitch.zoomRratios);
		// In circular mode a non-square frame is cropped square and rotated by the sensor angle
		// plus 180 when hasg is 1, then masked round. The device-name branch below does the same
		// crop and mask without rotating.
		if(isShowCircel){
			if(bitmap.getWidth()!=bitmap.getHeight())
				bitmap=ImgUtil.cropBitmap(bitmap);
			if(otgCameraPic.hasg==1){
				bitmap=ImgUtil.rotateBitmap2(bitmap, otgCameraPic.angle+180);
			}
			bitmap=ImgUtil.toRoundBitmapMask(bitmap, false);
		}else if("NTE100S".equals(CameraManager.getInstance().getMfiDeviceName())){
			if(bitmap.getWidth()!=bitmap.getHeight())
				bitmap=ImgUtil.cropBitmap(bitmap);
			bitmap=ImgUtil.toRoundBitmapMask(bitmap, false);
		}
		
		// Any positive value rotates, including 360, which setRotating can leave in place.
		if(rotating>0){
			bitmap=ImgUtil.rotateBitmapn(bitmap,rotating);
		}
		
		if(isBlackWhiteModel()){
			bitmap=ImgUtil.handleImageEffect(bitmap, false, 0, true, 0, false, 0);
		}
		
		if(mirrorSwitch){
			Log.d("liusheng", "aaaaa"+mirrorSwitch);
			bitmap=ImgUtil.rotateBitmap3(bitmap,true,false);
		}
		showBitmap(bitmap);
	}

	/**
	 * 处理所有物理按键
	 * @param picButton
	 * @param zoom
	 * @param zoomDown
	 * @param zoomUp
	 */
	private void physicalKeysHandler(int picButton, int zoom, int zoomDown, int zoomUp) {		
		// Each flag is checked on its own, so one frame can raise several key events.
		if(picButton == 1){
			LogWD.writeMsg(this, 2,"物理拍摄按键");			
			acceptKeyPressStatus(CameraConstant.KEY_TYPE_TAKEPHOTO);		//处理拍照								
		} 
		if( picButton == 2){
			LogWD.writeMsg(this, 2,"物理录制按键 开始");			
			acceptKeyPressStatus(CameraConstant.KEY_TYPE_RECODE_BEGIN);//开始录像
		}
		if( zoom == 1 ){
			LogWD.writeMsg(this, 2,"物理 放大 单键");			
			acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_SINGAL);//放大
		}
		if( zoomDown == 1 ){
			LogWD.writeMsg(this, 2,"物理 缩小 按键");			
			acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_SMALL);//缩小
		}
		if( zoomUp == 1 ){
			LogWD.writeMsg(this, 2,"物理 放大 按键");			
			acceptKeyPressStatus(CameraConstant.KEY_TYPE_ZOOM_MAGNIFY);//放大
		}
	}
	
	@Override
	public void initProgrammeSdk(Context mContext) {
		this.mContext =  mContext;
		registerOTGReceiver(mContext);
	}
	@Override
	public void disconnectDev() {
		OtgCameraApi.getInstance().destoryUStorageDeviceModule();
	}
	@Override
	public void cameraOnlineOrOffline(int onlineStatus) {
		mOnlineStatus = onlineStatus;
		// Going offline (as on detach) stops any recording and clears firmware info and the model
		// name.
		if(mOnlineStatus == CameraConstant.DEVICE_OFFLINE){
			stopVideoRecoder();
			otgFirmInfo=null;
			deviceModelName = "";
		}		
		// VALSADEX_PROGRAMME_MFI is passed as the source code on every observer call from this class.
		mCameraEventObserver.cameraOnlineOrOffline(onlineStatus,CameraConstant.VALSADEX_PROGRAMME_MFI);	
	}

	@Override
	public void licenseCheck() {
		mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(LICENSE_CHECK_ISOK, 1);
	}

	@Override
	public void showBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// The frame goes to the encoder before the observer, and only while IS_RECODEER is true.
		videoRecorder(bitmap);
		mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap, CameraConstant.VALSADEX_PROGRAMME_MFI);
	}
	@Override
	public void acceptKeyPressStatus(int i) {
		LogWD.writeMsg(this, 2,"acceptKeyPressStatus keyType: "+i);
		mCameraEventObserver.sendAllEventKeyPressStatus2ResolutionObserver(i, CameraConstant.VALSADEX_PROGRAMME_MFI);
	}

	@Override
	public void acceptThreshold(int threshold) {
		LogWD.writeMsg(this, 2,"sendAllEventResponse2ThresoldObserver threshold: "+threshold);
		// Only every second threshold value is forwarded, per the mIsThreshold toggle.
		if(mIsThreshold)
		mCameraEventObserver.sendAllEventResponse2ThresoldObserver(threshold, CameraConstant.VALSADEX_PROGRAMME_MFI);
		mIsThreshold=!mIsThreshold;
	}

	@Override
	public void acceptFwInfo() {
		new Thread(){
			@Override
			public void run() {
			}
		}.start();
	}

	@Override
	public void sendLowerBattery(int i) {
		
	}

	@Override
	public void sendBatteryAndChargingStatus(int batteryLevel, float chargingVoltage, int deviceBatteryCharger) {
	
	}
	@Override
	public void resetConnect2DevChange() {
	
	}

	@Override
	public void gyroscopeChangeAngle(float x, float y) {
	}

	@Override
	public void resolutionSet(ResolutionInfo info) {
		
	}

	@Override
	public void acceptResolutionList() {
		
	}

	@Override
	public void acceptCurrentResolution() {
		
	}

	@Override
	public void takePhoto(final Bitmap mBitmap) {
		LogWD.writeMsg(this, 0x10,"take photo");
		UtilTools.playTakePhotoAudio(mContext);
		new Thread(){
			@Override
			public void run() {				
				boolean isOk=false;
				if(mBitmap!=null){
					isOk=isSavePhotoSuccful(mBitmap);
				}
				mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isOk, FILE_SAVE_PATH, TAKE_PHOTO);
			}
		}.start();
	}

	/**
	 * Scales the bitmap to the getReslution size when it differs. For example, a raw 640x480 frame
	 * that is not circular and not rotated is scaled to 1280x960. The name is a timestamp with
	 * colons replaced, plus the circular suffix when isCircel holds. Any exception is caught and
	 * yields false.
	 */
	private boolean isSavePhotoSuccful(Bitmap mBitmap) {
		boolean isOK=false;
		try {
			getReslution();
			if(!(mBitmap.getWidth()==changeWidth&&mBitmap.getHeight()==changeHeight)){	
				mBitmap = ImgUtil.zoomBitmapNoRecyled(mBitmap, changeWidth,changeHeight);
			}			
			String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
			String rounder = isCircel() ? time + Constant.SAVE_IS_CIRCULAR :time;// 判断是否是圆形拍照
			String savePhotoPath=AppPathInfo.getSaveCameraDataPath2AndroidO();
			String fileName = "Photo_" + rounder + Constant.SAVE_PHOTO_SUFFIX;
			if(!new File(savePhotoPath).exists())//如果文件夹不存在则创建
				UtilTools.createFolderInSdcard(savePhotoPath);				
			// FILE_SAVE_PATH is assigned inside the argument list, so it points at the new file
			// even when the write fails.
			isOK = FileUtil.bytesToImageBitmap(mBitmap, FILE_SAVE_PATH = savePhotoPath + File.separator + fileName);	
			// The scan starts only after a successful write, so a failed file is never added to
			// the media library.
			if(isOK){//保存成功后扫描文件，加入媒体库
				if(mMs==null)
					mMs=new MediaScannerConnection(mContext, connectionClient);
				mMs.connect();				
			}
			LogWD.writeMsg(this, 0x10,"take photo save: " +isOK);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return isOK;
	}
	
	private boolean takePhoto2LowerVersion(String formattedTime, Bitmap mBitmap) {
		String savePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_"+formattedTime +Constant.SAVE_PHOTO_SUFFIX;
		LogWD.writeMsg(this, 0x10,"take photo savePath: " +savePath);
		LogWD.writeMsg(this, 0x10,"take photo creat savePath: " +UtilTools.createFileInfSdcard(savePath));
		boolean isSaveBitmapResult = FileUtil.bytesToImageBitmap(mBitmap, savePath);
		if (isSaveBitmapResult) {
			FILE_SAVE_PATH=savePath;
			OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePath);
		}
		return isSaveBitmapResult;
	}
	
	private boolean takePhoto2HightVersion(String formattedTime, Bitmap mBitmap) {
		boolean isSaveBitmapResult = FileUtil.saveBitmap(mContext,mBitmap, "Photo_"+formattedTime);
		if (isSaveBitmapResult) {
			String localUrl=FILE_SAVE_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Photo_"+formattedTime +Constant.SAVE_PHOTO_SUFFIX;
			OperateLocalMedia.getInstance().updateMediaSqlite(mContext, localUrl);
		}		
		return isSaveBitmapResult;
	}
	


	@Override
	public void startVideoRecoder() {
		startSendRecoder();
	}

	@Override
	public void stopVideoRecoder() {
		sendFinishRecoder();
	}
	
	/**
	 * The video name carries no suffix here; the final URL comes back through recoderEnd. The
	 * output size is taken from getReslution at start time and stays fixed for the whole
	 * recording.
	 */
	private void startSendRecoder() {
		String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
		String rounder = isCircel() ? time + Constant.SAVE_IS_CIRCULAR :time;// 判断是否是圆形拍照
		String savePhotoPath=AppPathInfo.getSaveCameraDataPath2AndroidO();
		String fileName = "Video_" + rounder;
		if(!new File(savePhotoPath).exists())//如果文件夹不存在则创建
			UtilTools.createFolderInSdcard(savePhotoPath);	
		FILE_SAVE_PATH = savePhotoPath + File.separator + fileName;
		mVideoSavePath = FILE_SAVE_PATH;
		getReslution();
		
		RecordParams params = new  RecordParams();
		params.setRecordPath(mVideoSavePath);
		params.setRecordDuration(0);//设置无限时长，不能设置小于0的时间
		params.setVoiceClose(true);//设置不用录制声音
		RecodeInstans.getInstance().startRecording(params, changeWidth, changeHeight, 20, new RecodeInstans.RecodeEndInterface() {
			
			@Override
			public void recoderEnd(String videoUrl) {//stopRecording();调用后这里会执行
				// The encoder's final URL replaces the path. An invalid file is deleted and
				// reported as a failure with an empty path; a valid one is scanned and reported
				// with its path.
				FILE_SAVE_PATH = videoUrl;
				boolean isOK=FileUtil.checkVideoFile(videoUrl);
				if(!isOK){
					//录像失败
					File file=new File(videoUrl);
					file.delete();
					mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(false, "", TAKE_RECORD);
					return;
				}
				if(mMs==null)
				mMs=new MediaScannerConnection(mContext, connectionClient);
				mMs.connect();	
				mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(true, FILE_SAVE_PATH, TAKE_RECORD);
			}
			
			@Override
			public void initMediaCodecFaild(int type, int Width, int Height, int fetch) {
			}
		});
		// The flag is set only after startRecording returns, so showBitmap feeds frames to the
		// encoder only from that point on.
		IS_RECODEER=true;
		LogWD.writeMsg(this, 0x10,"startAviVideoRecord: ");
	}

	private void videoRecorder(Bitmap bitmap) {
		if(IS_RECODEER){
			RecodeInstans.getInstance().setFram(bitmap);
		}	
	}
	
	/**
	 * Clearing the flag before stopRecording means no further setFram calls follow, and a repeated
	 * stop call does nothing.
	 */
	private void sendFinishRecoder() {
		if(IS_RECODEER){
			IS_RECODEER=false;
			RecodeInstans.getInstance().stopRecording();
		}
	}

	@Override
	public void sendLongTimePrompt(boolean isShowPrompt) {
		mCameraEventObserver.sendAllEventResponse2LongTimeObserver(isShowPrompt);
	}
	
	@Override
	public void setStatus(int dtype, int status) {
		LogWD.writeMsg(this, 2,"ValsadexMfiCamera  dtype: " + dtype + "   status: "+status);
		// Status 1 maps to DEVICE_CONNECT and status 2 to DEVICE_ONLINE; any other status is
		// ignored. Firmware info is read only for dtype 12, and the model name changes only when
		// that read returns 0.
		if (status == 1) {
			cameraOnlineOrOffline(CameraConstant.DEVICE_CONNECT);
			return;
		}
		if (status == 2) {		
			cameraOnlineOrOffline(CameraConstant.DEVICE_ONLINE);			
			// 获取固件信息
			if (dtype == 12) {
				// A fresh object replaces any earlier one, and the native call fills it in place.
				// It is kept even when code is not 0, so the capability checks still read its
				// fields.
				otgFirmInfo = new OtgFirmInfo();
				int code = OtgCameraApi.getInstance().gOtgCameraLibUSB.nativeOtgCameraGetFirmInfo(otgFirmInfo);
				LogWD.writeMsg(this, 2,"ValsadexMfiCamera  getfirminfo  code: " +code);
				if (code == 0) {
					deviceModelName = otgFirmInfo.getproduct();
					LogWD.writeMsg(this, 2,"otgFirmInfo.getproduct(): " +otgFirmInfo.getproduct());
				}
			}
			return;
		}
	}
	

	@Override
	public void setData(int dataType, OtgCameraPic otgCameraPic, Bitmap bitmap) {
		// Exceptions are logged, not rethrown, so one failing frame does not stop later frames
		// from being processed.
		try {
			//判断设备是否在线
			if(mOnlineStatus == CameraConstant.DEVICE_ONLINE) {				
				//查看是否有数据监听
				if (mCameraEventObserver.getOnAcceptBitmapListenerList().size()>0) {
					acceptImageData(otgCameraPic, bitmap);			
				}
			}
		} catch (Exception e) {
			LogWD.writeMsg(this, 2,  e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/***********************************  外界调用接口  ********************************************/
	@Override
	public void setGyroscopeSwitch(boolean isShowCircel) {
		this.isShowCircel=isShowCircel;
	}

	public boolean isShowCircel() {
		return isShowCircel;
	}
	/**
	 * Differs from isShowCircel in also counting a specific device name from CameraManager. It
	 * decides both the file name suffix and the square output size.
	 */
	public boolean isCircel() {	
		return isShowCircel || "NTE100S".equals(CameraManager.getInstance().getMfiDeviceName());
	}
	/**
	 * Sets the field directly, bypassing cameraOnlineOrOffline, so the observer is not told and no
	 * recording is stopped.
	 */
	public void setmOnlineStatus(int status) {
		mOnlineStatus=status;
	}

	public void mirrorSwitch(boolean mirrorSwitch) {
		this.mirrorSwitch =mirrorSwitch;
	}

	public boolean isMirrorSwitch(){
		return mirrorSwitch;
	}

	public boolean isPullOutLine(){
		return isPullOutLine;
	}

	public void setPullOutLine(boolean isPullOutLine){
		this.isPullOutLine=isPullOutLine;
	}

	public boolean isBlackWhiteModel() {
		return blackWhiteModel;
	}

	public void setBlackWhiteModel(boolean blackWhiteModel) {
		this.blackWhiteModel = blackWhiteModel;
	}

	/**
	 * Successive calls give 90, 180, 270, 360, then 90 again, because 360 is reset to 0 before
	 * adding. At 360, getReslution does not swap width and height.
	 */
	public void setRotating(){
		if(rotating==360)
			rotating=0;
		this.rotating+=90;
	}

	public int getRotating(){
		return rotating;
	}

	public void clearRotating(){
		rotating=0;
	}

	public int getmOnlineStatus(){
		LogWD.writeMsg(this, 0x08,"getmOnlineStatus： " +mOnlineStatus);
		return mOnlineStatus;
	}

	/*************************************************************************************************/

	private void registerOTGReceiver(Context context) {
		// onReceive acts only on ACTION_USB_PERMISSION and device detach; any other matching
		// action is only logged.
		final IntentFilter filter = new IntentFilter(ACTION_OTG_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(ACTION_USB_PERMISSION);
		//Android 8.0以上版本注册广播时指定导出标志，添加RECEIVER_NOT_EXPORTED
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mUsbReceiver, filter);
		}
	}
	private void requestPremissionHandler(Context context, Intent intent) {
		UsbDevice mUsbOTG = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		// Opens only when permission was granted, the manager from isHasOtgDevice exists, the
		// device extra is present, and hasPermission confirms the grant.
		if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
			if (mUsbManager != null && mUsbOTG != null && mUsbManager.hasPermission(mUsbOTG)) {
				openOtgCamera(context, mUsbOTG);									
			}				
		} else {
			LogWD.writeMsg(this, 1,"requestPremissionHandler：OTG授权失败！，device" + mUsbOTG);
		}
	}
	
	/**
	 * Output size written by getReslution and read by photo scaling and by recorder start.
	 */
	int changeWidth;
	int changeHeight;
	/**
	 * Below 1280 px wide the raw aspect ratio, rounded to one decimal, picks a fixed output size.
	 * For example, 1920/1080 = 1.777 rounds to 1.8, giving 1920x1080 (1080x1080 when circular),
	 * and 640/480 = 1.333 rounds to 1.3, giving 1280x960. Any other ratio takes the size of the
	 * last shown bitmap, so at least one frame must have been shown first. Wider frames keep their
	 * raw size, or a square of the shorter side when circular. Only a rotation of 90 or 270 swaps
	 * width and height.
	 */
	private void getReslution() {
		if(Constant.BITMAP_WIDTH>1280){
			changeWidth=(Constant.BITMAP_WIDTH);
			changeHeight=(Constant.BITMAP_HEIGHT);
			if(rotating==90||rotating==270)
			{
				changeWidth=(Constant.BITMAP_HEIGHT);
				changeHeight=(Constant.BITMAP_WIDTH);
			}
			if(isCircel())
				changeWidth=changeHeight=Math.min(Constant.BITMAP_WIDTH, Constant.BITMAP_HEIGHT);
			return;
		}else{//只处理拍摄分辨最小的比例
			LogWD.writeMsg(this, 1,"Constant.BITMAP_WIDTH: "+Constant.BITMAP_WIDTH +"   Constant.BITMAP_HEIGHT: "+Constant.BITMAP_HEIGHT);
			// A raw 1280x720 frame is not wider than 1280, so it lands here: 1.777 rounds to 1.8
			// and the output becomes 1920x1080. A zero height gives an infinite or NaN ratio,
			// which matches neither case and falls through to the last-frame size.
			float value=Constant.BITMAP_WIDTH/(float)Constant.BITMAP_HEIGHT;
			LogWD.writeMsg(this, 1,"value: "+value );
			float v1=Math.round(value*10.0f) / 10.0f;
			LogWD.writeMsg(this, 1,"v1: "+v1 );
			if(v1==1.8f){
				if(isCircel()){
					changeWidth=(1080);
					changeHeight=(1080);
				}else{
					if(rotating==90||rotating==270)
					{
						changeWidth=(1080);
						changeHeight=(1920);
					}else{
						changeWidth=(1920);
						changeHeight=(1080);
					}
				}
			}else if(v1==1.3f){
				if(isCircel()){
					changeWidth=(960);
					changeHeight=(960);
				}else{
					if(rotating==90||rotating==270)
					{
						changeWidth=(960);
						changeHeight=(1280);
					}else{
						changeWidth=(1280);
						changeHeight=(960);
					}
				}
			}else {
				changeWidth=mBitmap.getWidth();
				changeHeight=mBitmap.getHeight();
			}
		}
		
		LogWD.writeMsg(this, 1,"getReslution: " +changeWidth+"---"+changeHeight);
	}

	/**
	 * Both capability checks depend on firmware info read in setStatus and return false until that
	 * has happened.
	 */
	public boolean isSupportGSensor() {
		if(otgFirmInfo!=null)
			return otgFirmInfo.suportCheck(otgFirmInfo.VSCAP_GSENSOR);
		return false;
	}
	public boolean isSupportChangeLens() {
		if(otgFirmInfo!=null)
			return otgFirmInfo.suportCheck(otgFirmInfo.VSCAP_MULTI_CAM);
		return false;
	}

	public String getDeviceModelName() {
		return deviceModelName;
	}

	/**
	 * Returns -99 when there is no firmware info, the camera count is not 2, or the current index
	 * is neither 0 nor 1. With two lenses it switches to the other one at RES_1280X720 and returns
	 * changeCamera's code. On success it re-reads firmware info, so getcamcur then reports the new
	 * lens.
	 */
	public int changeLens() {
		int code = -99;
		if (otgFirmInfo != null) {
			LogWD.writeMsg(this, 2,"摄像头数目: " + otgFirmInfo.getcamnum() + "  当前摄像头： " + otgFirmInfo.getcamcur() + "  当前摄像头的分辨率: " + otgFirmInfo.getrescur());
			byte[] reslist = otgFirmInfo.getreslist();
			for (int item : reslist){
				LogWD.writeMsg(this, 2,"分辨率列表: " +item);
			}			
			LogWD.writeMsg(this, 2,"otgFirmInfo.getcamnum():" +otgFirmInfo.getcamnum());
			if (otgFirmInfo.getcamnum() == 2) {	
				LogWD.writeMsg(this, 2,"otgFirmInfo.getcamcur():" +otgFirmInfo.getcamcur());
				if (otgFirmInfo.getcamcur() == 0) {
					code = OtgCameraApi.getInstance().changeCamera(1, otgFirmInfo.RES_1280X720);
				} else if (otgFirmInfo.getcamcur() == 1) {
					code = OtgCameraApi.getInstance().changeCamera(0, otgFirmInfo.RES_1280X720);
				}
				LogWD.writeMsg(this, 2,"changeCamera");				
				if (code == 0) {
					int aa = OtgCameraApi.getInstance().gOtgCameraLibUSB.nativeOtgCameraGetFirmInfo(otgFirmInfo);
					LogWD.writeMsg(this, 2,"切换成功 更新信息: " +aa);			
				}
			}
			LogWD.writeMsg(this, 2,"changeLens End ");
		}
		return code;

	}

	@Override
	public void releaseCamera() {
	}

}
