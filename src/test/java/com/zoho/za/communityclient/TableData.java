package com.zoho.za.communityclient;

import com.zoho.za.communityclient.populator.SupportLinkPopulator;

import standin.host.HostStartup;

/**
 * Fills the in-memory store once per test run, as the host does at start-up.
 */
public class TableData {
    private static boolean loaded = false;

    public static synchronized void load() throws Exception {
        // Several test classes call load; the flag and the lock fill the store only once.
        if (!loaded) {
            new SupportLinkPopulator().populate(HostStartup.readTableData());
            loaded = true;
        }
    }
}
