package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the host framework's Persistence: a small in-memory table store. Criteria select
 * rows, sort columns order them (numbers compared as numbers), and the rows handed out are copies.
 */
public class Persistence {
    private static final Persistence STORE = new Persistence();
    private final List<Row> rows = new ArrayList<Row>();

    public static Persistence getStore() {
        return STORE;
    }

    public DataObject get(String tableName, Criteria criteria) {
        SelectQuery query = new SelectQueryImpl(Table.getTable(tableName));
        query.setCriteria(criteria);
        return get(query);
    }

    public synchronized DataObject get(SelectQuery query) {
        List<Row> found = new ArrayList<Row>();
        for (Row row : rows) {
            if (row.getTableName().equals(query.getTable().getTableName())
                    && (query.getCriteria() == null || query.getCriteria().matches(row))) {
                found.add(row.copy(row));
            }
        }
        found.sort(comparator(query.getSortColumns()));
        DataObject dataObject = new DataObject();
        found.forEach(dataObject::addRow);
        return dataObject;
    }

    synchronized void write(DataObject dataObject, boolean update) throws DataAccessException {
        if (dataObject == null) {
            throw new DataAccessException("No data object to write"); // NO I18N
        }
        for (Row row : dataObject.getAllRows()) {
            Row storedRow = row.copy(null);
            int index = update ? rows.indexOf(row.stored) : -1;
            if (index >= 0) {
                rows.set(index, storedRow);
            } else {
                rows.add(storedRow);
            }
            row.stored = storedRow;
        }
    }

    private static Comparator<Row> comparator(List<SortColumn> sortColumns) {
        Comparator<Row> order = (first, second) -> 0;
        for (SortColumn sortColumn : sortColumns) {
            String columnName = sortColumn.getColumn().getColumnName();
            Comparator<Row> byColumn = (first, second) -> compareValues(first.get(columnName), second.get(columnName));
            order = order.thenComparing(sortColumn.isAscending() ? byColumn : byColumn.reversed());
        }
        return order;
    }

    private static int compareValues(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        try {
            return Double.compare(Double.parseDouble(first.toString()), Double.parseDouble(second.toString()));
        } catch (NumberFormatException e) {
            return first.toString().compareTo(second.toString());
        }
    }
}
