package com.manageengine.ads.fw.common.i18n;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

import standin.host.HostSettings;

/**
 * Stand-in for the host framework's I18N: the client-side bundle is the host's resource bundle in
 * the request's locale, as JSON text.
 */
public class I18N {
    private static final I18N INSTANCE = new I18N();

    public static I18N getInstance() {
        return INSTANCE;
    }

    public String getJSBundle(HttpServletRequest request) {
        ResourceBundle bundle = ResourceBundle.getBundle(HostSettings.get("i18n.bundle"), request.getLocale()); // NO I18N
        JSONObject keys = new JSONObject();
        bundle.keySet().forEach(key -> keys.put(key, bundle.getString(key)));
        return keys.toString();
    }
}
