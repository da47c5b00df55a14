package com.valsadex.useeplus.logicrelated.camera.bean;

/**
 * 相机固件信息（CameraManager 消息 103 携带）
 */
public class CameraFirmInfo {
}
