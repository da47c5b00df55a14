/*
 * Collects the inputs for a one-page report through a chain of guide overlays, previews them on
 * the screen behind, and builds a PDF through a native call. onCreate builds the views and opens
 * the title step, whose Next button leads to the picture step, then the remark step, then the
 * user-name step, each of which can go back one step. The step handlers and onActivityResult write
 * the report values into shared String fields, and makePdf reads those fields on a worker thread
 * when it fills the native config. The result returns to the UI thread through mHandler, which
 * closes the progress dialog and enables sharing after a success. Title fields and the user name
 * are kept in preferences between runs, and the header, footer and logo image paths are read from
 * preferences.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.pdfmake.thumbnails.GenerateThumb;
import com.valsadex.useeplus.uirelated.pdfmake.view.GuideView;
import com.valsadex.xscope.R;
import com.jni.UStorageDeviceModule;
import com.jni.tool.ToolCreatePdf5;

import java.io.File;
import java.util.Arrays;

/**
 * Each guide step builds a new GuideView and custom layout every time it is entered, so moving
 * back and forth between steps creates fresh overlay views rather than reusing old ones.
 */
public class PDFMakeActivity extends BaseActivity implements View.OnClickListener{
    /*******************************控件类***********************************/
    protected LinearLayout mTopBar;
    private ImageView mTopBack;
    private TextView mTopTitle;

    private View mPdfView;
    private RelativeLayout mPdfHeader,mPdfFotter;
    private ImageView mPdfHeaderIcon,mPdfFooterIcon;
    private TextView mPdfHeaderHint,mPdfFooterHint;
    private ImageView mPdfLogo;
    private ImageView mMakePicBtn,mShareBtn;
    private LinearLayout mPdfTitle;
    /**
     * Value fields of the on-screen preview, filled from preferences in setGuideTitle and updated
     * again when the title step's Next button is pressed.
     */
    private TextView mPdfTitleInput,mPdfMotorcyleTypeInput,mPdfPlateNumberInput,mPdfMileageInput;
    private TextView mPdfTitleContent,mPdfMileage,mPdfMileageUnit,mPdfMotorcyleType,mPdfPlateNumber;
    private LinearLayout mPicRl;
    private TextView mOldTv,mNewTv;
    /**
     * Preview slots for the eight report photos, filled in onActivityResult when a JPEG is picked
     * for the matching request code.
     */
    private ImageView mPic1,mPic2,mPic3,mPic4,mPic5,mPic6,mPic7,mPic8;
    private RelativeLayout mPdfRemarkRl;
    private TextView mPdfRemark;
    /**
     * Preview copy of the remark, set from mRemarkInput each time the remark step is left by Next
     * or Back.
     */
    private EditText mPdfRemarkContent;
    private RelativeLayout mPilotsRl;
    private TextView mPdfJs;
    /**
     * Preview of the user name; it is disabled in initView, so the name can only be typed in the
     * user-name overlay.
     */
    private EditText mPdfEdit;

    /*******************************Variable***********************************/
    private SpUtils spUtils;
    /**
     * Image paths read from preferences by setHeaderFooterLogo; an unset key gives "", and makePdf
     * passes these values to the config unchanged.
     */
    private String mHeaderPath = "";
    private String mFooterPath = "";
    private String mLogoPath = "";
    /**
     * Title step values, loaded from preferences when that step opens and saved back to
     * preferences on its Next button.
     */
    private String mTitleInput = "";
    private String mMotorcyleTypeInput = "";
    private String mPlateNumberInput = "";
    private String mMileageInput = "";
    /**
     * The remark is held here while the user moves between steps; setGuideRemark refills its
     * editor from this field, which starts as "" for each new activity instance.
     */
    private String mRemarkInput = "";
    /**
     * File paths of the picked photos, "" until a JPEG is chosen for that slot; makePdf turns each
     * one into a thumbnail path before handing it to the native call.
     */
    private String mPicFile1 = "";
    private String mPicFile2 = "";
    private String mPicFile3 = "";
    private String mPicFile4 = "";
    private String mPicFile5 = "";
    private String mPicFile6 = "";
    private String mPicFile7 = "";
    private String mPicFile8 = "";
    private String mRemark = "";
    /**
     * Written on the worker thread only when the native call returns 0, and read by the share
     * button.
     */
    private String mSavePath = "";
    /**
     * Null until the user-name step is left by either of its buttons; makePdf passes it as the
     * config's user value.
     */
    private String mPilotsStr;
    /**
     * One field per step, reassigned each time that step is built; each step's click listener
     * hides its own overlay through this field before opening the next one.
     */
    private GuideView mTitleGuideView,mPicGuideView,mRemarkGuideView,mPilotsGuideView;
    /**
     * These image views belong to the picture overlay built most recently, so onActivityResult
     * draws the chosen photo into the overlay currently on screen as well as into the preview.
     */
    private ImageView mGuidePic1, mGuidePic2,mGuidePic3,mGuidePic4,mGuidePic5,mGuidePic6,mGuidePic7,mGuidePic8;
    /**
     * Per-slot "select file" labels of the latest picture overlay; onActivityResult hides the one
     * whose photo was picked.
     */
    TextView hintText1,hintText2,hintText3,hintText4,hintText5,hintText6,hintText7,hintText8;

