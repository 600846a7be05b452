package com.adventnet.persistence;

/**
 * Stand-in for the host framework's DataAccess: writes into the one in-memory store that
 * CommonUtil.getPersistence() reads.
 */
public class DataAccess {

    public static DataObject add(DataObject dataObject) throws DataAccessException {
        Persistence.getStore().write(dataObject, false);
        return dataObject;
    }

    /**
     * Each row read from the store is written back to the row it was read as; the others are
     * added.
     */
    public static DataObject update(DataObject dataObject) throws DataAccessException {
        Persistence.getStore().write(dataObject, true);
        return dataObject;
    }
}
