/*
 * Lets the user choose the header, footer and logo images used for generated PDFs, and shows the
 * current choices from saved preferences. onCreate registers a local language-change receiver,
 * locks the orientation, finds the views, loads the saved image paths through SpUtils and Glide,
 * and starts a chain of three guide overlays. The chain runs header, then footer, then logo, and
 * each overlay is built only when the previous one's right button is pressed. Each overlay's left
 * button opens the gallery with its own request code. onActivityResult accepts only JPG/JPEG paths
 * and hands the result to selectPicHandler, which stores the Uri in a shared field and previews
 * it. The right button turns that stored Uri into a file path and saves it under the matching
 * Constant key.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.pdfmake.view.GuideView;
import com.valsadex.xscope.R;

public class PDFHeaderFooterSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in selectPicHandler to
     * decide which slot receives the picked image, so the three values must stay distinct.
     */
    private static final int PHOTO_REQUEST_HEADER = 0;
    private static final int PHOTO_REQUEST_FOOTER = 1;
    private static final int PHOTO_REQUEST_LOGO = 2;
    protected LinearLayout mTopBar;//顶部导航栏根view
    private ImageView mTopBack;//返回键
    private TextView mTopTitle;//头标题
    private RelativeLayout mPdfHeader;
    private RelativeLayout mPdfFotter;
    private ImageView mPdfHeaderIcon;
    private ImageView mPdfFooterIcon;
    private TextView mPdfHeaderHint;
    private TextView mPdfFooterHint;
    private ImageView mPdfLogo;
    private TextView mPdfTitleContent;
    private TextView mPdfMotorcyleType;
    private TextView mPdfPlateNumber;
    private TextView mPdfMileage;
    private TextView mPdfMileageUnit;
    private TextView mPdfRemark;
    private TextView mOldTv;
    private TextView mNewTv;
    private TextView mPdfJs;
    private TextView selectTv;
    private GuideView mHeaderGuideView;
    private GuideView mFotterGuideView;
    private GuideView mLogoGuideView;
    /**
     * Guide hint and icon views stay null until setGuideHeader or setGuideFooter builds the
     * matching overlay, which is why selectPicHandler null-checks them before updating the
     * preview.
     */
    private TextView mPdfGuideHeaderHint;
    private TextView mPdfGuideFooterHint;
    private ImageView mPdfGuideHeaderIcon;
    private ImageView mPdfGuideFooterIcon;
    /**
     * Created in initData and read both by setHeaderFooterLogo and by the guide "next" handlers
     * that persist the chosen paths.
     */
    private SpUtils spUtils;
    /**
     * Registered in onCreate and unregistered in onDestroy, so registration and removal happen
     * once per activity instance.
     */
    private PDFHeaderFooterRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Picked image Uris, null until selectPicHandler stores a result; the guide "next" handlers
     * save a path only when the matching field is non-null, so skipping a pick keeps the
     * previously saved path.
     */
    private Uri mHeaderUri;
    private Uri mFooterUri;
    private Uri mLogoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_setting_header);
        SystemUtil.setStatusBarColor(this);//设置状态栏颜色
        // The receiver is registered before any view work, so onDestroy can unregister the same
        // instance unconditionally.
        registerBoadcastReceiverHandle();//register broadcast receiver
        setPhoneOrLand();//设置横竖屏
        initView();
        // initData must run after initView because it writes text into the views found there, and
        // it ends by showing the first guide overlay.
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * find views
     */
    private void initView() {
        mTopBar = findViewById(R.id.pdf_top_bar);
        mTopBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        mTopBack.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(R.drawable.ic_app_back_black);
        mTopTitle.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);//去掉底部线


        mPdfHeader = findViewById(R.id.pdf_header);
        // Header and footer reuse one included layout with identical child ids, so each child is
        // looked up inside its own container to tell the two apart.
        mPdfHeaderIcon = mPdfHeader.findViewById(R.id.pdf_header_or_footer);
        mPdfHeaderHint = mPdfHeader.findViewById(R.id.pdf_header_or_footer_size);

        mPdfFotter = findViewById(R.id.pdf_footer);
        mPdfFooterIcon = mPdfFotter.findViewById(R.id.pdf_header_or_footer);
        mPdfFooterHint = mPdfFotter.findViewById(R.id.pdf_header_or_footer_size);

        mPdfLogo = findViewById(R.id.pdf_logo);

        mPdfTitleContent = findViewById(R.id.pdf_title_content);
        mPdfMotorcyleType = findViewById(R.id.pdf_title_motorcyle_type);
        mPdfPlateNumber = findViewById(R.id.pdf_title_plate_number);
        mPdfMileage = findViewById(R.id.pdf_title_mileage);
        mPdfMileageUnit = findViewById(R.id.pdf_title_mileage_unit);
        mPdfRemark = findViewById(R.id.pdf_remark);
        mOldTv = findViewById(R.id.pdf_pic_old);
        mNewTv = findViewById(R.id.pdf_pic_new);
        mPdfJs = findViewById(R.id.pdf_jishi);
        selectTv = findViewById(R.id.pdf_remark_select);


    }

    /**
     * deal with data
     */
    private void initData() {
        spUtils = new SpUtils(this);
        mPdfHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        mPdfFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        mOldTv.setText(Strings.getString(R.string.PDF_PIC_Old, this));
        mNewTv.setText(Strings.getString(R.string.PDF_PIC_New, this));
        mPdfRemark.setText(Strings.getString(R.string.PDF_REMARK_TITLE, this));
        mPdfJs.setText(Strings.getString(R.string.PDF_USENAME, this));
        selectTv.setText(Strings.getString(R.string.PDF_PIC_Hint, this));

        // Shows whatever header, footer and logo paths were saved by earlier runs before the guide
        // overlay appears on top.
        setHeaderFooterLogo();//设置header、footer、logo

        // Starts the guide chain; the footer and logo guides are created later from the "next"
        // click handlers.
        setGuideHeader();
    }

    /**
     * 设置Header、footer、logo
     */
    private void setHeaderFooterLogo() {
        // An empty default means "nothing saved", which keeps the size hint visible instead of
        // loading an image.
        String headerPath = spUtils.getString(Constant.PDF_HEADER, "");
        String footerPath = spUtils.getString(Constant.PDF_FOOTER, "");
        String logoPath = spUtils.getString(Constant.PDF_LOGO, "");
        if (TextUtils.isEmpty(headerPath)) {
            mPdfHeaderHint.setVisibility(View.VISIBLE);
        } else {
            mPdfHeaderHint.setVisibility(View.GONE);
            Glide.with(this).load(headerPath).into(mPdfHeaderIcon);
        }
        if (TextUtils.isEmpty(footerPath)) {
            mPdfFooterHint.setVisibility(View.VISIBLE);
        } else {
            mPdfFooterHint.setVisibility(View.GONE);
            Glide.with(this).load(footerPath).into(mPdfFooterIcon);
        }
        // The logo has no hint text, so its saved path goes straight to Glide without the empty
        // check used for header and footer.
        Glide.with(this).load(logoPath).into(mPdfLogo);
    }

    /**
     * 设置监听
     */
    private void initListener() {
        mTopBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered in initListener, so the other ids fall through to
        // default.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置pdf header引导
     */
    private void setGuideHeader() {
        // The guide content is inflated without a parent, so its layout params are set explicitly
        // to fill the overlay.
        View viewHeader = View.inflate(this, R.layout.guide_set_header, null);
        viewHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mPdfGuideHeaderHint = viewHeader.findViewById(R.id.pdf_header_or_footer_size);
        TextView textHint = viewHeader.findViewById(R.id.pdf_guide_header_hint);
        mPdfGuideHeaderIcon = viewHeader.findViewById(R.id.pdf_header_or_footer);
        TextView buttonLeft = viewHeader.findViewById(R.id.button_left);
        TextView buttonRight = viewHeader.findViewById(R.id.button_right);
        mPdfGuideHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        textHint.setText(Strings.getString(R.string.PDF_Header_Hint, this));
        buttonLeft.setText(Strings.getString(R.string.PDF_File_Select, this));
        buttonRight.setText(Strings.getString(R.string.PDF_Guide_Next, this));
        // The typeface is loaded from assets each time a guide is built and applied to the hint
        // and both buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        textHint.setTypeface(typeface);
        buttonLeft.setTypeface(typeface);
        buttonRight.setTypeface(typeface);

        // The overlay highlights the header container as a rectangle and places the custom content
        // below it (SELF_BOTTOM); clicks on the two buttons are routed to the listener below.
        mHeaderGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfHeader)
                .setCustomGuideView(viewHeader)
                .setClickView(buttonLeft, buttonRight)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_left:
                                // Opens the gallery; the result returns through onActivityResult
                                // with PHOTO_REQUEST_HEADER, which updates mHeaderUri and both
                                // header previews.
                                acceptPhoto2Album(PHOTO_REQUEST_HEADER);
                                break;
                            case R.id.button_right:
                                // The footer guide is shown first and the header path is saved
                                // afterwards. If getPath2Uri throws, the stack trace is printed,
                                // nothing is stored, and the footer guide is already up.
                                mHeaderGuideView.hide();
                                setGuideFooter();
                                if (mHeaderUri != null) {
                                    try {
                                        String path = UtilTools.getPath2Uri(mHeaderUri, PDFHeaderFooterSettingActivity.this);
                                        spUtils.putString(Constant.PDF_HEADER, path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        mHeaderGuideView.show();
    }

    /**
     * 设置pdf footer引导
     */
    private void setGuideFooter() {
        View viewFooter = View.inflate(this, R.layout.guide_set_footer, null);
        viewFooter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mPdfGuideFooterHint = viewFooter.findViewById(R.id.pdf_header_or_footer_size);
        TextView textHint = viewFooter.findViewById(R.id.pdf_guide_footer_hint);
        mPdfGuideFooterIcon = viewFooter.findViewById(R.id.pdf_header_or_footer);
        TextView buttonLeft = viewFooter.findViewById(R.id.button_left);
        TextView buttonRight = viewFooter.findViewById(R.id.button_right);
        mPdfGuideFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        textHint.setText(Strings.getString(R.string.PDF_Footer_Hint, this));
        buttonLeft.setText(Strings.getString(R.string.PDF_File_Select, this));
        buttonRight.setText(Strings.getString(R.string.PDF_Guide_Next, this));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        textHint.setTypeface(typeface);
        buttonLeft.setTypeface(typeface);
        buttonRight.setTypeface(typeface);

        // Same construction as the header guide, but the content sits above the footer container
        // (SELF_TOP) because the footer is near the bottom of the screen.
        mFotterGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfFotter)
                .setCustomGuideView(viewFooter)
                .setClickView(buttonLeft, buttonRight)
                .setDirction(GuideView.Direction.SELF_TOP)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_left:
                                // The result arrives with PHOTO_REQUEST_FOOTER and updates
                                // mFooterUri and both footer previews.
                                acceptPhoto2Album(PHOTO_REQUEST_FOOTER);
                                break;
                            case R.id.button_right:
                                mFotterGuideView.hide();
                                // Chains to the third and last guide before persisting the footer
                                // path.
                                setGuideLogo();
                                if (mFooterUri != null) {
                                    try {
                                        String path = UtilTools.getPath2Uri(mFooterUri, PDFHeaderFooterSettingActivity.this);
                                        spUtils.putString(Constant.PDF_FOOTER, path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        mFotterGuideView.show();
    }

    /**
     * 设置pdf Logo引导
     */
    private void setGuideLogo() {
        View viewLogo = View.inflate(this, R.layout.guide_set_logo, null);
        viewLogo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The logo layout has no size hint or icon of its own, so the logo preview is the main
        // screen's mPdfLogo.
        TextView textHint = viewLogo.findViewById(R.id.pdf_guide_logo_hint);
        TextView buttonLeft = viewLogo.findViewById(R.id.button_left);
        TextView buttonRight = viewLogo.findViewById(R.id.button_right);
        textHint.setText(Strings.getString(R.string.PDF_Footer_Logo, this));
        buttonLeft.setText(Strings.getString(R.string.PDF_File_Select, this));
        buttonRight.setText(Strings.getString(R.string.PDF_Guide_Next, this));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        textHint.setTypeface(typeface);
        buttonLeft.setTypeface(typeface);
        buttonRight.setTypeface(typeface);

        // The logo is highlighted with a circular cutout, and the guide content is placed using
        // LEFT_BOTTOM.
        mLogoGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfLogo)
                .setCustomGuideView(viewLogo)
                .setClickView(buttonLeft, buttonRight)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_left:
                                acceptPhoto2Album(PHOTO_REQUEST_LOGO);
                                break;
                            case R.id.button_right:
                                // Last step of the chain: the overlay is hidden and no further
                                // guide is built, so only the logo path remains to be saved.
                                mLogoGuideView.hide();
                                if (mLogoUri != null) {
                                    try {
                                        String path = UtilTools.getPath2Uri(mLogoUri, PDFHeaderFooterSettingActivity.this);
                                        spUtils.putString(Constant.PDF_LOGO, path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        mLogoGuideView.show();
    }

    /**
     * 从相册选择图片
     */
    private void acceptPhoto2Album(int requestCode) {
        // ACTION_PICK with an image MIME type asks a gallery app for one image; its Uri comes back
        // in the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * 选择图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of a result Intent is tested, so a return that carries no Intent
        // changes nothing.
        if (data != null) {
            Uri uri = data.getData();
            // path starts empty, so if getPath2Uri throws, the empty string fails the extension
            // test and the error toast is shown. Example: "/sdcard/a.jpeg" uppercases to
            // "/SDCARD/A.JPEG" and is accepted, while "b.png" shows the toast.
            String path = "";
            try {
                path = UtilTools.getPath2Uri(uri, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String s = path.toUpperCase();
            if (s.endsWith("JPG") || s.endsWith("JPEG")) {
                try {
                    // Exceptions from loading the preview are caught here so a failed image load
                    // does not end the activity.
                    selectPicHandler(requestCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UtilTools.showToast(this, Strings.getString(R.string.PDF_Image_Error, this));
            }
        }
    }

    /**
     * Records the picked Uri for the slot named by requestCode and shows it in the guide overlay,
     * if that overlay has been built, and on the main screen.
     */
    private void selectPicHandler(int requestCode, Intent data) {
        Uri uri = data.getData();
        switch (requestCode) {
            case PHOTO_REQUEST_HEADER:
                mHeaderUri = uri;
                // The guide hint is null when no header guide has been built yet; in that case
                // only the main-screen preview is updated.
                if (mPdfGuideHeaderHint != null) {
                    mPdfGuideHeaderHint.setVisibility(View.GONE);
                    Glide.with(this).load(uri).into(mPdfGuideHeaderIcon);
                }
                if (mPdfHeaderHint != null) {
                    mPdfHeaderHint.setVisibility(View.GONE);
                    Glide.with(this).load(uri).into(mPdfHeaderIcon);
                }
                break;
            case PHOTO_REQUEST_FOOTER:
                mFooterUri = uri;
                if (mPdfGuideFooterHint != null) {
                    mPdfGuideFooterHint.setVisibility(View.GONE);
                    Glide.with(this).load(uri).into(mPdfGuideFooterIcon);
                }
                if (mPdfFooterHint != null) {
                    mPdfFooterHint.setVisibility(View.GONE);
                    Glide.with(this).load(uri).into(mPdfFooterIcon);
                }
                break;
            case PHOTO_REQUEST_LOGO:
                mLogoUri = uri;
                // The logo has no hint text to hide, so only the image is replaced.
                Glide.with(this).load(uri).into(mPdfLogo);
                break;
            default:
                break;
        }
    }

    /**
     * 设置界面横竖屏
     */
    private void setPhoneOrLand() {
        // Phone builds are locked to portrait and all other devices to landscape. This runs before
        // setContentView returns control to the user, so the layout is laid out only once in the
        // final orientation.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
    }

    /**
     * 注册语言切换的本地广播接收器
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        // The action string must match exactly the one the language-change sender broadcasts, or
        // onReceive is never called.
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mRegisterBoadcastReceiver = new PDFHeaderFooterRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, filter);//使用本地广播
    }


    /**
     * 广播接收器
     */
    private class PDFHeaderFooterRegisterReceiver extends BroadcastReceiver {
        /**
         * Only intents matching the filter reach this method, and their action is logged before
         * the switch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY"://语言改变

                    break;
                default:
                    break;
            }
        }
    }


}
