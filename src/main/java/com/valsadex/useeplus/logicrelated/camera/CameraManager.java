/*
 * Routes camera work between the UI and one camera scheme, ValsadexMfiCamera, through a single
 * shared CameraManager. Raw frames and status from the OTG callback go to the scheme. The scheme
 * reports back through a CameraEventObserver built around mHandler, whose messages 101 to 105
 * update the static mProgrammeType, DEFALT_STATUS and mWifiCameraFirmInfo and fan events out to
 * listeners held per EVENT_ key. Callers register listeners before triggering actions such as
 * takePhoto or stopVideoRecoder. Device methods act only after an online message with status 33
 * has set mProgrammeType.
 */
package com.valsadex.useeplus.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valsadex.useeplus.logicrelated.camera.bean.CameraFirmInfo;
import com.valsadex.useeplus.logicrelated.camera.i4seasonmfi.ValsadexMfiCamera;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.jni.CallBack.OtgCallBack;
import com.jni.OtgCameraInfo.OtgCameraPic;

/**
 * Singleton facade over the camera scheme. Every device call is forwarded only while
 * mProgrammeType is VALSADEX_PROGRAMME_MFI. In any other state each method returns a fixed
 * default (false, 0, -99, "" or DEFALT_STATUS) or does nothing.
 */
public class CameraManager implements OtgCallBack.DeviceStatusInterface {
    private ICameraProgramme mValsadexMfi; //usee
    /**
     * Static, so it is shared across instances. 0 means no scheme is active, set on offline or on
     * a drop of the current scheme. VALSADEX_PROGRAMME_MFI is the only value the dispatch methods
     * act on.
     */
    public static int mProgrammeType;
    /**
     * Built with mHandler and handed to the scheme; it holds listeners by EVENT_ key and delivers
     * the offline, device update, license and bitmap notifications this class triggers.
     */
    private CameraEventObserver mCameraEventObserver;

    /**
     * Online status that getDeviceOnlineStatus reports when no MFI scheme is active. It starts at
     * 31, the offline code used by online2LicenseChenck; message 104 overwrites it with an error
     * code, and going offline or dropping the current scheme restores 31.
     */
    private int DEFALT_STATUS = 31;

    /**
     * Set from message 103 and cleared to null on offline or on a drop of the current scheme, so
     * getmAoaDeviceFirmInfo may return null.
     */
    public CameraFirmInfo mWifiCameraFirmInfo; //WiFi连接的相机的固件信息

    /**
     * Returns the holder's instance, which is created once, when CameraManagerWDHolder is first
     * initialized; JVM class initialization keeps that creation to a single run even across
     * threads.
     */
    public static CameraManager getInstance() {
        return CameraManagerWDHolder.cameraManager;
    }

    public CameraManager() {
        // mHandler is already set here even though it is declared further down, because instance
        // field initializers run before the constructor body.
        mCameraEventObserver = new CameraEventObserver(mHandler);
        // Always a ValsadexMfiCamera, so the dispatch methods below can cast mValsadexMfi without
        // a check.
        mValsadexMfi = new ValsadexMfiCamera(mCameraEventObserver);

        // Registers this instance as the OTG callback target. Data and status from it are passed
        // straight to mValsadexMfi.
        OtgCallBack.getInstance().setDeviceStatusInterface(this);
    }

    public void initProgrammeSdk(Context context){
        LogWD.writeMsg(this, 8, "initProgrammeSdk ");
        if (mValsadexMfi != null) {
            mValsadexMfi.initProgrammeSdk(context);
        }

    }

    public void resetConnect2DevChange(){
        LogWD.writeMsg(this, 8, "resetConnect2DevChange ");
    }

    public void disconnectDev(){
        LogWD.writeMsg(this, 8, "resetConnect2DevChange ");
    }

    /**
     * Unlike the dispatch methods, this does not look at mProgrammeType, so it can probe for an
     * OTG device before any online message has arrived.
     */
    public void checkOtgCamera(Context context){
        if (mValsadexMfi != null) {
            ((ValsadexMfiCamera)mValsadexMfi).isHasOtgDevice(context);
        }
    }

