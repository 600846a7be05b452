package com.adventnet.ds.query;

import java.util.List;

/**
 * Stand-in for the host framework's SelectQuery: one table, a criteria and sort columns.
 */
public interface SelectQuery {
    void addSelectColumn(Column column);

    void addSortColumns(List<SortColumn> sortColumns);

    void setCriteria(Criteria criteria);

    Table getTable();

    Criteria getCriteria();

    List<SortColumn> getSortColumns();
}
