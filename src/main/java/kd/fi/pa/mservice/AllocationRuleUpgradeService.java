/*
 * Upgrade hook that, after the upgrade SQL runs, sets the send rate of allocation rules to 100.00
 * wherever it is null or zero, stamping the modify time. afterExecuteSqlWithResult wraps
 * upgradeAllocationRule and maps its outcome to an UpgradeResult: the step log on success, or the
 * error message with success false if an exception escapes.
 */
package kd.fi.pa.mservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * @description: 成本费用分摊升级服务
 */
public class AllocationRuleUpgradeService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(AllocationRuleUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = new UpgradeResult();
        String msg;
        try {
            // Any exception rethrown by upgradeAllocationRule lands in the catch below and marks
            // the upgrade failed.
            String resultStr = upgradeAllocationRule();
            msg = "UpgradeAllocationRule upgrade succeed! info:" + resultStr;
            upgradeResult.setSuccess(true);
            upgradeResult.setLog(msg);
            logger.info("[FI-PA] " + msg);
        } catch (Exception e) {
            msg = "UpgradeAllocationRule upgrade failed! error:" + e.getMessage();
            upgradeResult.setSuccess(false);
            upgradeResult.setEl("error");
            upgradeResult.setErrorInfo(msg);
            upgradeResult.setLog(msg);
            logger.error("[FI-PA] " + msg, e);
        }
        return upgradeResult;
    }

    /**
     * Runs three steps and returns their messages joined with no separator, for example
     * "1.checkMeta success!2.queryId success!3.batchUpdate success!".
     */
    private String upgradeAllocationRule() {
        logger.info("[FI-PA] UpgradeAllocationRule start!");
        StringBuilder resultSb = new StringBuilder();
        MainEntityType meta = null;
        try {
            meta = EntityMetadataCache.getDataEntityType("pa_sharerulenew");
            resultSb.append("1.checkMeta success!");
        } catch (Exception e) {
            logger.error("[FI-PA] Check meta:pa_sharerulenew not exist!", e);
            resultSb.append("1.checkMeta is not exist!");
        }

        if (meta != null) {
            try {
                // Routes the raw SQL to the database that holds the entity's table.
                DBRoute dbRoute = DBRoute.of(meta.getDBRouteKey());
                String sql = "select fid from t_pa_sharerulenew where fsendrate is null or fsendrate = 0";
                // Collects the fid of each matching row as a long from the first column.
                List<Object> idList = DB.query(dbRoute, sql, rs -> {
                    List<Object> ids = new ArrayList<>(10);
                    while (rs.next()) {
                        ids.add(rs.getLong(1));
                    }
                    return ids;
                });
                resultSb.append("2.queryId success!");
                // With no matching rows no update runs, yet step 3 is still reported as a success.
                if (!idList.isEmpty()) {
                    // One timestamp is shared by all updated rows.
                    Date date = new Date();
                    // Scale 2 gives the value 100.00.
                    BigDecimal percent = new BigDecimal(100).setScale(2, RoundingMode.HALF_UP);
                    String updateSql = "UPDATE t_pa_sharerulenew SET fmodifytime=?, fsendrate=? WHERE fid=?";
                    List<Object[]> paramsList = new ArrayList<>(idList.size());
                    for (int i = 0; i < idList.size(); ++i) {
                        // The parameter order matches the placeholders: modify time, send rate,
                        // then row id.
                        paramsList.add(new Object[] { date, percent, idList.get(i) });
                    }
                    // 批量执行升级sql
                    DB.executeBatch(dbRoute, updateSql, paramsList);
                }
                resultSb.append("3.batchUpdate success!");
            } catch (Exception e) {
                logger.error("[FI-PA] Exec sql error!", e);
                // Rethrown so that afterExecuteSqlWithResult records the failure.
                throw e;
            }
        }
        logger.info("[FI-PA] UpgradeAllocationRule end!");
        return resultSb.toString();
    }
}
