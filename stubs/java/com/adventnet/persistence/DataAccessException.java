package com.adventnet.persistence;

/**
 * Stand-in for the host framework's DataAccessException.
 */
public class DataAccessException extends Exception {
    public DataAccessException(String message) {
        super(message);
    }
}