    /**
     * Message codes that makePdf sends to mHandler, one for each outcome of the native call.
     */
    public static final int MAKE_SUCCESSFUL = 0;
    public static final int MAKE_ERROR = 1;
    public static final int MAKE_IMAGE_ERROR = 2;
    /**
     * Request codes for the gallery picker; onActivityResult uses them to route the result to a
     * slot. The nine values 0 to 8 are all distinct, with the remark code placed at 6 between
     * slots six and seven.
     */
    private final int PHOTO_REQUEST_1 = 0;              //相册
    private final int PHOTO_REQUEST_2 = 1;              //相册
    private final int PHOTO_REQUEST_3 = 2;              //相册
    private final int PHOTO_REQUEST_4 = 3;              //相册
    private final int PHOTO_REQUEST_5 = 4;              //相册
    private final int PHOTO_REQUEST_6 = 5;              //相册
    private final int PHOTO_REQUEST_7 = 7;              //相册
    private final int PHOTO_REQUEST_8 = 8;              //相册
    private final int PHOTO_REMARK = 6;              //相册
    private TextView selectPhootTv;

    /**
     * initView has to run before initData, because setHeaderFooterLogo and setGuideTitle write
     * into views that initView looks up. The title overlay therefore appears as soon as the screen
     * opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_pdf_bg);
        SystemUtil.setStatusBarColor(this);//设置状态栏颜色

        // The language broadcast receiver is registered first and is unregistered again in
        // onDestroy.
        registerBoadcastReceiverHandle();

        initView();
        initData();
        initListener();
    }

    /**
     * Unregisters through the same LocalBroadcastManager instance that
     * registerBoadcastReceiverHandle used, which is needed for the registration to be removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Looks up every view of the preview page and sets its localized label texts; no values are
     * filled in here, because initData and the guide steps supply them.
     */
    private void initView(){
        mPdfView = findViewById(R.id.pdf_view);
        mTopBar = findViewById(R.id.pdf_top_bar);
        mTopBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);

