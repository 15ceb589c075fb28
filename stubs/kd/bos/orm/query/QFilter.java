// Stand-in for the host platform's API: a query condition on columns, its values bound as parameters.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QFilter {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    private QFilter() {
    }

    public QFilter(String property, String op, Object value) {
        sql.append('"').append(property).append("\" ").append(op).append(" ?");
        params.add(value);
    }

    public QFilter and(String property, String op, Object value) {
        QFilter other = new QFilter(property, op, value);
        sql.append(" AND ").append(other.sql);
        params.addAll(other.params);
        return this;
    }

    public static QFilter of(String expression, Object... params) {
        QFilter filter = new QFilter();
        filter.sql.append(expression);
        filter.params.addAll(Arrays.asList(params));
        return filter;
    }

    /** Returns the condition as SQL and appends its parameters to params. */
    public String toSql(List<Object> params) {
        params.addAll(this.params);
        return sql.toString();
    }
}
