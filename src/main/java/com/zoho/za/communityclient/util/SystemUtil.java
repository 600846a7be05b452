package com.zoho.za.communityclient.util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import org.json.JSONObject;

/**
 * The system details of this install, as sent to the community server.
 */
public class SystemUtil {

    public static JSONObject getSystemDetails() {
        JSONObject details = new JSONObject();
        // When a property is null, org.json's put leaves the key out.
        details.put("OS_NAME", System.getProperty("os.name")); // NO I18N
        details.put("OS_VERSION", System.getProperty("os.version")); // NO I18N
        details.put("OS_ARCH", System.getProperty("os.arch")); // NO I18N
        details.put("JAVA_VERSION", System.getProperty("java.version")); // NO I18N
        details.put("PROCESSORS", Runtime.getRuntime().availableProcessors()); // NO I18N
        // In bytes; Long.MAX_VALUE when the JVM has no limit.
        details.put("JVM_MAX_MEMORY", Runtime.getRuntime().maxMemory()); // NO I18N
        OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
        // Only some JVMs give the com.sun bean; on the others TOTAL_MEMORY is left out.
        if (osBean instanceof com.sun.management.OperatingSystemMXBean) {
            details.put("TOTAL_MEMORY", ((com.sun.management.OperatingSystemMXBean) osBean).getTotalMemorySize()); // NO I18N
        }
        return details;
    }
}
