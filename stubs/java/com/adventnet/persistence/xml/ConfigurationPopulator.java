package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataObject;

/**
 * Stand-in for the host framework's ConfigurationPopulator: the host hands a module's
 * configuration rows to populate at start-up and to update when they change.
 */
public interface ConfigurationPopulator {
    void populate(DataObject dataObject) throws ConfigurationPopulationException;

    void update(DataObject dataObject) throws ConfigurationPopulationException;
}