    public void destoryCamera(){
        // With no active VALSADEX_PROGRAMME_MFI scheme nothing is disconnected.
        if (mProgrammeType == CameraConstant.VALSADEX_PROGRAMME_MFI){
            mValsadexMfi.disconnectDev();
        }
    }

    @Override
    public void getData(int flag, OtgCameraPic otgCameraPic, Bitmap bitmap) {
        // Frames are forwarded whenever the scheme exists, without checking mProgrammeType.
        if (mValsadexMfi != null) {
            mValsadexMfi.setData(flag, otgCameraPic, bitmap);
        }
    }

    @Override
    public void getStatus(int status, int length) {
        if (mValsadexMfi != null) {
            mValsadexMfi.setStatus(status, length);
        }
    }

    public CameraFirmInfo getmAoaDeviceFirmInfo() {
        return mWifiCameraFirmInfo;
    }

    /**
     * WiFi连接的相机是否在线
     */
    public int getDeviceOnlineStatus() {
        LogWD.writeMsg(this, 8, "getDeviceOnlineStatus mProgrammeType： " + mProgrammeType);
        // Example: after message 104 has carried an error code and no online message has arrived,
        // the switch falls through and that code is returned instead of 31.
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return ((ValsadexMfiCamera)mValsadexMfi).getmOnlineStatus();
        }

