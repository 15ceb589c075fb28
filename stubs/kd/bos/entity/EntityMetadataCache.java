// Stand-in for the host platform's API: reads an entity's metadata from its table or view; throws when there is none.
package kd.bos.entity;

import java.sql.ResultSetMetaData;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entity) {
        return DB.query(DBRoute.of("pa"), "SELECT * FROM \"" + entity + "\" WHERE 1=0", rs -> {
            ResultSetMetaData md = rs.getMetaData();
            Map<String, String> fields = new LinkedHashMap<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                fields.put(md.getColumnName(i), md.getColumnTypeName(i));
            }
            return new MainEntityType(fields);
        });
    }
}
