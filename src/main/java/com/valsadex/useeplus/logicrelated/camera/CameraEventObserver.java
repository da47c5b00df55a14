/*
 * Keeps one copy-on-write listener list for each event key from 0 to 15, and turns camera
 * callbacks into calls on the interface that key expects. Each stored object is cast at dispatch
 * time, so anything registered under a key must implement that key's interface or the loop throws
 * ClassCastException. Most methods post their loop to the handler. Status and licence results are
 * sent as messages instead, and frames are passed on directly.
 */
package com.valsadex.useeplus.logicrelated.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands camera events to the listeners registered by key (see
 * CameraManager.addEventObserverListenser). Status and licence results first go to CameraManager's
 * Handler as the messages it reads (101, 102, 105), so the manager's state is set before any
 * listener hears of it. Every listener call except frames runs on that Handler's (main) thread;
 * frames are handed on at once on the camera's thread.
 */
public class CameraEventObserver {
    /**
     * Keys index mListeners directly; add and remove ignore keys outside 0 to 15.
     */
    private static final int KEY_COUNT = 16;
    private final Handler mHandler;
    /**
     * The outer list is filled once in the constructor and never changes size. The inner
     * CopyOnWriteArrayLists allow registration from any thread while a dispatch loop is iterating.
     */
    private final List<List<Object>> mListeners = new ArrayList<>();

    public CameraEventObserver(Handler handler) {
        mHandler = handler;
        for (int i = 0; i < KEY_COUNT; i++) {
            mListeners.add(new CopyOnWriteArrayList<>());
        }
    }

    /**
     * An object registered twice under one key is kept once.
     */
    public void addEventListener(int key, Object listener) {
        // A null listener or an out-of-range key is ignored without any error.
        if (listener == null || key < 0 || key >= KEY_COUNT) return;
        ((CopyOnWriteArrayList<Object>) mListeners.get(key)).addIfAbsent(listener);
    }

    public void removerEventListener(int key, Object listener) {
        if (key < 0 || key >= KEY_COUNT) return;
        // Removing an object that was never registered does nothing.
        mListeners.get(key).remove(listener);
    }

    /**
     * Returns the stored list object itself, not a copy.
     */
    public List<Object> getOnAcceptBitmapListenerList() {
        return mListeners.get(CameraConstant.EVENT_BITMAP);
    }

