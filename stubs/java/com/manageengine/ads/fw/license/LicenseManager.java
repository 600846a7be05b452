package com.manageengine.ads.fw.license;

/**
 * Stand-in for the host framework's LicenseManager: this install is a trial (code "T") and holds
 * no licence property values. Nothing sets another edition.
 */
public class LicenseManager {

    public static String getLicenseCode() {
        return "T"; // NO I18N
    }

    public static String getPropertyValue(String moduleName, String propertyName) {
        return null;
    }
}
