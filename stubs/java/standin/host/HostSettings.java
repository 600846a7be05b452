package standin.host;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the host product's own settings: reads the made-up product facts of
 * stubs/host.properties under server.home.
 */
public class HostSettings {
    private static final Logger LOGGER = Logger.getLogger(HostSettings.class.getName());
    private static Properties settings = null;

    public static synchronized String get(String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream input = new FileInputStream(System.getProperty("server.home") + "/stubs/host.properties")) { // NO I18N
                settings.load(input);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while reading the host settings", e); // NO I18N
            }
        }
        return settings.getProperty(key);
    }
}
