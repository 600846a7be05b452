package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

/**
 * Stand-in for the host framework's query Criteria: one column compared with one value. Only
 * QueryConstants.EQUAL is known.
 */
public class Criteria {
    private final Column column;
    private final Object value;
    private final int comparator;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public boolean matches(Row row) {
        if (comparator != QueryConstants.EQUAL) {
            throw new UnsupportedOperationException("Comparator " + comparator); // NO I18N
        }
        Object rowValue = row.get(column.getColumnName());
        return value == null ? rowValue == null : rowValue != null && String.valueOf(value).equals(String.valueOf(rowValue));
    }
}
