/*
 * Runs AllocationRuleUpgradeService.afterExecuteSqlWithResult against a fresh in-memory database
 * after each load. Checks the success flag, the log or error text, and the share-rule rows that
 * the step updates.
 */
package kd.fi.pa.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.UpgradeResult;
import kd.fi.pa.TestDb;

class AllocationRuleUpgradeServiceTest {

    private static UpgradeResult upgrade() {
        return new AllocationRuleUpgradeService().afterExecuteSqlWithResult("1.0", "1", "pa", "upgrade.sql");
    }

    @Test
    void setsRateOnRulesWithoutOne() throws Exception {
        TestDb.load("INSERT INTO t_pa_sharerulenew VALUES (1, NULL, NULL), (2, 0, NULL), (3, 50, NULL)");
        UpgradeResult result = upgrade();
        assertTrue(result.isSuccess());
        assertEquals("UpgradeAllocationRule upgrade succeed! info:1.checkMeta success!2.queryId success!3.batchUpdate success!",
                result.getLog());
        String rows = DB.query(DBRoute.of("pa"), "SELECT fid, fsendrate, fmodifytime IS NOT NULL FROM t_pa_sharerulenew ORDER BY fid", rs -> {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                sb.append(rs.getLong(1)).append(':').append(rs.getBigDecimal(2)).append(':').append(rs.getBoolean(3)).append(' ');
            }
            return sb.toString();
        });
        // Rules with a NULL or 0 rate become 100.00 and get a modify time; rule 3 keeps 50.00 and
        // is left untouched.
        assertEquals("1:100.00:true 2:100.00:true 3:50.00:false ", rows);
    }

    @Test
    void reportsMissingEntityAndFailingSql() throws Exception {
        // Without the pa_sharerulenew view, the metadata lookup finds nothing; the step still
        // reports success but stops after its first stage.
        TestDb.load("DROP VIEW pa_sharerulenew");
        UpgradeResult result = upgrade();
        assertTrue(result.isSuccess());
        assertEquals("UpgradeAllocationRule upgrade succeed! info:1.checkMeta is not exist!", result.getLog());

        // Each load starts again from the full schema, so the view must be dropped once more. The
        // bare table keeps the metadata lookup working while the rule table is gone, so a later
        // stage fails.
        TestDb.load("DROP VIEW pa_sharerulenew", "DROP TABLE t_pa_sharerulenew", "CREATE TABLE pa_sharerulenew (id BIGINT)");
        result = upgrade();
        assertFalse(result.isSuccess());
        assertEquals("error", result.getEl());
        assertTrue(result.getErrorInfo().startsWith("UpgradeAllocationRule upgrade failed!"), result.getErrorInfo());
    }
}
