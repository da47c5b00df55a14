package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import com.valsadex.useeplus.WDApplication;

public class AppSrceenInfo {
    private static final AppSrceenInfo INSTANCE = new AppSrceenInfo();

    public static AppSrceenInfo getInstance() {
        return INSTANCE;
    }

    /**
     * A phone is a screen whose smallest width is below 600 dp; tablets are wider.
     */
    public boolean isPhoneVersion() {
        return WDApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
