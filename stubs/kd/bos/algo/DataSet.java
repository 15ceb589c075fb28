// Stand-in for the host platform's API: query rows held in memory, read once with hasNext/next.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DataSet implements AutoCloseable {

    private final List<String> fields;
    private final List<Object[]> rows;
    private int next;

    public DataSet(List<String> fields, List<Object[]> rows) {
        this.fields = fields;
        this.rows = rows;
    }

    public boolean hasNext() {
        return next < rows.size();
    }

    public Row next() {
        return new Row(fields, rows.get(next++));
    }

    public DataSet select(String selectFields) {
        List<String> kept = Arrays.stream(selectFields.split(",")).map(String::trim).collect(Collectors.toList());
        List<Object[]> keptRows = new ArrayList<>(rows.size());
        for (Object[] row : rows) {
            Row r = new Row(fields, row);
            keptRows.add(kept.stream().map(r::get).toArray());
        }
        return new DataSet(kept, keptRows);
    }

    public DataSet distinct() {
        List<Object[]> unique = new ArrayList<>();
        for (Object[] row : rows) {
            if (unique.stream().noneMatch(u -> Arrays.equals(u, row))) {
                unique.add(row);
            }
        }
        return new DataSet(fields, unique);
    }

    public DataSet copy() {
        return new DataSet(fields, rows);
    }

    public int count(String field, boolean distinct) {
        Stream<Object> values = rows.stream().map(r -> new Row(fields, r).get(field)).filter(Objects::nonNull);
        return (int) (distinct ? values.distinct() : values).count();
    }

    @Override
    public void close() {
        next = rows.size();
    }
}