        return DEFALT_STATUS;
    }

    //Handler接受各类消息
    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so every write made here to mProgrammeType, DEFALT_STATUS
            // and mWifiCameraFirmInfo happens one message at a time, in posting order. Codes other
            // than 101 to 105 are ignored.
            switch (msg.what) {
                case 101:
                    // 上下线消息
                    int ismIsOnline = (int) msg.obj;
                    // msg.obj must be a boxed Integer holding the online status, 33 or 31; null or
                    // another type throws when it is cast and unboxed.
                    int programmeType = msg.arg1;
                    Log.d("liusheng", "上下线  ismIsOnline   " + ismIsOnline + "  programmeType = " + programmeType + "    mProgrammeType: " + mProgrammeType);
                    LogWD.writeMsg(this, 2, "上下线 programmeType = " + programmeType + "    mProgrammeType: " + mProgrammeType);

                    online2LicenseChenck(ismIsOnline, programmeType);
                    break;
                case 102:
                    // license校验结果返回
                    boolean licenseCheckResult = (boolean) msg.obj;
                    int checkProgrammeType = msg.arg1;
                    LogWD.writeMsg(this, 8, "license校验结果返回 isSuccessful： " + licenseCheckResult);
                    // The result goes on only as an observer event; mProgrammeType stays as it is
                    // whatever the outcome.
                    licenseCheckHandler(licenseCheckResult, checkProgrammeType);

                    break;
                case 103:
                    // 固件信息
                    LogWD.writeMsg(this, 8, "获取固件信息 ");
                    // Replaces any earlier firmware info; obj must be a CameraFirmInfo or null, or
                    // the cast throws.
                    mWifiCameraFirmInfo = (CameraFirmInfo) msg.obj;
                    break;
                case 104:
                    // 上线错误信息
                    LogWD.writeMsg(this, 8, "上线错误信息 ");
                    // This error code replaces DEFALT_STATUS until the next offline or drop
                    // message resets it to 31.
                    int aMgs = (int) msg.obj;
                    DEFALT_STATUS = aMgs;
                    break;
                case 105:
                    // 当前方案设备掉线
                    LogWD.writeMsg(this, 8, "当前方案设备掉线 查看是否掉线还是更新上线设备信息 ");
                    int aCheckMsg = msg.arg1;
                    // Example: with mProgrammeType equal to VALSADEX_PROGRAMME_MFI and arg1 the
                    // same, the state is reset and offline listeners fire. With any other arg1,
                    // including when mProgrammeType is already 0, only the device update listeners
                    // fire.
                    if (mProgrammeType == aCheckMsg) {
                        //设备掉线
                        LogWD.writeMsg(this, 8, "当前方案设备掉线 掉线 ");
                        mProgrammeType = 0;
                        DEFALT_STATUS = 31;
                        mWifiCameraFirmInfo = null;
                        mCameraEventObserver.sendAllEventResponse2OfflineObserver();
                    } else {
                        //用于更新设备信息
                        LogWD.writeMsg(this, 8, "当前方案设备掉线 更新设备信息 ");
                        mCameraEventObserver.sendAllEventResponse2UpdeviceObserver();
                    }

                    break;
            }
        }
    };

    //第一次链接或与当前使用的一致才处理(上下线处理)，33为上线，31为下线
    private void online2LicenseChenck(int onlineStatus, int programmeType) {
        LogWD.writeMsg(this, 2, "首次使用或与当前使用的一致才处理");
        // Any status other than 33 or 31 leaves all state untouched.
        if (onlineStatus == 33) {

            // A later online message overwrites the current type with its own, as nothing compares
            // it with the scheme already in use.
            mProgrammeType = programmeType;

            LogWD.writeMsg(this, 2, "上线");

            licenseCheckCommand(programmeType);

        } else if (onlineStatus == 31) {
            LogWD.writeMsg(this, 2, "下线");

            // Same reset as a drop in message 105, except that no offline listeners are notified
            // here.
            mProgrammeType = 0;
            DEFALT_STATUS = 31;
            mWifiCameraFirmInfo = null;
        }
    }

    //变成回掉给外面
    private void licenseCheckHandler(boolean isSuccessful, int mType) {
        if (isSuccessful) {
            mCameraEventObserver.sendLicenseCheckSuccessfulObserver();
        } else {
            // A failed check is reported only while FunctionSwitch.isCheckError is true, and the
            // flag is then cleared. For two failures in a row, the first notifies listeners and
            // the second returns silently until other code sets the flag again.
            if (!FunctionSwitch.isCheckError) return;
            FunctionSwitch.isCheckError = false;
            mCameraEventObserver.sendLicenseCheckErrorAndOnlineObserver();
        }

    }


    private void licenseCheckCommand(int programmeType) {
        // Both branches assign the same type, so CameraConstant.LICENSE_CHECK changes only the log
        // line written.
        if (CameraConstant.LICENSE_CHECK) {
            //开关 打开
            LogWD.writeMsg(this, 2, "校验开关 打开");
            mProgrammeType = programmeType;
        } else {
            //开关 关闭
            LogWD.writeMsg(this, 2, "校验开关 关闭");
            mProgrammeType = programmeType;
        }
    }

    /**
     * 获取相机型号
     */
    public String getMfiDeviceName() {
        // The empty string is the result whenever no MFI scheme is active.
        String name = "";

        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                name = ((ValsadexMfiCamera)mValsadexMfi).getDeviceModelName();
                break;
        }

        return name;
    }

    /****************************设备功能*********************************/
    //是否支持G-sensor
    public boolean isSupportGSensor() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return ((ValsadexMfiCamera)mValsadexMfi).isSupportGSensor();
        }

        return false;
    }

    //是否支持切换镜头
    public boolean isSupportChangeLens() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return ((ValsadexMfiCamera)mValsadexMfi).isSupportChangeLens();
        }

        return false;
    }

    /**
     * 切换镜头
     *
     * @return 返回-99表示切换镜头失败
     */
    public int changeLens() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return ((ValsadexMfiCamera)mValsadexMfi).changeLens();
        }
        // -99 is also returned when no VALSADEX_PROGRAMME_MFI scheme is active, not only when the
        // camera refuses the switch.
        return -99;
    }

    //设置水平测量
    public void setGyroscopeSwitch(boolean aSwitch) {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                ((ValsadexMfiCamera)mValsadexMfi).setGyroscopeSwitch(aSwitch);
                break;
        }
    }

    //水平测量是否开启
    public boolean getGyroscopeSwitch() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                // State comes from isShowCircel on the scheme; false is returned whenever no MFI
                // scheme is active.
                return ((ValsadexMfiCamera)mValsadexMfi).isShowCircel();
        }
        return false;
    }

    //切换黑白模式
    public void changeBlackWhiteModel(boolean isWrite) {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                ((ValsadexMfiCamera)mValsadexMfi).setBlackWhiteModel(isWrite);
                break;
        }
    }

    /**
     * 是否为黑白模式
     */
    public boolean isBlackWhiteModel() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return ((ValsadexMfiCamera)mValsadexMfi).isBlackWhiteModel();
        }
        return false;
    }

    //旋转
    public void setRotating() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                ((ValsadexMfiCamera)mValsadexMfi).setRotating();
                break;
        }
    }

    //清除旋转角度
    public void clearRotating() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                ((ValsadexMfiCamera)mValsadexMfi).clearRotating();
                break;
        }
    }
    //获取旋转角度
    public int getRotating() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                // Returns 0 when no MFI scheme is active, which callers cannot tell apart from a
                // rotation the scheme reports as 0.
                return ((ValsadexMfiCamera)mValsadexMfi).getRotating();
        }
        return 0;
    }

    /**
     * 打开或关闭镜像
     */
    public void mirrorSwitch(boolean isOpence) {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                ((ValsadexMfiCamera)mValsadexMfi).mirrorSwitch(isOpence);
                break;
        }
    }

    /**
     * 获取镜像状态
     */
    public boolean acceptMirrorSwitch() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                return ((ValsadexMfiCamera)mValsadexMfi).isMirrorSwitch();
        }

        return false;
    }

    //获取灯光状态
    public int getLight() {

        return 0;
    }

    /**
     * 设置灯光
     * @param light 灯光值
     * @return 是否设置成功
     */
    public boolean setLight(int light) {

        return false;
    }

    /**
     * 接受来自相机固件信息
     */
    public void acceptFwInfo(CameraEventObserver.OnAcceptFwInfoListener aOnAcceptFwInfoListener) {
        addEventObserverListenser(CameraConstant.EVENT_FW_INFO, aOnAcceptFwInfoListener);

    }

    /**
     * 拍照及录像后的回掉监听
     */
    public void takePhoto(Bitmap aBitmap, CameraEventObserver.OnTakePhotoOrRecoderListener aOnTakePhotoOrRecoderListener) {
        // The listener is registered even when no scheme is active; then no capture is started,
        // but the listener stays registered for later events.
        addEventObserverListenser(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, aOnTakePhotoOrRecoderListener);

        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                mValsadexMfi.takePhoto(aBitmap);
                break;
        }

    }

    /**
     * 开启录像
     */
    public void startVideoRecoder() {
        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                mValsadexMfi.startVideoRecoder();
                break;
        }
    }

    /**
     * 停止录像
     */
    public void stopVideoRecoder(CameraEventObserver.OnTakePhotoOrRecoderListener aOnTakePhotoOrRecoderListener) {
        // Registers under EVENT_TAKE_PHOTO_RECORDERO before stopping, so the recording result
        // reaches the listener.
        addEventObserverListenser(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO, aOnTakePhotoOrRecoderListener);

        switch (mProgrammeType) {
            case CameraConstant.VALSADEX_PROGRAMME_MFI:
                mValsadexMfi.stopVideoRecoder();
                break;
        }
    }

    /**
     * 接受处理后的图片
     */
    public void setOnAcceptBitmapListener(CameraEventObserver.OnAcceptBitmapListener aOnAcceptBitmapListener, boolean isBigThumbImg) {
        // Registration comes first, so the bitmap sent below already reaches this listener.
        addEventObserverListenser(CameraConstant.EVENT_BITMAP, aOnAcceptBitmapListener);

        if (isBigThumbImg) {
            //调取当前图片
            Bitmap bitmap = getCurrentCatchBitmap();
            if (bitmap != null) {
                // The current mProgrammeType goes along with the bitmap; this immediate send
                // happens only when getCurrentCatchBitmap yields a non-null image.
                mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(bitmap, mProgrammeType);
            }
        }

    }


    /**
     * 水平测量角度回掉
     */
    public void setOnGyroscopeAngleListener(CameraEventObserver.OnGyroscopeAngleListener aOnGyroscopeAngleListener) {
        addEventObserverListenser(CameraConstant.EVENT_GYROCOPE, aOnGyroscopeAngleListener);
    }

    /**
     * 按键拍照及录像的回掉监听
     */
    public void setOnOnKeyPhotoOrRecoderListener(CameraEventObserver.OnKeyPhotoOrRecoderListener aOnKeyPhotoOrRecoderListener) {
        addEventObserverListenser(CameraConstant.EVENT_KEY_PHOTO_RECORDER, aOnKeyPhotoOrRecoderListener);
    }

    /**
     * 按键缩放的回掉监听
     */
    public void setOnOnKeyZoomListener(CameraEventObserver.OnKeyZoomListener aOnKeyZoomListener) {
        addEventObserverListenser(CameraConstant.EVENT_KEY_ZOOM, aOnKeyZoomListener);

    }

    /**
     * usee-plus 接受来自相机的分辨率列表信息
     */
    public void acceptResolutionList(CameraEventObserver.OnResolutionListListener aOnResolutionListListener) {
        // Resolution list and current resolution share EVENT_RESOLUTION, so one listener receives
        // both kinds of event.
        addEventObserverListenser(CameraConstant.EVENT_RESOLUTION, aOnResolutionListListener);
    }

    /**
     * usee-plus 接受来自相机的当前所使用的分辨率
     */
    public void acceptCurrentResolution(CameraEventObserver.OnResolutionListListener aOnResolutionListListener) {
        addEventObserverListenser(CameraConstant.EVENT_RESOLUTION, aOnResolutionListListener);
    }

    /**
     * 阈值的回掉监听
     */
    public void seOnThresholdListener(CameraEventObserver.OnThresholdListener aValue){
        addEventObserverListenser(CameraConstant.EVENT_THRESHOLD, aValue);

    }

    /**
     * 电池电量及是否充电电压的回掉监听
     */
    public void setOnBatteryAndChargingListener(CameraEventObserver.OnBatteryAndChargingListener aValue) {
        addEventObserverListenser(CameraConstant.EVENT_BATTERY_CHARGING, aValue);

    }

    /**
     * 长时间无操作提示的回掉监听
     */
    public void setOnLongTimePromptListener(CameraEventObserver.LongTimePromptListener aLongTimeListener){
        addEventObserverListenser(CameraConstant.EVENT_LONG_TIMEPROMPT, aLongTimeListener);

    }

    public void setOnOfflineListener(CameraEventObserver.OfflineListener aOfflineListener) {
        addEventObserverListenser(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE, aOfflineListener);
    }

    /**
     * 当前视频相机的信息回掉
     */
    public void setOnWifiCameraInfoListener(CameraEventObserver.OnWifiCameraInfoListener aOnWifiCameraInfoListener) {
        addEventObserverListenser(CameraConstant.EVENT_DEVICE_INFO_CHANGE, aOnWifiCameraInfoListener);
    }

    /**
     * 视频回放文件传输进度及传输文件的大小
     */
    public void setOnCloudFileTransListener(CameraEventObserver.OnCloudFileTransListener onCloudFileTransListener) {
        addEventObserverListenser(CameraConstant.EVENT_DEVICE_CLOUDFILE_TRANS, onCloudFileTransListener);
    }

    /**
     * The keys are CameraConstant's EVENT_ codes.
     */
    private void addEventObserverListenser(int aFalg, Object aObject) {
        mCameraEventObserver.addEventListener(aFalg, aObject);
    }

    /**
     * 移除CameraManage当前页面Listenser
     */
    public void removeEventObserverListenser(int aFalg, Object aObject) {
        // Takes the same key and listener object used when registering, since listeners are held
        // per EVENT_ key in mCameraEventObserver.
        mCameraEventObserver.removerEventListener(aFalg, aObject);
    }


    //获取当前的截图
    public Bitmap getCurrentCatchBitmap() {
        return null;
    }


    //单例持有类
    public static class CameraManagerWDHolder {
        /**
         * Created when this holder class is first initialized, which the first getInstance call
         * triggers.
         */
        public static CameraManager cameraManager = new CameraManager();
    }
}
