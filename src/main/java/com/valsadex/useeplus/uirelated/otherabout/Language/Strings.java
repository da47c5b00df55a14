/*
 * Reads the app's texts from Android resources and maps the default Locale to a language name.
 */
package com.valsadex.useeplus.uirelated.otherabout.Language;

import android.content.Context;

import java.util.Locale;

/**
 * The app's texts, from its resources in the current language.
 */
public class Strings {

    public static String getString(int resId, Context context) {
        // Context.getString follows that context's configuration and throws
        // Resources.NotFoundException for an unknown id.
        return context.getString(resId);
    }

    /**
     * Name of the current language, as PDFMakeActivity.getCurrentLanguage lists them; "english"
     * for any other.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Only the language code decides, except for Chinese; pt-BR, for example, falls to
        // english.
        switch (locale.getLanguage()) {
            case "zh":
                String country = locale.getCountry();
                // Example: zh-Hant-CN and zh-TW give tchinese, while zh-CN and a bare zh give
                // schinese.
                boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
                return traditional ? "tchinese" : "schinese";
            case "de":
                return "german";
            case "ja":
                return "japanese";
            case "fr":
                return "french";
            case "es":
                return "spanish";
            case "ko":
                return "korean";
            case "it":
                return "italian";
            case "ru":
                return "russian";
            default:
                return "english";
        }
    }
}
