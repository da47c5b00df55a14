/*
 * Shows a menu screen for PDF options. Tapping header/footer settings, manufacturer template or
 * PDF history asks MainFrameHandleInstance to open the matching screen. onCreate finds the views,
 * then sets the top-bar styling and the localized labels, then attaches the click listeners, and
 * each step relies on the one before it. The top bar is transparent with a white title and back
 * arrow, matching the transparent status bar.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.xscope.R;

/**
 * Pdf 设置、制造商 模板
 * Entry screen for PDF options. It links to the header/footer settings, the manufacturer template
 * screen and the PDF history.
 */
public class PdfModelActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout mTopBar;//顶部导航栏根view
    private TextView mTopTitle;//头标题
    private ImageView mBack;
    private TextView mHeaderFooterSetting;
    private TextView mPdfManufacture;
    private TextView mPdfManufactureEnable;
    private TextView mPdfHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_pdf_setting);
        // A transparent status bar, together with the transparent top-bar background set in
        // initData, lets the layout background show behind both bars.
        SystemUtil.setTransparent(this);
        initView();
        initData();
        initListener();
    }

    /**
     * find views
     */
    private void initView() {
        mHeaderFooterSetting = findViewById(R.id.app_pdf_header_footer);
        mPdfManufacture = findViewById(R.id.app_pdf_manufacture);
        mPdfManufactureEnable = findViewById(R.id.app_pdf_manufacture_enable);
        mPdfHistory = findViewById(R.id.app_pdf_show_history);
        mTopBar = findViewById(R.id.file_manager_top_bar);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
    }

    /**
     * deal with data
     */
    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTopTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTopTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.mipmap.ic_app_back_white);
        mBack.setVisibility(View.VISIBLE);
        findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);//去掉底部线
        // The title is the fixed text "PDF", while the menu labels are localized through Strings.
        mTopTitle.setText("PDF");
        mHeaderFooterSetting.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));
        mPdfManufacture.setText(Strings.getString(R.string.Settings_PDF_Setting_Manufacture, this));
        mPdfHistory.setText(Strings.getString(R.string.PDF_Show_History, this));
    }

    /**
     * 设置监听
     */
    private void initListener() {
        // Only the three menu entries and the back arrow get listeners, and each of them has its
        // own case in onClick.
        mHeaderFooterSetting.setOnClickListener(this);
        mPdfManufacture.setOnClickListener(this);
        mPdfHistory.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry hands navigation to MainFrameHandleInstance with this activity as the
        // context; only the back arrow finishes this screen.
        switch (v.getId()) {
            case R.id.app_pdf_header_footer:
                MainFrameHandleInstance.getInstance().showPDFHeaderFooterSettingActivity(this);

                break;
            case R.id.app_pdf_manufacture:
                MainFrameHandleInstance.getInstance().showPDFMakeActivity(this);

                break;
            case R.id.app_pdf_show_history:
                MainFrameHandleInstance.getInstance().showPDFFileManagerActivity(this);

                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
            default:
                break;
        }
    }
}
