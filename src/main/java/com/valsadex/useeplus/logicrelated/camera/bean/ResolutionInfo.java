package com.valsadex.useeplus.logicrelated.camera.bean;

/**
 * 相机分辨率信息（ICameraProgramme.resolutionSet 的参数）
 */
public class ResolutionInfo {
}
