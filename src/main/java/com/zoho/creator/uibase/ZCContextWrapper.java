package com.zoho.creator.uibase;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Wrapper returned by wrap(); it only replaces the base context, so locale changes live in the
 * context passed to the constructor.
 */
class ZCContextWrapper extends ContextWrapper {
    public ZCContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps the given context with the specified locale to return a new
     * ZCContextWrapper instance.
     *
     * @param context  the base context to wrap
     * @param locale   the locale as "language" or "language_country"
     * @return a new ZCContextWrapper instance wrapping the base context with the specified locale
     */
    public static ContextWrapper wrap(Context context, String locale) {
        Configuration config = context.getResources().getConfiguration();
        Locale localeLang = null;
        // Only the first two "_" parts are used: "en_US_x" gives language "en", country "US".
        // "en_" splits to one part and falls back to the whole string.
        if (locale.contains("_")) {
            String[] s = locale.split("_");
            if (s.length > 1)
                localeLang = new Locale(s[0], s[1]);
            else
                localeLang = new Locale(locale);
        } else
            localeLang = new Locale(locale);
        // Below API 24 the configuration is not touched and the original context is wrapped
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            config.setLocale(localeLang);
            LocaleList localeList = new LocaleList(localeLang);
            // This sets the process-wide default list, not just this context's.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);
        }


        return new ZCContextWrapper(context);
    }
}
