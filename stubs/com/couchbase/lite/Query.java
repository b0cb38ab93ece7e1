// Replacement for Couchbase Lite, whose native library loads on no Linux JVM here: a query run in
// memory over the stored documents (where, order by, limit/offset, select), and live queries.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Query {
    final SelectResult[] select;
    final DataSource from;
    final Expression where;
    final Ordering[] orderings;
    final Expression limit;
    final Expression offset;

    Query(SelectResult[] select, DataSource from, Expression where, Ordering[] orderings, Expression limit,
          Expression offset) {
        this.select = select;
        this.from = from;
        this.where = where;
        this.orderings = orderings;
        this.limit = limit;
        this.offset = offset;
    }

    public ResultSet execute() throws CouchbaseLiteException {
        return new ResultSet(run());
    }

    /**
     * Makes this a live query: the listener is told of the current results, then of the new
     * results each time a change to the database changes them. Listeners are called on the main
     * thread.
     */
    public ListenerToken addChangeListener(QueryChangeListener listener) {
        return database().store().addLiveQuery(this, listener);
    }

    public void removeChangeListener(ListenerToken token) {
        token.liveQuery.store.removeLiveQuery(token.liveQuery);
    }

    private Database database() {
        if (from == null) {
            throw new IllegalStateException("The query has no FROM clause");
        }
        return from.database;
    }

    List<Result> run() throws CouchbaseLiteException {
        Database database = database();
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : database.openStore().snapshot().entrySet()) {
            Row row = new Row(document.getKey(), document.getValue());
            if (where == null || Values.truthy(where.evaluate(row))) {
                rows.add(row);
            }
        }
        if (orderings != null && orderings.length > 0) {
            Collections.sort(rows, (left, right) -> {
                for (Ordering ordering : orderings) {
                    int result = Values.compare(ordering.expression.evaluate(left), ordering.expression.evaluate(right));
                    if (result != 0) {
                        return ordering.ascending ? result : -result;
                    }
                }
                return 0;
            });
        }
        int first = 0;
        int end = rows.size();
        if (limit != null) {
            Object skip = offset != null ? offset.evaluate(new Row(null, Collections.<String, Object>emptyMap())) : null;
            Object count = limit.evaluate(new Row(null, Collections.<String, Object>emptyMap()));
            first = skip instanceof Number ? (int) Math.min(Math.max(0L, ((Number) skip).longValue()), rows.size()) : 0;
            if (count instanceof Number) {
                end = (int) Math.min((long) first + Math.max(0L, ((Number) count).longValue()), rows.size());
            }
        }
        List<Result> results = new ArrayList<>();
        for (Row row : rows.subList(first, end)) {
            Map<String, Object> columns = new LinkedHashMap<>();
            for (SelectResult column : select) {
                if (column.expression == null) {
                    columns.put(database.name, Values.copy(row.body));
                } else {
                    Object value = column.expression.evaluate(row);
                    if (value != Values.MISSING) {
                        columns.put(column.name, Values.copy(value));
                    }
                }
            }
            results.add(new Result(columns));
        }
        return results;
    }
}