    /**
     * 上下线：33 上线，32 连接中，31 掉线
     */
    public void cameraOnlineOrOffline(int status, int programmeType) {
        // Offline only sends message 105 with programmeType in arg1. No listener is posted from
        // here.
        if (status == CameraConstant.DEVICE_OFFLINE) {
            // 105: the manager resets and tells the OfflineListeners itself, or asks them to
            // refresh when another scheme dropped.
            mHandler.sendMessage(mHandler.obtainMessage(105, programmeType, 0));
            return;
        }
        // Message 101 carries programmeType in arg1 and the boxed status in obj. It is queued
        // before the posts below, so the handler processes it first. Any status other than online
        // or connecting produces only this message.
        mHandler.sendMessage(mHandler.obtainMessage(101, programmeType, 0, status));
        if (status == CameraConstant.DEVICE_ONLINE) {
            mHandler.post(() -> {
                for (Object o : mListeners.get(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
                    ((OfflineListener) o).onOnlineListener();
                }
            });
        } else if (status == CameraConstant.DEVICE_CONNECT) {
            mHandler.post(() -> {
                for (Object o : mListeners.get(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
                    ((OfflineListener) o).onConnectingListener();
                }
            });
        }
    }

    public void sendAllEventResponse2LicenseCheckObserver(boolean isSuccessful, int programmeType) {
        // The result is boxed as a Boolean in obj. Only the message is sent, and no listener is
        // called here.
        mHandler.sendMessage(mHandler.obtainMessage(102, programmeType, 0, isSuccessful));
    }

    public void sendAllEventResponse2OfflineObserver() {
        // Every OfflineListener gets onOfflineListener on the handler thread.
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
                ((OfflineListener) o).onOfflineListener();
            }
        });
    }

    public void sendAllEventResponse2UpdeviceObserver() {
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
                ((OfflineListener) o).onUpdataDeviceListener();
            }
        });
    }

    /**
     * Gives listeners the same onOnlineListener call that an online status gives.
     */
    public void sendLicenseCheckSuccessfulObserver() {
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
                ((OfflineListener) o).onOnlineListener();
            }
        });
    }

    /**
     * The error code passed to listeners is always CameraConstant.LICENSE_CHECK_ERROR.
     */
    public void sendLicenseCheckErrorAndOnlineObserver() {
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_ONLINE_OFFLINE_CHANGE)) {
                ((OfflineListener) o).onConnectErrorListener(CameraConstant.LICENSE_CHECK_ERROR);
            }
        });
    }

    /**
     * Runs on the caller's thread with no posting, so the same bitmap object reaches each listener
     * in turn. programmeType is not read.
     */
    public void sendAllEventResponse2ShowBitmapObserver(Bitmap bitmap, int programmeType) {
        for (Object o : mListeners.get(CameraConstant.EVENT_BITMAP)) {
            ((OnAcceptBitmapListener) o).onAcceptBitmap(bitmap);
        }
    }

    /**
     * 物理按键：20 拍照，21 开始录像，22 结束录像，23 放大，24 缩小，25 单键放大
     */
    public void sendAllEventKeyPressStatus2ResolutionObserver(int keyType, int programmeType) {
        // keyType is captured by the lambda. A value that matches no case calls nothing, and
        // programmeType is not read.
        post(() -> {
            switch (keyType) {
                case CameraConstant.KEY_TYPE_TAKEPHOTO:
                    for (Object o : mListeners.get(CameraConstant.EVENT_KEY_PHOTO_RECORDER)) {
                        ((OnKeyPhotoOrRecoderListener) o).onKeyTakePhoto();
                    }
                    break;
                case CameraConstant.KEY_TYPE_RECODE_BEGIN:
                    for (Object o : mListeners.get(CameraConstant.EVENT_KEY_PHOTO_RECORDER)) {
                        ((OnKeyPhotoOrRecoderListener) o).onKeyRecoderBegin();
                    }
                    break;
                case CameraConstant.KEY_TYPE_RECODER_END:
                    for (Object o : mListeners.get(CameraConstant.EVENT_KEY_PHOTO_RECORDER)) {
                        ((OnKeyPhotoOrRecoderListener) o).onKeyRecoderEnd();
                    }
                    break;
                case CameraConstant.KEY_TYPE_ZOOM_MAGNIFY:
                    for (Object o : mListeners.get(CameraConstant.EVENT_KEY_ZOOM)) {
                        ((OnKeyZoomListener) o).onKeyZoom(true);
                    }
                    break;
                case CameraConstant.KEY_TYPE_ZOOM_SMALL:
                    for (Object o : mListeners.get(CameraConstant.EVENT_KEY_ZOOM)) {
                        ((OnKeyZoomListener) o).onKeyZoom(false);
                    }
                    break;
                case CameraConstant.KEY_TYPE_ZOOM_SINGAL:
                    for (Object o : mListeners.get(CameraConstant.EVENT_KEY_ZOOM)) {
                        ((OnKeyZoomListener) o).onKeyZoomSignal();
                    }
                    break;
            }
        });
    }

    /**
     * programmeType is not read; only the threshold reaches the listeners.
     */
    public void sendAllEventResponse2ThresoldObserver(int threshold, int programmeType) {
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_THRESHOLD)) {
                ((OnThresholdListener) o).onAcceptThreshold(threshold);
            }
        });
    }

    public void sendAllTakePhotoRecoder2FWObserver(boolean isSuccessful, String savePath, int takeType) {
        // All three values are passed unchanged to every listener under
        // EVENT_TAKE_PHOTO_RECORDERO.
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_TAKE_PHOTO_RECORDERO)) {
                ((OnTakePhotoOrRecoderListener) o).onTakePhotoOrRecoderListener(isSuccessful, savePath, takeType);
            }
        });
    }

    public void sendAllEventResponse2LongTimeObserver(boolean isShowPrompt) {
        post(() -> {
            for (Object o : mListeners.get(CameraConstant.EVENT_LONG_TIMEPROMPT)) {
                ((LongTimePromptListener) o).onLongTimePrompt(isShowPrompt);
            }
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /*********************************** 监听接口 ***********************************/

    public interface OnAcceptBitmapListener {
        void onAcceptBitmap(Bitmap bitmap);
    }

    /**
     * Registered under EVENT_ONLINE_OFFLINE_CHANGE. The online, connecting, offline, update and
     * licence-error events above all go to this one interface.
     */
    public interface OfflineListener {
        void onOfflineListener();

        void onOnlineListener();

        void onUpdataDeviceListener();

        void onConnectingListener();

        void onConnectErrorListener(int errorCode);
    }

    public interface OnTakePhotoOrRecoderListener {
        void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int takeType);
    }

    /**
     * Registered under EVENT_KEY_PHOTO_RECORDER and called for key types 20, 21 and 22.
     */
    public interface OnKeyPhotoOrRecoderListener {
        void onKeyTakePhoto();

        void onKeyRecoderBegin();

        void onKeyRecoderEnd();
    }

    /**
     * Registered under EVENT_KEY_ZOOM. onKeyZoom gets true for magnify and false for shrink.
     */
    public interface OnKeyZoomListener {
        void onKeyZoom(boolean isZoomIn);

        void onKeyZoomSignal();
    }

    public interface OnThresholdListener {
        void onAcceptThreshold(int threshold);
    }

    public interface LongTimePromptListener {
        void onLongTimePrompt(boolean isShowPrompt);
    }

    public interface OnAcceptFwInfoListener {
    }

    public interface OnGyroscopeAngleListener {
    }

    public interface OnResolutionListListener {
    }

    public interface OnBatteryAndChargingListener {
    }

    public interface OnWifiCameraInfoListener {
    }

    public interface OnCloudFileTransListener {
    }
}
