/*
 * Home screen that shows whether a camera device is connected and sends taps to the camera, album,
 * settings, problem and email feedback screens. onCreate picks a layout by screen shape, binds
 * views, registers the activity as the camera manager's listener, checks for an attached USB
 * device and draws the online or offline look. Later online and offline callbacks pass through a
 * Handler that redraws the page and, when online, opens the camera screen. A broadcast receiver
 * refreshes labels after a language change. A device report is sent to a remote server while the
 * stored UPLOAD_TAG flag is still true.
 */
package com.valsadex.useeplus.uirelated.maininitframe.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.useeplus.logicrelated.camera.CameraConstant;
import com.valsadex.useeplus.logicrelated.camera.CameraEventObserver;
import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.logicrelated.camera.i4seasonmfi.ValsadexMfiCamera;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.funcpage.problem.ProblemActivity;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.xscope.R;
import com.jni.OtgCameraApi;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements click handling and the camera event callbacks. Only the online and offline callbacks
 * do anything; the connecting, error and update callbacks are empty.
 */
public class HomepageActivity extends AppCompatActivity implements View.OnClickListener, CameraEventObserver.OfflineListener {
    private RelativeLayout mSettingRl;
    private RelativeLayout mProblemRl;
    private RelativeLayout emailFeedbackRl;
    private LinearLayout mCameraRl;
    private LinearLayout mAlbumRl;
    private ImageView mSettingImg;
    private ImageView mProblemImg;
    private ImageView mStatusIv;
    private TextView mStatusTv;
    private ImageView mCameraIv;
    private TextView mCameraTv;
    private ImageView mAlbumIv;
    private TextView mAlbumTv;
    private ImageView mCameraLine;
    private ImageView mAlbumLine;

    /**
     * Message codes for mHandler. Their values only need to differ from each other.
     */
    public static final int RECEVIE_DEVICE_ONLINE = 0;
    public static final int RECEVIE_DEVICE_OFFLINE = 1;
    /**
     * Created in initData. It stays null until then, so the UPLOAD_TAG check in onCreate and
     * getAndroidId both rely on initData having run first.
     */
    private SpUtils spUtils;

    /**
     * Preference key under which the fallback random device ID is stored.
     */
    public static String RAMDOM_UUID = "RAMDOM_UUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = (( WindowManager )getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int iPhoneWidth = display.getWidth();
        int iPhoneHeight = display.getHeight();
        double dRatio = UtilTools.getRoundDecimal(iPhoneHeight, iPhoneWidth, 4);
        // A ratio below 1.85 loads the small layout; 1.85 or more loads the regular one. Both
        // layouts must define every id that initView looks up, or the later listener and text
        // calls fail.
        if (dRatio < 1.85)
        {
            setContentView(R.layout.activity_homepage_small);
        }
        else
        {
            setContentView(R.layout.activity_homepage);
        }
        SystemUtil.setTransparent(this);
        // The order matters. Views must be bound before initData writes text and images to them,
        // and initData creates spUtils before the UPLOAD_TAG read below.
        initView();
        initData();
        initListener();
        registerReceiver();
        // The default is true, so the report check runs on every launch until startUpload stores
        // false after a reported success.
        if (spUtils.getBoolean("UPLOAD_TAG", true))
        {
            checkUpload();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the USB device and permission check each time the activity receives a new
        // intent.
        checkDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The two calls must stay matched one to one.
        unregisterReceiver(mLanguageChangeReceiver);
    }
    /**
     * If an attached device is recognised by OtgCameraApi (is_otgcamera returns 1) or has vendor
     * id 13468, and camera permission is missing, this asks for permission and returns without the
     * camera check. onRequestPermissionsResult then finishes the job. When there is no device, the
     * device is not recognised, or permission is already granted, it goes straight to
     * checkOtgCamera.
     */
    private void checkDevice()
    {
        UsbManager usbManager =( UsbManager)this.getSystemService(Context.USB_SERVICE);
        UsbDevice device = ValsadexMfiCamera.acceptOTGDeviceInfo(usbManager);
        if (device != null)
        {
            if ((OtgCameraApi.getInstance().is_otgcamera(device) == 1)
                    || (device.getVendorId() == 13468))
            {
                if(!PermissionInstans.getInstance().isHavaSystemCameraPermission(this))
                {
                    PermissionInstans.getInstance().requestCameraPermission(this);
                    return;
                }

            }
        }
        CameraManager.getInstance().checkOtgCamera(this);
    }
    private void initView() {
        mSettingRl = findViewById(R.id.home_setting_rl);
        mSettingImg = findViewById(R.id.home_setting_img);
        mProblemRl = findViewById(R.id.home_problem_rl);
        mProblemImg = findViewById(R.id.home_problem_img);
        mStatusIv = findViewById(R.id.home_status_iv);
        mStatusTv = findViewById(R.id.home_status_tv);
        mCameraRl = findViewById(R.id.home_camera_ll);
        mCameraIv = findViewById(R.id.home_camera_iv);
        mCameraTv = findViewById(R.id.home_camera_tv);
        mAlbumRl = findViewById(R.id.home_album_ll);
        mAlbumIv = findViewById(R.id.home_album_iv);
        mAlbumTv = findViewById(R.id.home_album_tv);
        mCameraLine = findViewById(R.id.home_camera_line);
        mAlbumLine = findViewById(R.id.home_album_line);
        emailFeedbackRl = findViewById(R.id.home_email_feedback_rl);
    }

