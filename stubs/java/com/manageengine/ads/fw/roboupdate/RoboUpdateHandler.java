package com.manageengine.ads.fw.roboupdate;

import org.json.JSONObject;

/**
 * Stand-in for the host's automatic update scheduler: no update schedule is set on this install.
 */
public class RoboUpdateHandler {

    public static JSONObject getSchedulerSettings() {
        return new JSONObject();
    }
}
