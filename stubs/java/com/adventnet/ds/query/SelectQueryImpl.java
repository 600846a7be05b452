package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's SelectQueryImpl. Every column of the table is selected.
 */
public class SelectQueryImpl implements SelectQuery {
    private final Table table;
    private final List<SortColumn> sortColumns = new ArrayList<SortColumn>();
    private Criteria criteria;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void addSelectColumn(Column column) {
    }

    public void addSortColumns(List<SortColumn> columns) {
        sortColumns.addAll(columns);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Table getTable() {
        return table;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public List<SortColumn> getSortColumns() {
        return sortColumns;
    }
}
