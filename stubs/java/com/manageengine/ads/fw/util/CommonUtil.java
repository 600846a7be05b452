package com.manageengine.ads.fw.util;

import com.adventnet.persistence.Persistence;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

import standin.host.HostSettings;

/**
 * Stand-in for the host framework's CommonUtil: the one in-memory store, the product facts of the
 * host settings file, and the response writer.
 */
public class CommonUtil {
    private static final Logger LOGGER = Logger.getLogger(CommonUtil.class.getName());

    public static Persistence getPersistence() {
        return Persistence.getStore();
    }

    public static String getProductName() {
        return HostSettings.get("product.name"); // NO I18N
    }

    public static String getProductDisplayName() {
        return HostSettings.get("product.displayName"); // NO I18N
    }

    public static String getProductVerion() {
        return HostSettings.get("product.version"); // NO I18N
    }

    public static String getBuildNumber() {
        return HostSettings.get("product.build"); // NO I18N
    }

    public static void setResponseText(HttpServletResponse response, String text) {
        try {
            response.setContentType("text/html;charset=UTF-8"); // NO I18N
            response.getWriter().write(text);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Exception while writing the response", e); // NO I18N
        }
    }
}