    /**
     * spUtils must exist before anything reads preferences. The listener is registered before the
     * device check and before the status is read, so a status change from then on reaches this
     * activity.
     */
    private void initData() {
        spUtils = new SpUtils(this);
        mAlbumTv.setText(Strings.getString(R.string.App_Lable_Album, this));
        mCameraTv.setText(Strings.getString(R.string.App_Label_Camera, this));
        CameraManager.getInstance().setOnOfflineListener(this);
        checkDevice();
        // Only DEVICE_ONLINE counts as online; any other value shows the offline page. When
        // online, showStatusPage also opens the camera screen immediately.
        boolean bOnline = CameraManager.getInstance().getDeviceOnlineStatus() == CameraConstant.DEVICE_ONLINE;
        showStatusPage(bOnline, false);
    }
    /**
     * Refreshes only the translated tile and status texts for the current status. Unlike
     * showStatusPage, it changes no icons and never opens the camera screen.
     */
    private void languageChangSet()
    {
        mAlbumTv.setText(Strings.getString(R.string.App_Lable_Album, this));
        mCameraTv.setText(Strings.getString(R.string.App_Label_Camera, this));
        boolean bOnline = CameraManager.getInstance().getDeviceOnlineStatus() == CameraConstant.DEVICE_ONLINE;
        if (bOnline)
        {
            mStatusTv.setText(Strings.getString(R.string.App_Label_Connected, this));
        }
        else
        {
            mStatusTv.setText(Strings.getString(R.string.App_Label_Not_Connected, this));
        }
    }
    private void initListener() {
        mSettingRl.setOnClickListener(this);
        mCameraRl.setOnClickListener(this);
        mAlbumRl.setOnClickListener(this);
        mProblemRl.setOnClickListener(this);
        emailFeedbackRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_camera_ll:
                // Tapping the camera tile does nothing while the status is not DEVICE_ONLINE.
                if (CameraManager.getInstance().getDeviceOnlineStatus() == CameraConstant.DEVICE_ONLINE) {
                    gotoCameraShow(false);
                }
                break;
            case R.id.home_album_ll:
                // The album, settings, problem and feedback tiles open whatever the connection
                // status is.
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
                break;
            case R.id.home_setting_rl:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this, false);
                break;
            case R.id.home_problem_rl:
                Intent intent = new Intent(this, ProblemActivity.class);
                startActivity(intent);
                break;
            case R.id.home_email_feedback_rl:
                // The body joins manufacturer and model with no separator. For example, a
                // manufacturer of "Acme" and a model of "X1" give "AcmeX1".
                String content = "Mobile Phone Model："+ Build.MANUFACTURER + Build.MODEL +"\n" +
                        "Phone System Version："+ Build.VERSION.RELEASE +"\n" +
                        "App Version："+UtilTools.getAppVersion()+"\n" +
                        "Problem："+"用户填写";

                //发送邮件
                Intent data=new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:feedback@support-mail.example"));//发送给谁,这里填接收方的邮箱
                data.putExtra(Intent.EXTRA_SUBJECT, "XScope App Feedback");//主题
                data.putExtra(Intent.EXTRA_TEXT, content);//邮件内容
                // startActivity throws when no app can handle a mailto SENDTO intent. The
                // exception is caught, so in that case the tap has no effect.
                try {
                    startActivity(data);
                }catch (Exception e){

                }