        // The shared top bar layout is set up here as a white bar with a black back arrow and a
        // black title.
        mTopBack.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(R.drawable.ic_app_back_black);
        mTopTitle.setText(Strings.getString(R.string.Settings_Label_PDF,this));
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));

        View lineBottom = findViewById(R.id.app_bottom_line);
        // INVISIBLE rather than GONE, so the line keeps its space in the layout while it is not
        // drawn.
        lineBottom.setVisibility(View.INVISIBLE);

        mPdfHeader = findViewById(R.id.pdf_header);
        // The header and footer containers use the same child ids, so each icon and hint is looked
        // up inside its own container to get two distinct views.
        mPdfHeaderIcon = mPdfHeader.findViewById(R.id.pdf_header_or_footer);
        mPdfHeaderHint = mPdfHeader.findViewById(R.id.pdf_header_or_footer_size);

        mPdfFotter = findViewById(R.id.pdf_footer);
        mPdfFooterIcon = mPdfFotter.findViewById(R.id.pdf_header_or_footer);
        mPdfFooterHint = mPdfFotter.findViewById(R.id.pdf_header_or_footer_size);

        mPdfLogo = findViewById(R.id.pdf_logo);
        mPdfTitle = findViewById(R.id.pdf_title);
        mPdfTitleInput = findViewById(R.id.pdf_title_input);
        mPdfTitleContent = findViewById(R.id.pdf_title_content);
        mPdfMotorcyleType = findViewById(R.id.pdf_title_motorcyle_type);
        mPdfMotorcyleTypeInput = findViewById(R.id.pdf_title_motorcyle_type_input);
        mPdfPlateNumber = findViewById(R.id.pdf_title_plate_number);
        mPdfPlateNumberInput = findViewById(R.id.pdf_title_plate_number_input);
        mPdfMileage = findViewById(R.id.pdf_title_mileage);
        mPdfMileageInput = findViewById(R.id.pdf_title_mileage_input);
        mPdfMileageUnit = findViewById(R.id.pdf_title_mileage_unit);

        mPicRl = findViewById(R.id.pdf_content_pic);
        mOldTv = findViewById(R.id.pdf_pic_old);
        mNewTv = findViewById(R.id.pdf_pic_new);
        mPic1 = findViewById(R.id.pdf_pic_1);
        mPic2 = findViewById(R.id.pdf_pic_2);
        mPic3 = findViewById(R.id.pdf_pic_3);
        mPic4 = findViewById(R.id.pdf_pic_4);
        mPic5 = findViewById(R.id.pdf_pic_5);
        mPic6 = findViewById(R.id.pdf_pic_6);
        mPic7 = findViewById(R.id.pdf_pic_7);
        mPic8 = findViewById(R.id.pdf_pic_8);

        mPdfRemarkRl = findViewById(R.id.pdf_remark_rl);
        mPdfRemark = findViewById(R.id.pdf_remark);
        mPdfRemarkContent = findViewById(R.id.pdf_remark_text);

        mPilotsRl = findViewById(R.id.pdf_content_pilots);
        mPdfJs = findViewById(R.id.pdf_jishi);
        mPdfEdit = findViewById(R.id.pdf_jishi_ed);
        // The preview copy is display only; the user-name overlay carries its own enabled editor.
        mPdfEdit.setEnabled(false);//文本框不可以编辑
        mPdfJs.setText(Strings.getString(R.string.PDF_USENAME,this));

        mMakePicBtn = findViewById(R.id.pdf_make_save);
        mShareBtn = findViewById(R.id.pdf_make_share);
        // Share stays disabled until mHandler receives MAKE_SUCCESSFUL.
        mShareBtn.setEnabled(false);

        mPdfHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint,this));
        mPdfFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint,this));
        // Both hints start hidden; setHeaderFooterLogo shows a hint again whenever the matching
        // path in preferences is empty.
        mPdfHeaderHint.setVisibility(View.GONE);
        mPdfFooterHint.setVisibility(View.GONE);


        mPdfTitleContent.setText(Strings.getString(R.string.PDF_Title_Content,this));
        mPdfMotorcyleType.setText(Strings.getString(R.string.PDF_Model,this));
        // The field named plate number carries the date label, and makePdf passes its value as the
        // config's time value.
        mPdfPlateNumber.setText(Strings.getString(R.string.PDF_Date,this));
        mPdfMileage.setText(Strings.getString(R.string.PDF_Mileage,this));
        mPdfMileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit,this));
        mOldTv.setText(Strings.getString(R.string.PDF_PIC_Old,this));
        mNewTv.setText(Strings.getString(R.string.PDF_PIC_New,this));
        mPdfRemark.setText(Strings.getString(R.string.PDF_REMARK_TITLE,this));

        selectPhootTv = findViewById(R.id.pdf_remark_select);
        selectPhootTv.setText(Strings.getString(R.string.PDF_PIC_Hint,this));

    }

    /**
     * SpUtils must exist before the next two calls, because both of them read preferences through
     * it.
     */
    private void initData(){
        spUtils = new SpUtils(this);
        setHeaderFooterLogo();

        //先展示title
        setGuideTitle();

    }

    private void setHeaderFooterLogo(){
        mHeaderPath = spUtils.getString(Constant.PDF_HEADER,"");
        mFooterPath = spUtils.getString(Constant.PDF_FOOTER,"");
        mLogoPath = spUtils.getString(Constant.PDF_LOGO,"");
        // An empty header or footer path shows the size hint in that box instead of an image. The
        // header, footer and logo paths are read from preferences on each call.
        if (TextUtils.isEmpty(mHeaderPath)){
            mPdfHeaderHint.setVisibility(View.VISIBLE);
        } else {
            mPdfHeaderHint.setVisibility(View.GONE);
            Glide.with(this).load(mHeaderPath).into(mPdfHeaderIcon);//头
        }
        if (TextUtils.isEmpty(mFooterPath)){
            mPdfFooterHint.setVisibility(View.VISIBLE);
        } else {
            mPdfFooterHint.setVisibility(View.GONE);
            Glide.with(this).load(mFooterPath).into(mPdfFooterIcon);//尾
        }
        // The logo is loaded whether or not its path is empty, unlike the header and footer, which
        // show a hint when their path is empty.
        Glide.with(this).load(mLogoPath).into(mPdfLogo);//基本标识
    }

    /**
     * Only the back arrow, the make button and the share button use the activity's onClick; all
     * guide overlay buttons have their own listeners.
     */
    private void initListener(){
        mTopBack.setOnClickListener(this);
        mMakePicBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.app_topbar_left_image://返回
                finish();
                break;
            case R.id.pdf_make_save://make
                makePdfFile();
                break;
            case R.id.pdf_make_share://share
                File pdfFile = new File(mSavePath);
                // mSavePath is set only after a successful make. If that file is gone, the last
                // PDF saved in the PDF folder is shared instead: the folder's PDFs are sorted by
                // name, and each PDF is named by its save time. listFiles gives null when the
                // folder is missing or unreadable, and that is treated like an empty folder.
                if (pdfFile.exists()) {
                    FileUtil.shareDoc(mSavePath, this);
                } else { // 如果保存的路径不存在，就分享保存文件夹下最后一个pdf
                    File pdfDir = new File(AppPathInfo.getSavePdfPath());
                    // Only names that end in the PDF suffix are listed, so any other files in the
                    // folder are never shared.
                    File[] files = pdfDir.listFiles((dir, name) -> name.endsWith(Constant.SAVE_PDF_SUFFIX));
                    if (files != null && files.length > 0) { // 如果有保存的pdf文件
                        // Sorting File objects compares their paths, and because all of them share
                        // one folder this sorts them by file name, so the last element is the
                        // highest name.
                        Arrays.sort(files);
                        String path = files[files.length - 1].getPath();
                        FileUtil.shareDoc(path, this);
                    } else // 还没有保存pdf文件
                        UtilTools.showToast(this, Strings.getString(R.string.PDF_No_Save_File, this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilt on every visit, including Back from the picture step, and it reloads the four fields
     * from preferences each time, so the overlay shows only the values last saved with Next.
     */
    private void setGuideTitle(){
        View view = View.inflate(this, R.layout.guide_set_title,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleInput = view.findViewById(R.id.pdf_title_input);
        TextView titleContent = view.findViewById(R.id.pdf_title_content);
        TextView motorcyleType = view.findViewById(R.id.pdf_title_motorcyle_type);
        TextView motorcyleTypeInput = view.findViewById(R.id.pdf_title_motorcyle_type_input);
        TextView plateNumber = view.findViewById(R.id.pdf_title_plate_number);
        TextView plateNumberInput = view.findViewById(R.id.pdf_title_plate_number_input);
        TextView mileage = view.findViewById(R.id.pdf_title_mileage);
        TextView mileageInput = view.findViewById(R.id.pdf_title_mileage_input);
        TextView mileageUnit = view.findViewById(R.id.pdf_title_mileage_unit);
        TextView guideHint = view.findViewById(R.id.pdf_guide_title_hint);
        TextView rightBtn = view.findViewById(R.id.button_right);
        TextView preBtn = view.findViewById(R.id.button_cancel);

        // The overlay copies of the inputs are enabled so they can be edited while the overlay is
        // shown.
        titleInput.setEnabled(true);
        motorcyleTypeInput.setEnabled(true);
        plateNumberInput.setEnabled(true);
        mileageInput.setEnabled(true);

        // On a first run each key is missing and the default "" leaves the field empty.
        mTitleInput = spUtils.getString(Constant.PDF_TITLE,"");
        mMotorcyleTypeInput = spUtils.getString(Constant.PDF_MOTORCYLE,"");
        mPlateNumberInput = spUtils.getString(Constant.PDF_PLATE_NUMBER,"");
        mMileageInput = spUtils.getString(Constant.PDF_MILEAGE,"");

        titleInput.setText(mTitleInput);
        motorcyleTypeInput.setText(mMotorcyleTypeInput);
        plateNumberInput.setText(mPlateNumberInput);
        mileageInput.setText(mMileageInput);

        // The preview is filled at the same time, so it matches the saved values before the user
        // changes anything.
        mPdfTitleInput.setText(mTitleInput);
        mPdfMotorcyleTypeInput.setText(mMotorcyleTypeInput);
        mPdfPlateNumberInput.setText(mPlateNumberInput);
        mPdfMileageInput.setText(mMileageInput);

        titleContent.setText(Strings.getString(R.string.PDF_Title_Content,this));
        motorcyleType.setText(Strings.getString(R.string.PDF_Model,this));
        plateNumber.setText(Strings.getString(R.string.PDF_Date,this));
        mileage.setText(Strings.getString(R.string.PDF_Mileage,this));
        mileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit,this));
        guideHint.setText(Strings.getString(R.string.PDF_Title_Hint,this));
        rightBtn.setText(Strings.getString(R.string.PDF_Guide_Next,this));
        preBtn.setText(Strings.getString(R.string.App_Button_Cancel,this));

        // The font is created from the app assets each time a step is built and is applied only to
        // the hint and the two buttons.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        guideHint.setTypeface(typeFace);
        rightBtn.setTypeface(typeFace);
        preBtn.setTypeface(typeFace);

        // The overlay highlights the title block of the preview; only the views passed to
        // setClickView send their clicks to the listener below.
        mTitleGuideView = GuideView.Builder.newInstance(this)
                .setTargetView(mPdfTitle)//设置目标
                .setCustomGuideView(view)
                .setClickView(rightBtn,preBtn)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)   // 设置引导布局显示的形状
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Next reads the edited values, saves them to preferences, mirrors them
                        // into the preview, and hides this overlay before opening the picture
                        // step, so only one overlay is on screen at a time.
                        if(v.getId() == R.id.button_right){
                            mTitleInput = titleInput.getText().toString();
                            mMotorcyleTypeInput = motorcyleTypeInput.getText().toString();
                            mPlateNumberInput = plateNumberInput.getText().toString();
                            mMileageInput = mileageInput.getText().toString();
                            LogWD.writeMsg(this,65536,"保存输入字段");
                            spUtils.putString(Constant.PDF_TITLE,mTitleInput);
                            spUtils.putString(Constant.PDF_MOTORCYLE,mMotorcyleTypeInput);
                            spUtils.putString(Constant.PDF_PLATE_NUMBER,mPlateNumberInput);
                            spUtils.putString(Constant.PDF_MILEAGE,mMileageInput);

                            mPdfTitleInput.setText(mTitleInput);
                            mPdfMotorcyleTypeInput.setText(mMotorcyleTypeInput);
                            mPdfPlateNumberInput.setText(mPlateNumberInput);
                            mPdfMileageInput.setText(mMileageInput);

                            mTitleGuideView.hide();

                            setGuidePic();
                        }else if(v.getId() == R.id.button_cancel){
                            // Cancel closes the screen without saving any of the edits made in
                            // this overlay.
                            finish();
                        }
                    }
                });
        mTitleGuideView.show();

    }

    /**
     * Every visit inflates a new layout and points mGuidePic1..8 and hintText1..8 at it. The new
     * overlay starts with every hint visible and every image empty, even when photos were picked
     * on an earlier visit; their paths stay in mPicFile1..8 and the preview still shows them.
     */
    private void setGuidePic(){
        View view = View.inflate(this, R.layout.guide_set_pic,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView pdfOld = view.findViewById(R.id.pdf_pic_old);
        TextView pdfNew = view.findViewById(R.id.pdf_pic_new);
        pdfOld.setText(Strings.getString(R.string.PDF_PIC_Old,this));
        pdfNew.setText(Strings.getString(R.string.PDF_PIC_New,this));

        RelativeLayout pdfPic1Rl = view.findViewById(R.id.pdf_pic_rl1);
        mGuidePic1 = view.findViewById(R.id.pdf_pic_1);
        hintText1 = view.findViewById(R.id.pdf_text_1);
        TextView pdf1 = view.findViewById(R.id.pdf_path_1);

        RelativeLayout pdfPic2Rl = view.findViewById(R.id.pdf_pic_rl2);
        mGuidePic2 = view.findViewById(R.id.pdf_pic_2);
        hintText2 = view.findViewById(R.id.pdf_text_2);
        TextView pdf2 = view.findViewById(R.id.pdf_path_2);

        RelativeLayout pdfPic3Rl = view.findViewById(R.id.pdf_pic_rl3);
        mGuidePic3 = view.findViewById(R.id.pdf_pic_3);
        hintText3 = view.findViewById(R.id.pdf_text_3);
        TextView pdf3 = view.findViewById(R.id.pdf_path_3);

        RelativeLayout pdfPic4Rl = view.findViewById(R.id.pdf_pic_rl4);
        mGuidePic4 = view.findViewById(R.id.pdf_pic_4);
        hintText4 = view.findViewById(R.id.pdf_text_4);
        TextView pdf4 = view.findViewById(R.id.pdf_path_4);

        RelativeLayout pdfPic5Rl = view.findViewById(R.id.pdf_pic_rl5);
        mGuidePic5 = view.findViewById(R.id.pdf_pic_5);
        hintText5 = view.findViewById(R.id.pdf_text_5);
        TextView pdf5 = view.findViewById(R.id.pdf_path_5);

        RelativeLayout pdfPic6Rl = view.findViewById(R.id.pdf_pic_rl6);
        mGuidePic6 = view.findViewById(R.id.pdf_pic_6);
        hintText6 = view.findViewById(R.id.pdf_text_6);
        TextView pdf6 = view.findViewById(R.id.pdf_path_6);

        RelativeLayout pdfPic7Rl = view.findViewById(R.id.pdf_pic_rl7);
        mGuidePic7 = view.findViewById(R.id.pdf_pic_7);
        hintText7 = view.findViewById(R.id.pdf_text_7);
        TextView pdf7 = view.findViewById(R.id.pdf_path_7);

        RelativeLayout pdfPic8Rl = view.findViewById(R.id.pdf_pic_rl8);
        mGuidePic8 = view.findViewById(R.id.pdf_pic_8);
        hintText8 = view.findViewById(R.id.pdf_text_8);
        TextView pdf8 = view.findViewById(R.id.pdf_path_8);

        // Each slot container gets a white rounded background, which is the tap target together
        // with the hint text inside it.
        pdfPic1Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic2Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic3Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic4Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic5Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic6Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic7Rl.setBackgroundResource(R.drawable.shape_white_corner10);
        pdfPic8Rl.setBackgroundResource(R.drawable.shape_white_corner10);

        hintText1.setVisibility(View.VISIBLE);
        hintText2.setVisibility(View.VISIBLE);
        hintText3.setVisibility(View.VISIBLE);
        hintText4.setVisibility(View.VISIBLE);
        hintText5.setVisibility(View.VISIBLE);
        hintText6.setVisibility(View.VISIBLE);
        hintText7.setVisibility(View.VISIBLE);
        hintText8.setVisibility(View.VISIBLE);

        TextView rightBtn = view.findViewById(R.id.button_right);
        TextView preBtn = view.findViewById(R.id.button_pre);

        hintText1.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText2.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText3.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText4.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText5.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText6.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText7.setText(Strings.getString(R.string.PDF_File_Select,this));
        hintText8.setText(Strings.getString(R.string.PDF_File_Select,this));

        rightBtn.setText(Strings.getString(R.string.PDF_Guide_Next,this));
        preBtn.setText(Strings.getString(R.string.PDF_Guide_Pre,this));

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        rightBtn.setTypeface(typeFace);
        preBtn.setTypeface(typeFace);

        // Both the hint text and the container of each slot are registered for clicks, so tapping
        // either one opens the picker.
        mPicGuideView = GuideView.Builder.newInstance(this)
                .setTargetView(mPdfTitle)//设置目标
                .setCustomGuideView(view)
                .setClickView(hintText1,hintText2,hintText3,hintText4,hintText5,hintText6,hintText7,hintText8,rightBtn,preBtn
                                ,pdfPic1Rl,pdfPic2Rl,pdfPic3Rl,pdfPic4Rl,pdfPic5Rl,pdfPic6Rl,pdfPic7Rl,pdfPic8Rl)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)   // 设置引导布局显示的形状
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Next goes on to the remark step and Back returns to the title step; in
                        // both cases this overlay is hidden first.
                        switch (v.getId()){
                            case R.id.button_right:
                                mPicGuideView.hide();

                                setGuideRemark();
                                //备注
                                break;
                            case R.id.button_pre:
                                mPicGuideView.hide();

                                setGuideTitle();
                                break;
                            // Slot n maps to PHOTO_REQUEST_n, so slot 6 sends code 5 while slot 7
                            // sends code 7, because 6 is taken by the remark request.
                            case R.id.pdf_text_1:
                            case R.id.pdf_pic_rl1:
                                acceptPhoto2Album(PHOTO_REQUEST_1);
                                break;
                            case R.id.pdf_text_2:
                            case R.id.pdf_pic_rl2:
                                acceptPhoto2Album(PHOTO_REQUEST_2);
                                break;
                            case R.id.pdf_text_3:
                            case R.id.pdf_pic_rl3:
                                acceptPhoto2Album(PHOTO_REQUEST_3);
                                break;
                            case R.id.pdf_text_4:
                            case R.id.pdf_pic_rl4:
                                acceptPhoto2Album(PHOTO_REQUEST_4);
                                break;
                            case R.id.pdf_text_5:
                            case R.id.pdf_pic_rl5:
                                acceptPhoto2Album(PHOTO_REQUEST_5);
                                break;
                            case R.id.pdf_text_6:
                            case R.id.pdf_pic_rl6:
                                acceptPhoto2Album(PHOTO_REQUEST_6);
                                break;
                            case R.id.pdf_text_7:
                            case R.id.pdf_pic_rl7:
                                acceptPhoto2Album(PHOTO_REQUEST_7);
                                break;
                            case R.id.pdf_text_8:
                            case R.id.pdf_pic_rl8:
                                acceptPhoto2Album(PHOTO_REQUEST_8);
                                break;

                            default:
                                break;
                        }
                    }
                });

        mPicGuideView.show();
    }

    /**
     * ACTION_PICK with an image MIME type opens a gallery picker, and i comes back as requestCode
     * in onActivityResult.
     */
    private void acceptPhoto2Album(int i) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String pathToUri = "";
            Uri uri = data.getData();
            try {
                // If resolving the path throws, pathToUri stays "", which fails the JPEG check
                // below and shows the image error toast.
                pathToUri = UtilTools.getPath2Uri(uri,this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Upper-casing makes the suffix check ignore case: "a.jpeg" becomes "A.JPEG" and
            // passes, while "a.png" is rejected and nothing is stored.
            String fileName = pathToUri.toUpperCase();
            if (!fileName.endsWith("JPG") && !fileName.endsWith("JPEG")) {
                UtilTools.showToast(this, Strings.getString(R.string.PDF_Image_Error, this));
                return;
            }
            // The resolved file path is stored for the PDF, while both image views load from the
            // Uri itself; the slot's hint is then hidden so the image is visible.
            switch (requestCode) {
                case PHOTO_REQUEST_1:
                    mPicFile1 = pathToUri;
                    Glide.with(this).load(uri).into(mPic1);
                    Glide.with(this).load(uri).into(mGuidePic1);
                    hintText1.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_2:
                    mPicFile2 = pathToUri;
                    Glide.with(this).load(uri).into(mPic2);
                    Glide.with(this).load(uri).into(mGuidePic2);
                    hintText2.setVisibility(View.GONE);

                    break;
                case PHOTO_REQUEST_3:
                    mPicFile3 = pathToUri;
                    Glide.with(this).load(uri).into(mPic3);
                    Glide.with(this).load(uri).into(mGuidePic3);
                    hintText3.setVisibility(View.GONE);

                    break;
                case PHOTO_REQUEST_4:
                    mPicFile4 = pathToUri;
                    Glide.with(this).load(uri).into(mPic4);
                    Glide.with(this).load(uri).into(mGuidePic4);
                    hintText4.setVisibility(View.GONE);

                    break;
                case PHOTO_REQUEST_5:
                    mPicFile5 = pathToUri;
                    Glide.with(this).load(uri).into(mPic5);
                    Glide.with(this).load(uri).into(mGuidePic5);
                    hintText5.setVisibility(View.GONE);

                    break;
                case PHOTO_REQUEST_6:
                    mPicFile6 = pathToUri;
                    Glide.with(this).load(uri).into(mPic6);
                    Glide.with(this).load(uri).into(mGuidePic6);
                    hintText6.setVisibility(View.GONE);

                    break;
                case PHOTO_REQUEST_7:
                    mPicFile7 = pathToUri;
                    Glide.with(this).load(uri).into(mPic7);
                    Glide.with(this).load(uri).into(mGuidePic7);
                    hintText7.setVisibility(View.GONE);

                    break;
                case PHOTO_REQUEST_8:
                    mPicFile8 = pathToUri;
                    Glide.with(this).load(uri).into(mPic8);
                    Glide.with(this).load(uri).into(mGuidePic8);
                    hintText8.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the remark overlay, shown at the bottom of the screen, with its editor refilled from
     * mRemarkInput. Its photo label starts the picker with PHOTO_REMARK.
     */
    private void setGuideRemark(){
        View view = View.inflate(this, R.layout.guide_set_remark,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView remarkTitle = view.findViewById(R.id.pdf_remark);
        EditText remarkContent = view.findViewById(R.id.pdf_remark_text);
        TextView selectPhotoTv = view.findViewById(R.id.pdf_remark_select);

        remarkTitle.setText(Strings.getString(R.string.PDF_REMARK_TITLE,this));
        // The photo label shows the title hint string, not the photo hint that initView puts on
        // the preview's label.
        selectPhotoTv.setText(Strings.getString(R.string.PDF_Title_Hint,this));

        remarkContent.setEnabled(true);
        remarkContent.setText(mRemarkInput);

        TextView guideHint = view.findViewById(R.id.pdf_guide_remark_hint);
        TextView rightBtn = view.findViewById(R.id.button_right);
        TextView preBtn = view.findViewById(R.id.button_pre);
        TextView remarkSizeTv = view.findViewById(R.id.pdf_remark_size);

        guideHint.setText(Strings.getString(R.string.PDF_Title_Hint,this));
        rightBtn.setText(Strings.getString(R.string.PDF_Guide_Next,this));
        preBtn.setText(Strings.getString(R.string.PDF_Guide_Pre,this));
        // The size hint is made visible and filled only in this overlay.
        remarkSizeTv.setVisibility(View.VISIBLE);
        remarkSizeTv.setText(Strings.getString(R.string.PDF_Remark_Size_Hint,this));


        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        guideHint.setTypeface(typeFace);
        rightBtn.setTypeface(typeFace);
        preBtn.setTypeface(typeFace);

        mRemarkGuideView = GuideView.Builder.newInstance(this)
                .setTargetView(mPdfTitle)//设置目标
                .setCustomGuideView(view)
                .setClickView(rightBtn,preBtn,selectPhotoTv)
                .setDirction(GuideView.Direction.SCREEN_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)   // 设置引导布局显示的形状
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.button_right:
                                mRemarkGuideView.hide();
                                // Next and Back both copy the remark into mRemarkInput, which
                                // setGuideRemark loads on the next visit. The user-name step
                                // stores it in preferences too.
                                mRemarkInput = remarkContent.getText().toString();
                                mPdfRemarkContent.setText(mRemarkInput);
                                setPilotsGuideView();
                                break;
                            case R.id.button_pre:
                                mRemarkGuideView.hide();
                                mRemarkInput = remarkContent.getText().toString();
                                mPdfRemarkContent.setText(mRemarkInput);
                                setGuidePic();
                                break;
                            // Tapping the photo label opens the gallery picker under the remark
                            // request code.
                            case R.id.pdf_remark_select:
                                acceptPhoto2Album(PHOTO_REMARK);
                                break;
                            default:
                                break;
                        }
                    }
                });
        mRemarkGuideView.show();

    }

    /**
     * Builds the last overlay, which asks for the user name and uses the make string for its
     * forward button, so leaving it forward starts the PDF build.
     */
    private void setPilotsGuideView(){
        View view = View.inflate(this, R.layout.guide_set_pilots,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView pilots = view.findViewById(R.id.pdf_jishi);
        EditText pilotsContent = view.findViewById(R.id.pdf_jishi_ed);
        // The name saved on a previous visit or a previous run is shown again; "" if none has been
        // saved.
        pilotsContent.setText(spUtils.getString(Constant.PDF_PILOTS_STR,""));

        pilotsContent.setEnabled(true);

        pilots.setText(Strings.getString(R.string.PDF_USENAME,this));

        TextView guideHint = view.findViewById(R.id.pdf_guide_remark_hint);
        TextView rightBtn = view.findViewById(R.id.button_right);
        TextView preBtn = view.findViewById(R.id.button_pre);

        guideHint.setText(Strings.getString(R.string.PDF_Title_Hint,this));
        rightBtn.setText(Strings.getString(R.string.PDF_MAKE,this));
        preBtn.setText(Strings.getString(R.string.PDF_Guide_Pre,this));


        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
        guideHint.setTypeface(typeFace);
        rightBtn.setTypeface(typeFace);
        preBtn.setTypeface(typeFace);

        mPilotsGuideView = GuideView.Builder.newInstance(this)
                .setTargetView(mPdfTitle)//设置目标
                .setCustomGuideView(view)
                .setClickView(rightBtn,preBtn)
                .setDirction(GuideView.Direction.SCREEN_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)   // 设置引导布局显示的形状
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These lines run before the switch for every registered click, so both
                        // Make and Back save the remark and user name to preferences and copy the
                        // name into the preview.
                        spUtils.putString(Constant.PDF_REMARK,mRemarkInput);
                        mPilotsStr = pilotsContent.getText().toString();
                        spUtils.putString(Constant.PDF_PILOTS_STR,mPilotsStr);
                        mPdfEdit.setText(mPilotsStr);
                        switch (v.getId()){
                            case R.id.button_right:
                                mPilotsGuideView.hide();
                                // The overlay is hidden before the build starts, so the progress
                                // dialog is not covered by it.
                                makePdfFile();
                                //去制作
                                break;
                            case R.id.button_pre:
                                mPilotsGuideView.hide();
                                // Back returns to the remark step, which refills its editor from
                                // mRemarkInput.
                                setGuideRemark();
                                break;
                            default:
                                break;
                        }
                    }
                });
        mPilotsGuideView.show();
    }


    /**
     * Shows the progress dialog on the calling UI thread and runs makePdf on a new plain Thread;
     * mHandler dismisses the dialog for each of the three outcomes.
     */
    private void makePdfFile() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                makePdf();
            }
        }.start();
    }


    /**
     * Runs on the worker thread. It names the output file after the current time, fills a native
     * config with the user values, localized labels and a language index, and reports the result
     * through mHandler.
     */
    private void makePdf(){
        //pdf文件生成路径
        File saveDir = new File(AppPathInfo.getSavePdfPath());
        // The save folder is created if it is missing, before the native call writes into it.
        if (!saveDir.exists())
            saveDir.mkdirs();
        // Every ':' in the time string is replaced by '-', so the file name contains no colons;
        // the share fallback relies on these time-based names sorting in save order.
        String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
        time = time.replace(":", "-");
        String pdfPath = AppPathInfo.getSavePdfPath() + File.separator
                + time + Constant.SAVE_PDF_SUFFIX;

        LogWD.writeMsg(this,65536,"savePath: " + pdfPath);
        // The config carries both the values and their localized box labels, so the native side
        // receives label text in the current UI language along with lgetype.
        ToolCreatePdf5 cfg = new ToolCreatePdf5();
        cfg.filepath = pdfPath;
        cfg.title = mTitleInput;
        cfg.model = mMotorcyleTypeInput;
        // The plate-number field is used as the report date, matching the date label that field
        // shows in the layout.
        cfg.time = mPlateNumberInput;
        cfg.message = mRemarkInput;
        cfg.modelbox = Strings.getString(R.string.PDF_Model,this);
        cfg.timebox = Strings.getString(R.string.PDF_Date,this);
        cfg.beforebox = Strings.getString(R.string.PDF_PIC_Old,this);
        cfg.afterbox = Strings.getString(R.string.PDF_PIC_New,this);
        cfg.messagebox = Strings.getString(R.string.PDF_REMARK_TITLE,this);
        cfg.userbox = Strings.getString(R.string.PDF_USENAME,this);
        cfg.user = mPilotsStr;
        // Index from getCurrentLanguage, for example 3 when the app language is german.
        cfg.lgetype = getCurrentLanguage();
        LogWD.writeMsg(this,65536,"lgetype: " + cfg.lgetype);
        LogWD.writeMsg(this,65536,"mRemark: " + mRemark);
        // Header, footer and logo are passed as stored in preferences, including "" when they are
        // unset.
        cfg.headerfile = mHeaderPath;
        cfg.footerfile = mFooterPath;
        cfg.logofile = mLogoPath;
        // Each picked photo path, including "" for an empty slot, goes through generateThumb2Path,
        // and the result is logged before the native call.
        cfg.pic1 = GenerateThumb.generateThumb2Path(mPicFile1);
        LogWD.writeMsg(this,65536,"picFile1: " + cfg.pic1);
        cfg.pic2 = GenerateThumb.generateThumb2Path(mPicFile2);
        LogWD.writeMsg(this,65536,"picFile2: " + cfg.pic2);
        cfg.pic3 = GenerateThumb.generateThumb2Path(mPicFile3);
        LogWD.writeMsg(this,65536,"picFile3: " + cfg.pic3);
        cfg.pic4 = GenerateThumb.generateThumb2Path(mPicFile4);
        LogWD.writeMsg(this,65536,"picFile4: " + cfg.pic4);
        cfg.pic5 = GenerateThumb.generateThumb2Path(mPicFile5);
        LogWD.writeMsg(this,65536,"picFile5: " + cfg.pic5);
        cfg.pic6 = GenerateThumb.generateThumb2Path(mPicFile6);
        LogWD.writeMsg(this,65536,"picFile6: " + cfg.pic6);
        cfg.pic7 = GenerateThumb.generateThumb2Path(mPicFile7);
        LogWD.writeMsg(this,65536,"picFile7: " + cfg.pic7);
        cfg.pic8 = GenerateThumb.generateThumb2Path(mPicFile8);
        LogWD.writeMsg(this,65536,"picFile8: " + cfg.pic8);

        try {
            LogWD.writeMsg(this,65536,"pdfCreate: ");
            // Return code 0 means success and -2 means an image problem; any other value, or an
            // exception, is treated as a general failure.
            int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.pdfCreate5(cfg);
            LogWD.writeMsg(this,65536,"errCode: " + errCode);
            // mSavePath changes only on success, so after a failed build the share button still
            // falls back to the newest PDF in the folder.
            if (errCode == 0) {
                mSavePath = pdfPath;
                mHandler.sendEmptyMessage(MAKE_SUCCESSFUL);
            } else if(errCode == -2)
                mHandler.sendEmptyMessage(MAKE_IMAGE_ERROR);
                else
                mHandler.sendEmptyMessage(MAKE_ERROR);
        } catch (Exception e) {
            // Exceptions are printed and reported as MAKE_ERROR, so the progress dialog is always
            // closed.
            e.printStackTrace();
            mHandler.sendEmptyMessage(MAKE_ERROR);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so it is bound to the main Looper and its cases may touch views safely.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Every case closes the progress dialog and shows a toast; only success also enables
            // sharing. Any other message code is ignored.
            switch (msg.what){
                case MAKE_SUCCESSFUL: //制作成功
                    mShareBtn.setEnabled(true);
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, PDFMakeActivity.this));
                    break;
                case MAKE_ERROR:  //制作失败
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, PDFMakeActivity.this));
                    break;
                case MAKE_IMAGE_ERROR:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.PDF_Image_Error, PDFMakeActivity.this));
                    break;
            }
        }
    };

    /**
     * Maps the app's language name to the index that is passed to the native PDF builder, from
     * schinese as 0 to russian as 9.
     */
    private int getCurrentLanguage() {
        String language = Strings.getLanguage();
        switch (language) {
            case "schinese": {return 0;}
            case "tchinese": {return 1;}
            case "english": {return 2;}
            case "german": {return 3;}
            case "japanese": {return 4;}
            case "french": {return 5;}
            case "spanish": {return 6;}
            case "korean": {return 7;}
            case "italian": {return 8;}
            case "russian": {return 9;}
            // An unknown language name gets 0, the same index as schinese.
            default:{return 0;}
        }
    }

    /**
     * Locks the orientation to portrait on the phone version and to landscape otherwise.
     */
    private void setPhoneOrLand() {
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Created in registerBoadcastReceiverHandle and removed in onDestroy.
     */
    private PDFRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside the app through that
     * manager reach this receiver.
     */
    public void registerBoadcastReceiverHandle() {
        //动态注册广播
        IntentFilter mIntentFilter = new IntentFilter();
        // The only action in the filter, so onReceive sees no other action.
        mIntentFilter.addAction("LANGUAGE_CHANGE_NOTIFY"); // 语言修改

        mRegisterBoadcastReceiver = new PDFRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, mIntentFilter);
    }

    /**
     * Logs the action of every broadcast it receives and then switches on that action.
     */
    private class PDFRegisterReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is written to the log before the switch, so every delivery can be
            // traced.
            String acton = intent.getAction();
            LogWD.writeMsg(this, 8,"HomePageRegisterReceiver onReceive() action = " + acton);
            switch (acton) {
                case "LANGUAGE_CHANGE_NOTIFY": {
                }break;
            }
        }
    }
}
