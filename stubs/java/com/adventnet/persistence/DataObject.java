package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host framework's DataObject: the rows of one or more tables, in order.
 */
public class DataObject {
    private final List<Row> rows = new ArrayList<Row>();

    public void addRow(Row row) {
        rows.add(row);
    }

    /**
     * A table with no rows gives an empty iterator.
     */
    public Iterator<Row> getRows(String tableName) {
        List<Row> tableRows = new ArrayList<Row>();
        for (Row row : rows) {
            if (row.getTableName().equals(tableName)) {
                tableRows.add(row);
            }
        }
        return tableRows.iterator();
    }

    public void updateRow(Row row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public List<String> getTableNames() {
        List<String> tableNames = new ArrayList<String>();
        for (Row row : rows) {
            if (!tableNames.contains(row.getTableName())) {
                tableNames.add(row.getTableName());
            }
        }
        return tableNames;
    }

    List<Row> getAllRows() {
        return rows;
    }

    public String toString() {
        return rows.size() + " rows"; // NO I18N
    }
}
