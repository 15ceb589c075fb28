// Stand-in for the host platform's API: one row of a DataSet, read by the field name as selected.
package kd.bos.algo;

import java.util.List;

public class Row {

    private final List<String> fields;
    private final Object[] values;

    Row(List<String> fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    Object get(String field) {
        return values[fields.indexOf(field)];
    }

    public Long getLong(String field) {
        Object v = get(field);
        return v == null ? null : ((Number) v).longValue();
    }

    public String getString(String field) {
        Object v = get(field);
        return v == null ? null : v.toString();
    }
}
