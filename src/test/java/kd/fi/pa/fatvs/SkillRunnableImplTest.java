/*
 * Runs SkillRunnableImpl.pullData over a one-day window against a fresh in-memory database for
 * each test. TestDb seeds each database with share rules, pa_analysismodel rows and pa_ tables,
 * and each test then checks the returned entries and counts. Each test must call TestDb.load
 * before pull, because pullData reads whatever database pa.db.url points at.
 */
package kd.fi.pa.fatvs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.fi.pa.TestDb;

class SkillRunnableImplTest {

    /**
     * Start of the queried window; the result's date is expected to echo this same value.
     */
    private static final Timestamp START = Timestamp.valueOf("2026-12-01 00:00:00");

    private static SkillRunResult pull() {
        return new SkillRunnableImpl().pullData(new SkillRunContext("sk1", START, Timestamp.valueOf("2026-12-02 00:00:00")));
    }

    /**
     * Only datastatus -1 counts, in the window [start, end); pa_b has no createtime; org 2 is in both
     * tables; pa_b.other (necessity_dim 1) and the blank entry over a missing table add nothing.
     */
    @Test
    void pullsRuleCountOrganizationsAndWindowedCount() throws Exception {
        // Trace for the yftzz value: orgs with a datastatus -1 row in the window are 1 (pa_a rows
        // 1 and 2) and 2 (pa_b row 1, taken without a time check). pa_a row 3 lies exactly on the
        // end and is dropped. Orgs seen across both tables are 1, 2, 3 and 4, giving 2/4.
        TestDb.load("INSERT INTO t_pa_sharerulenew VALUES (1, NULL, NULL), (2, 5, NULL)",
                "INSERT INTO pa_analysismodel VALUES ('a', 'org', '0'), ('b', 'org', '0'), ('b', 'other', '1'), ('missing', ' ', '0')",
                "CREATE TABLE pa_a (id BIGINT, org BIGINT, datastatus INT, createtime TIMESTAMP)",
                "INSERT INTO pa_a VALUES (1, 1, -1, '2026-12-01 00:00:00'), (2, 1, -1, '2026-12-01 12:00:00'),"
                        + " (3, 2, -1, '2026-12-02 00:00:00'), (4, 3, 0, '2026-12-01 12:00:00')",
                "CREATE TABLE pa_b (id BIGINT, org BIGINT, other BIGINT, datastatus INT)",
                "INSERT INTO pa_b VALUES (1, 2, 9, -1), (2, 4, 9, 1)");
        SkillRunResult result = pull();
        List<Map<String, String>> data = result.getData();
        // The two share-rule rows loaded above give the value 2.
        assertEquals("ftgzs", data.get(0).get("number"));
        assertEquals("2", data.get(0).get("value"));
        assertEquals("yftzz", data.get(1).get("number"));
        assertEquals("2/4", data.get(1).get("value"));
        assertEquals(2, result.getTotalCount());
        assertEquals(START, result.getDate());
        assertEquals("sk1", result.getSkillNum());
        assertEquals(0, result.getFailCount());
    }

    @Test
    void tableWithoutItsOrgColumnFailsAlone() throws Exception {
        // pa_b lacks the org column that its pa_analysismodel row names, so only pa_a counts: org
        // 1 has a -1 row and orgs 1 and 2 exist, giving 1/2, while the entry list still holds both
        // entries.
        TestDb.load("INSERT INTO pa_analysismodel VALUES ('a', 'org', '0'), ('b', 'org', '0')",
                "CREATE TABLE pa_a (id BIGINT, org BIGINT, datastatus INT, createtime TIMESTAMP)",
                "INSERT INTO pa_a VALUES (1, 1, -1, '2026-12-01 12:00:00'), (2, 2, 0, '2026-12-01 12:00:00')",
                "CREATE TABLE pa_b (id BIGINT, datastatus INT)",
                "INSERT INTO pa_b VALUES (1, -1)");
        SkillRunResult result = pull();
        assertEquals("1/2", result.getData().get(1).get("value"));
        assertEquals(1, result.getTotalCount());
    }
}
