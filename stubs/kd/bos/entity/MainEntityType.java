// Stand-in for the host platform's API: an entity's metadata, its fields keyed by column name.
package kd.bos.entity;

import java.util.Map;

public class MainEntityType {

    private final Map<String, String> fields;

    MainEntityType(Map<String, String> fields) {
        this.fields = fields;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public String getDBRouteKey() {
        // The stand-in has one database, which every route key leads to.
        return "pa";
    }
}
