package com.manageengine.ads.fw.util.jumpto;

import org.json.JSONArray;

import standin.host.HostSettings;

/**
 * Stand-in for the host framework's JumpToHandler: the products integrated with this install, from
 * the host settings file. Only the DISPLAY_NAME attribute is known.
 */
public class JumpToHandler {

    public static JSONArray getProductAttribute(boolean integratedOnly, boolean includeSelf, String attribute) {
        JSONArray values = new JSONArray();
        String products = HostSettings.get("integrated.products"); // NO I18N
        if ("DISPLAY_NAME".equals(attribute) && products != null) { // NO I18N
            for (String product : products.split(",")) {
                values.put(product.trim());
            }
        }
        return values;
    }
}
