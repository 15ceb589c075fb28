// Stand-in for the host platform's API: queries an entity (a table or view of that name) into a DataSet.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        List<String> names = Arrays.stream(fields.split(",")).map(String::trim).collect(Collectors.toList());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(names.stream().map(n -> '"' + n + '"').collect(Collectors.joining(", ")));
        sql.append(" FROM \"").append(entity).append("\" WHERE 1=1");
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            sql.append(" AND (").append(filter.toSql(params)).append(')');
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return DB.query(DBRoute.of(algoKey), sql.toString(), params.toArray(), rs -> {
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[names.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return new DataSet(names, rows);
        });
    }
}
