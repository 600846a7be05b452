package com.adventnet.persistence;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's persistence Row: a table name and its column values. A row
 * read from the store remembers the stored row it was read as, so that an update writes it back.
 */
public class Row {
    private final String tableName;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    Row stored;

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public Object get(String columnName) {
        return values.get(columnName);
    }

    public void set(String columnName, Object value) {
        values.put(columnName, value);
    }

    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    Row copy(Row storedRow) {
        Row copy = new Row(tableName);
        copy.values.putAll(values);
        copy.stored = storedRow;
        return copy;
    }
}
