/*
 * Shows the app version and a link to the PDF screen under a top bar whose back arrow closes the
 * screen. The version from UtilTools is filled into the Settings_Version text by String.format, so
 * that text must ask for at most one argument, or the format call throws.
 */
package com.valsadex.useeplus.uirelated.funcpage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.pdfmake.PdfModelActivity;
import com.valsadex.xscope.R;

/**
 * 设置：版本号与 PDF 入口
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SystemUtil.setStatusBarColor(this);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back_black);
        back.setVisibility(View.VISIBLE);
        // finish() drops this screen and returns to its caller.
        back.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Settings_Title, this));
        ((TextView) findViewById(R.id.setting_version_tv)).setText(String.format(Strings.getString(R.string.Settings_Version, this), UtilTools.getAppVersion()));
        TextView pdf = findViewById(R.id.setting_pdf_tv);
        pdf.setText(Strings.getString(R.string.Settings_Label_PDF, this));
        // Starts PdfModelActivity over this one; settings is not finished, so back returns here.
        pdf.setOnClickListener(v -> startActivity(new Intent(this, PdfModelActivity.class)));
    }
}
