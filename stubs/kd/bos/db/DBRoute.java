// Stand-in for the host platform's API: a database route; every route leads to the stand-in's one database.
package kd.bos.db;

public class DBRoute {

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
