package kd.fi.pa;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.db.DB;

public final class TestDb {

    private static int seq;

    /** Points the stand-in at a new in-memory database holding the shipped schema, then runs the statements. */
    public static void load(String... statements) throws SQLException {
        System.setProperty("pa.db.url", "jdbc:h2:mem:test" + (++seq) + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
        try (Connection c = DB.getConnection(); Statement s = c.createStatement()) {
            s.execute("RUNSCRIPT FROM 'classpath:/pa_schema.sql'");
            for (String sql : statements) {
                s.execute(sql);
            }
        }
    }
}
