package com.valsadex.useeplus.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.valsadex.useeplus.logicrelated.camera.bean.ResolutionInfo;
import com.jni.OtgCameraInfo.OtgCameraPic;

/**
 * 相机方案接口
 */
public interface ICameraProgramme {
    /**
     * 拍照 动作（UI发送过来）
     */
    int TAKE_PHOTO = 0x01;

    /**
     * 录像 动作（UI发送过来）
     */
    int TAKE_RECORD = 0x02;

    /**
     * 初始化方案SDK
     *
     * @param context 上下文
     */
    void initProgrammeSdk(Context context);

    //释放相机
    void releaseCamera();

    //重新连接
    void resetConnect2DevChange();

    //断开连接
    void disconnectDev();

    /**
     * 上下线
     */
    void cameraOnlineOrOffline(int onOffLine);

    //license校验
    void licenseCheck();

    /**
     * 获取sd卡情况或连续拍照次数
     */
    void acceptKeyPressStatus(int aValue);

    /**
     * 获取固件信息
     */
    void acceptFwInfo();


    /***********************************************摄像头镜头相关*******************************************/
    /**
     * 显示图片
     */
    void showBitmap(Bitmap bmp);

    /**
     * 设置分辨率
     */
    void resolutionSet(ResolutionInfo info);

    /**
     * 接受相机当前分辨率信息
     */
    void acceptCurrentResolution();

    /**
     * 获取相机分辨率列表
     */
    void acceptResolutionList();

    //水平方向的转
    void gyroscopeChangeAngle(float angleX, float angleY);

    //开关水平测量
    void setGyroscopeSwitch(boolean aSwitch);

    //算法生成的数据
    void setData(int dataFlag, OtgCameraPic otgCameraPic, Bitmap bitmap);

    //摄像头状态
    void setStatus(int statusFlag, int value);

    /***********************************************拍照录像截屏相关*******************************************/

    /**
     * 执行拍照
     */
    void takePhoto(Bitmap bmp);

    /**
     * 开启录像
     */
    void startVideoRecoder();

    /**
     * 结束录像
     */
    void stopVideoRecoder();

    /***********************************************电池电量相关*******************************************/
    /**
     * 发送电池电量及电压
     */
    void sendBatteryAndChargingStatus(int aBatteryLevel, float aVoltageValue, int isCharing);

    /**
     * 发送电池低电量
     */
    void sendLowerBattery(int aBatteryLevel);

    /**
     * 长时间无操作
     */
    void sendLongTimePrompt(boolean aVoltageValue);

    /*************************************机芯******************************************/

    /**
     * 处理机芯阈值
     */
    void acceptThreshold(int aThreshold);


}
