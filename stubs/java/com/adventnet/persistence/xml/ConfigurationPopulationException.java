package com.adventnet.persistence.xml;

/**
 * Stand-in for the host framework's ConfigurationPopulationException.
 */
public class ConfigurationPopulationException extends Exception {
    public ConfigurationPopulationException(String message, Throwable cause) {
        super(message, cause);
    }
}