                break;
            default:
                break;
        }

    }
    /**
     * 显示主页界面
     *
     * @param isOnline
     */
    public void showStatusPage(boolean isOnline, boolean isNotify) {
        if (isOnline) {
            mCameraRl.setBackgroundResource(R.mipmap.ic_homepage_online_bg);
            mAlbumRl.setBackgroundResource(R.mipmap.ic_homepage_online_bg);
            mCameraIv.setImageResource(R.mipmap.ic_homepage_online_camerashow_icon);
            mAlbumIv.setImageResource(R.mipmap.ic_homepage_online_album_icon);
            mStatusIv.setImageResource(R.mipmap.ic_online_bg);
            mStatusTv.setText(Strings.getString(R.string.App_Label_Connected, this));
            mSettingImg.setImageResource(R.mipmap.ic_setting_select);
            mProblemImg.setImageResource(R.mipmap.ic_problem_select);
            mCameraLine.setImageResource(R.mipmap.ic_homepage_online_line);
            mAlbumLine.setImageResource(R.mipmap.ic_homepage_online_line);
            mCameraTv.setTextColor(getResources().getColor(R.color.appwhite));
            mAlbumTv.setTextColor(getResources().getColor(R.color.appwhite));
            gotoCameraShow(isNotify);
        } else {
            mCameraRl.setBackgroundResource(R.mipmap.ic_homepage_offline_bg);
            mAlbumRl.setBackgroundResource(R.mipmap.ic_homepage_offline_bg);
            mCameraIv.setImageResource(R.mipmap.ic_homepage_offline_camerashow_icon);
            mAlbumIv.setImageResource(R.mipmap.ic_homepage_offline_album_icon);
            mStatusIv.setImageResource(R.mipmap.ic_offline_bg);
            mStatusTv.setText(Strings.getString(R.string.App_Label_Not_Connected, this));
            mSettingImg.setImageResource(R.mipmap.ic_setting_unselect);
            mProblemImg.setImageResource(R.mipmap.ic_problem_unselect);
            mCameraLine.setImageResource(R.mipmap.ic_homepage_offline_line);
            mAlbumLine.setImageResource(R.mipmap.ic_homepage_offline_line);
            mCameraTv.setTextColor(getResources().getColor(R.color.homepage_offline_textcolor));
            mAlbumTv.setTextColor(getResources().getColor(R.color.homepage_offline_textcolor));
        }
    }

    /**
     * 跳转到镜头详情
     */

    private void gotoCameraShow(boolean isNotify) {
        if (CameraManager.mProgrammeType == CameraConstant.USB_OTG_PROGRAMME) {
            if(!PermissionInstans.getInstance().isHavaSystemCameraPermission(this)&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
            {
                MainFrameHandleInstance.getInstance().showGuidePermissionForCameraActivity(this, false, true);
            }
            else
            {
                MainFrameHandleInstance.getInstance().showCameraShowActivity(this, false);
            }
        } else {
            MainFrameHandleInstance.getInstance().showCameraShowActivity(this, false, isNotify);
        }

    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates this activity field.
     * Camera callbacks posted here therefore touch views on that thread. Online messages carry
     * isNotify=true; offline messages carry false.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message message) {
            switch (message.what) {
                case RECEVIE_DEVICE_ONLINE:
                    showStatusPage(true, true);
                    break;
                case RECEVIE_DEVICE_OFFLINE:
                    showStatusPage(false, false);
                    break;
            }
        }
    };

    @Override
    public void onOfflineListener() {
        // Clearing any queued online message first keeps a late online message from overriding
        // this offline state.
        mHandler.removeMessages(RECEVIE_DEVICE_ONLINE);
        mHandler.sendEmptyMessage(RECEVIE_DEVICE_OFFLINE);
    }

    @Override
    public void onOnlineListener() {
        // Online is posted 400 ms late while offline is posted at once. If offline arrives within
        // those 400 ms, it takes the queued online message back, so the page stays offline.
        mHandler.sendEmptyMessageDelayed(RECEVIE_DEVICE_ONLINE, 400);
    }

    @Override
    public void onUpdataDeviceListener() {

    }

    /**
     * Listens only for the custom LANGUAGE_CHANGE_NOTIFY action. On API 26 and later the overload
     * with flags is used and the receiver is registered exported; older versions use the
     * two-argument form.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mLanguageChangeReceiver,  filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mLanguageChangeReceiver, filter);
        }
    }
    private final BroadcastReceiver mLanguageChangeReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "LanguageChangeReceiver onReceive() action = "+action);
            // The filter admits only one action, so this switch has a single case. Any other
            // action is ignored.
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    languageChangSet();
                    break;
            }
        }
    };
    @Override
    public void onConnectingListener() {

    }
    @Override
    public void onConnectErrorListener(int iError) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens an exit dialog that touching outside cannot dismiss. Every
        // other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog dialog = new AppExitDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return true;
            default:
                return super.onKeyDown(keyCode,event );
        }
    }
    // 上报信息
    private void checkUpload() {
        final RequestQueue requestQueue = NoHttp.newRequestQueue();
        String url = "https://info.devicereport.example/api/report/mifi/status";
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);
        requestQueue.add(1, jsonObjectRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // A non-200 reply that still reaches onSucceed is ignored, so no report is sent on
                // this launch.
                if (response.responseCode() == 200) {
                    JSONObject jsonObject = response.get();
                    Log.d("uploader", "json response:" + jsonObject);
                    try {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        boolean isUpload = dataJson.getBoolean("report_enable");
                        if (isUpload) {
                            startUpload();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.d("uploader","checkUpload onFailed code:"+response.responseCode());
                LogWD.writeMsg(this, 2, "checkUpload onFailed  code:"+response.responseCode());
            }

            @Override
            public void onFinish(int what) {
                requestQueue.stop();
            }
        });


    }

    /**
     * Posts a JSON body of phone and app details. Only a 200 reply whose msg equals "success"
     * clears UPLOAD_TAG. Any other result leaves the flag true, so both requests run again on the
     * next launch.
     */
    private void startUpload() {
        final RequestQueue requestQueue = NoHttp.newRequestQueue();
        String url = "https://info.devicereport.example/api/report/mifi/report";
        Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone_vendor", Build.MANUFACTURER);
            jsonObject.put("phone_model", Build.MODEL);
            jsonObject.put("phone_platform", "android");
            jsonObject.put("phone_version", Build.VERSION.RELEASE);
            // phone_id comes from getAndroidId, so a device without a system ID sends the same
            // stored random ID in every report.
            jsonObject.put("phone_id", getAndroidId());
            jsonObject.put("app_name", SystemUtil.getAppName(this));
            jsonObject.put("app_pkg", SystemUtil.getPackageName(this));
            jsonObject.put("app_version", SystemUtil.getVerName(this));
            jsonObjectRequest.setDefineRequestBodyForJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestQueue.add(1, jsonObjectRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (response.responseCode() == 200) {
                    JSONObject jsonObject = response.get();
                    Log.d("uploader", "json response:" + jsonObject);
                    try {
                        String msg = jsonObject.getString("msg");
                        if ("success".equals(msg)) {
                            Log.d("uploader", "上报成功");
                            // Writing false here turns off the onCreate check for all later
                            // launches.
                            spUtils.putBoolean("UPLOAD_TAG", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.d("uploader","startUpload onFailed code:"+response.responseCode());
                LogWD.writeMsg(this, 2, "startUpload onFailed  code:"+response.responseCode());
            }

            @Override
            public void onFinish(int what) {
                // The queue is created per request and stopped once that request finishes, whether
                // it succeeded or failed.
                requestQueue.stop();
            }
        });
    }

    /**
     * Uses the system ANDROID_ID when it is non-empty. If it is null or empty, the random ID
     * stored under RAMDOM_UUID is used instead; it is generated and saved the first time it is
     * needed, so later calls return the same value.
     */
    private String getAndroidId() {
        String auuid = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(auuid)) {
            String uuid = spUtils.getString(RAMDOM_UUID, "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = getRandomStraing();
                spUtils.putString(RAMDOM_UUID, uuid);
            }
            return uuid;
        }
        return auuid;
    }

    /**
     * Builds 20 decimal digits. Each digit is Math.random() times 10, truncated to 0..9; for
     * example 0.73 gives 7. Leading zeros are kept because the result is a string.
     */
    private String getRandomStraing() {
        String a = "";
        for (int i = 0; i < 20; i++) {
            int random = (int) (Math.random() * 10);
            a += String.valueOf(random);
        }
        return a;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // camera permission request
            case PermissionInstans.REQUEST_CAMERA:
            {
                if(PermissionInstans.getInstance().isHavaSystemCameraPermission(this))
                {
                    CameraManager.getInstance().checkOtgCamera(this);
                }
                break;
            }
        }
    }
}
