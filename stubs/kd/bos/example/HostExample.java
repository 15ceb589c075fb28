// Stand-in for the host platform: loads a SQL script, then calls both plug-ins as the host would.
package kd.bos.example;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.service.upgrade.UpgradeResult;
import kd.fi.pa.fatvs.SkillRunnableImpl;
import kd.fi.pa.mservice.AllocationRuleUpgradeService;

/**
 * Arguments: SQL script, skill number, start and end time (e.g. 2026-12-01T00:00).
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        try (Connection c = DB.getConnection(); Statement s = c.createStatement()) {
            s.execute("RUNSCRIPT FROM '" + args[0] + "'");
        }
        SkillRunContext context = new SkillRunContext(args[1],
                Timestamp.valueOf(LocalDateTime.parse(args[2])), Timestamp.valueOf(LocalDateTime.parse(args[3])));
        SkillRunResult result = new SkillRunnableImpl().pullData(context);
        System.out.println("skillNum=" + result.getSkillNum() + " date=" + result.getDate()
                + " totalCount=" + result.getTotalCount() + " failCount=" + result.getFailCount());
        for (Map<String, String> entry : result.getData()) {
            System.out.println("  name=" + entry.get("name") + " value=" + entry.get("value")
                    + " valueType=" + entry.get("valueType") + " number=" + entry.get("number"));
        }
        UpgradeResult upgrade = new AllocationRuleUpgradeService().afterExecuteSqlWithResult(null, null, null, args[0]);
        System.out.println("success=" + upgrade.isSuccess() + " log=" + upgrade.getLog()
                + " el=" + upgrade.getEl() + " errorInfo=" + upgrade.getErrorInfo());
    }
}
