package com.adventnet.tools.prevalent;

import java.util.Properties;

/**
 * Stand-in for the host's licence holder: this install holds no licence, so it has no licensed
 * user and no module licence properties.
 */
public class Wield {
    private static final Wield INSTANCE = new Wield();

    public static Wield getInstance() {
        return INSTANCE;
    }

    public String getUserName() {
        return null;
    }

    public Properties getModuleProperties(String moduleName) {
        return new Properties();
    }
}
