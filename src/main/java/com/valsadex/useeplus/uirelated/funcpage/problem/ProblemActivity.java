/*
 * Shows a help text under a top bar whose back arrow closes the screen; the title and body come
 * from string resources through Strings, so they follow the current language.
 */
package com.valsadex.useeplus.uirelated.funcpage.problem;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.xscope.R;

/**
 * 常见问题
 */
public class ProblemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        SystemUtil.setStatusBarColor(this);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back_black);
        back.setVisibility(View.VISIBLE);
        // finish() returns to the screen that started this one.
        back.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Problem_Title, this));
        ((TextView) findViewById(R.id.problem_content_tv)).setText(Strings.getString(R.string.Problem_Content, this));
    }
}
