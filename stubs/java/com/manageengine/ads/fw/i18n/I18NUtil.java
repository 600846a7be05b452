package com.manageengine.ads.fw.i18n;

import java.util.Locale;

/**
 * Stand-in for the host framework's I18NUtil: every user has this machine's default locale.
 */
public class I18NUtil {

    public static Locale getLocale(Long userID) {
        return Locale.getDefault();
    }
}
