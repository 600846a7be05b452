package com.adventnet.ds.query;

/**
 * Stand-in for the host framework's query constants.
 */
public interface QueryConstants {
    int EQUAL = 0;
}
