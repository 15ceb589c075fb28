/*
 * Computes allocation indicators for a skill run and returns them as display rows. pullData reads
 * the analysis models to get pairs of allocation table and organization dimension field, submits
 * one query task per pair to a shared cached pool, then merges every task's counts and
 * organization id sets into one indicator map. processResultData turns that map into two rows,
 * rule count and allocated organizations over total, and pullData also copies the fail and record
 * counts into the result. A table whose task fails adds nothing to the totals and raises failCount
 * by one.
 */
package kd.fi.pa.fatvs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.FourTuple;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.fi.fatvs.skilldata.ISkillRunnable;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

/**
 * @description: 技能数据拉取
 */
public class SkillRunnableImpl implements ISkillRunnable {

    /**
     * Passed as the algo key to every queryDataSet call in this class.
     */
    private static final String ALGO_KEY = SkillRunnableImpl.class.getName();
    private static final Log logger = LogFactory.getLog(SkillRunnableImpl.class);
    /**
     * Static, so every call of pullData submits its per-table query tasks to the same cached pool.
     */
    private static ThreadPool pool = ThreadPools.newCachedThreadPool("ISkillRunnable_Pa");

    @Override
    public SkillRunResult pullData(SkillRunContext runContext) {
        SkillRunResult skillResult = runContext.getSkillResult();
        String skillNum = runContext.getSkillNum();
        Date startTime = runContext.getStartTime();
        Date endTime = runContext.getEndTime();
        //分摊模型中表名和核算组织的数据
        List<Tuple<String, String>> modelData = getModelData();
        // The steps run in this order because the indicators need the model pairs and the display
        // rows need the indicators.
        Map<String, Integer> indicators = processIndicatorCalculation(modelData,startTime,endTime);
        List<Map<String, String>> list = processResultData(indicators);
        skillResult.setData(list);
        //设置需要显示的时间
        skillResult.setDate(runContext.getStartTime());
        skillResult.setSkillNum(skillNum);
        // Number of tables whose query task threw or was interrupted.
        skillResult.setFailCount(indicators.get("failCount"));
        // The keys are always put by processIndicatorCalculation, so unboxing cannot hit null.
        // Tables without createtime add 0 to this total.
        skillResult.setTotalCount(indicators.get("timeAllocatedCount"));
        return skillResult;
    }

    /**
     * Builds two metric rows with the keys name, value, valueType and number; the name text is
     * loaded by resource key from fi-pa-mservice.
     */
    private List<Map<String, String>> processResultData(Map<String, Integer> indicators) {
        List<Map<String, String>> list = new ArrayList<>();
        Integer allocatedOrgCount = indicators.get("allocatedOrgCount");
        Integer orgCount = indicators.get("orgCount");
        Integer rules = indicators.get("rules");
        Map<String, String> ruleCountMap = new HashMap<>();
        ruleCountMap.put("name", ResManager.loadKDString("分摊规则数","SkillRunnableImpl_0","fi-pa-mservice"));
        ruleCountMap.put("value", rules+"");
        ruleCountMap.put("valueType", "0");
        ruleCountMap.put("number", "ftgzs");

        Map<String, String> allocatedOrgMap = new HashMap<>();
        allocatedOrgMap.put("name", ResManager.loadKDString("已分摊组织/总数","SkillRunnableImpl_1","fi-pa-mservice"));
        // For example, 3 allocated organizations out of 5 gives the value "3/5".
        allocatedOrgMap.put("value", allocatedOrgCount+"/"+orgCount);
        allocatedOrgMap.put("valueType", "2");
        allocatedOrgMap.put("number", "yftzz");

        list.add(ruleCountMap);
        list.add(allocatedOrgMap);
        return list;
    }
    /**
     * True when the entity's metadata declares a createtime field; only such tables get the time
     * window filter and a record count.
     */
    private boolean checkIsCreateTime(String entity){
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entity);
        return entityType.getFields().containsKey("createtime");
    }
    /**
     * Returns counts keyed by timeAllocatedCount, allocatedCount, allocatedOrgCount, orgCount,
     * rules and failCount. All tasks are submitted first and only then awaited in submission
     * order, so the queries for different tables overlap.
     */
    private Map<String, Integer> processIndicatorCalculation(List<Tuple<String, String>> datas,Date startTime,Date endTime) {
        List<Future<FourTuple<Integer, Integer, Set<Long>, Set<Long>>>> futures = new ArrayList<>(datas.size());
        QFilter dataStatusFilter = new QFilter("datastatus", "=", -1);
        for (Tuple<String, String> data : datas) {
            // Held in a one-element array so the lambda, which can only capture effectively final
            // locals, can read the flag set below.
            final boolean[] isTime = {false};
            String entity = data.item1;
            // An always-true default, so tables without createtime get no time limit in the filter
            // array.
            QFilter timeFilter = QFilter.of("1=1");
            String orgNumber = data.item2;
            // The field list starts with the organization field named by the model's dimension.
            StringBuilder fields = new StringBuilder(orgNumber);
            fields.append(",id").append(",datastatus");

            if(checkIsCreateTime(entity)){
                isTime[0] = true ;
                fields.append(",createtime");
                // Start is inclusive and end exclusive, so a record stamped exactly at endTime is
                // not counted.
                timeFilter =new QFilter("createtime",">=",startTime).and("createtime","<",endTime);
            }

            // Copied into a variable that is never reassigned, so the lambda can capture it.
            QFilter finalTimeFilter = timeFilter;

            Future<FourTuple<Integer, Integer, Set<Long>, Set<Long>>> task = pool.submit(() -> {
                // Every DataSet opened in this header is closed when the task ends, also on
                // exception. timeDataSet holds rows with datastatus -1 inside the window, while
                // orgDataSet reads every row of the table with no filter.
                try (DataSet timeDataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, entity, fields.toString(), new QFilter[]{dataStatusFilter, finalTimeFilter}, null);
                     // 开始分摊的组织
                     DataSet statusDataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, entity, orgNumber + ",datastatus", new QFilter[]{dataStatusFilter}, null);
                     DataSet distinctOrgDataSet = statusDataSet.select(orgNumber).distinct();
                     DataSet distinctOrgDataSetCopy = distinctOrgDataSet.copy();
                     DataSet orgDataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, entity, orgNumber, null, null);
                     DataSet orgDataSetCopy = orgDataSet.copy();
                ) {
                    // Stays 0 for tables without createtime, even though timeDataSet was still
                    // queried.
                    int timeAllocatedCount = 0;
                    if(isTime[0]) {
                         timeAllocatedCount = timeDataSet.count("id", true);
                    }

                    // The copy is counted to size the set while the original is iterated, so each
                    // pass uses its own DataSet.
                    Set<Long> allocatedOrgIds = new HashSet<>(distinctOrgDataSetCopy.count(orgNumber, true));
                    while (distinctOrgDataSet.hasNext()) {
                        Row row = distinctOrgDataSet.next();
                        allocatedOrgIds.add(row.getLong(orgNumber));
                    }
                    Set<Long> orgIds = new HashSet<>(orgDataSetCopy.count(orgNumber,  true));
                    while (orgDataSet.hasNext()) {
                        Row row = orgDataSet.next();
                        orgIds.add(row.getLong(orgNumber));
                    }
                    // The same count fills the first two slots, so allocatedCount and
                    // timeAllocatedCount end up equal.
                    return new FourTuple<>(timeAllocatedCount, timeAllocatedCount, allocatedOrgIds, orgIds);
                }
            });
            futures.add(task);
        }
        Iterator<Future<FourTuple<Integer, Integer, Set<Long>, Set<Long>>>> iterator = futures.iterator();
        int timeAllocatedCount = 0;
        int allocatedCount = 0;
        int failCount = 0;
        Set<Long> allocatedOrgIds = new HashSet<>(10);
        Set<Long> orgIds = new HashSet<>(10);
        // Waits on each future in turn; a failure on one table is logged and counted, and the loop
        // goes on with the rest.
        while (iterator.hasNext()) {
            Future<FourTuple<Integer, Integer, Set<Long>, Set<Long>>> current = iterator.next();
            try {
                FourTuple<Integer, Integer, Set<Long>, Set<Long>> result = current.get();
                timeAllocatedCount += result.item1;
                allocatedCount += result.item2;
                // The sets merge ids across tables, so an organization found in two tables counts
                // once: table A with orgs {1,2} and table B with {2,3} give orgCount 3.
                allocatedOrgIds.addAll(result.item3);
                orgIds.addAll(result.item4);
            } catch (InterruptedException e) {
                // Restores the interrupt flag cleared by get, so code further up can still see it.
                Thread.currentThread().interrupt();
                failCount++;
                logger.error(String.format("[FI-PA] Occurred an interruptedException, e:%s", e));
            } catch (ExecutionException e) {
                failCount++;
                logger.error(String.format("[FI-PA] Occurred an Exception, e:%s", e));
            }
        }

        int allocatedOrgCount = allocatedOrgIds.size();
        int orgCount = orgIds.size();
        int rules = 0;
        // The rule count covers all rows of pa_sharerulenew, independent of the models queried
        // above.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, "pa_sharerulenew", "id", null, null)) {
            rules = dataSet.count("id", true);
        }
        Map<String, Integer> map = new HashMap<>(7);
        map.put("timeAllocatedCount", timeAllocatedCount);
        map.put("allocatedCount", allocatedCount);
        map.put("allocatedOrgCount", allocatedOrgCount);
        map.put("orgCount", orgCount);
        map.put("rules", rules);
        map.put("failCount", failCount);
        return map;
    }

    /**
     * Returns one pair of table name and organization dimension field for each matching model
     * dimension entry row.
     */
    private List<Tuple<String, String>> getModelData() {
        // Skips models whose tablenumber is empty or a single space.
        QFilter filter = new QFilter("tablenumber", "!=", "").and("tablenumber", "!=", " ");
        QFilter orgFilter = new QFilter("dimension_entry.necessity_dim", "=", "0");
        List<Tuple<String, String>> datas = new ArrayList<>(10);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(ALGO_KEY, "pa_analysismodel", "tablenumber,dimension_entry.dimension.number,dimension_entry.necessity_dim", new QFilter[]{filter, orgFilter}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // The stored table number has no prefix, so tablenumber x becomes entity pa_x.
                String tableNumber = "pa_" + row.getString("tablenumber");
                String orgDimensionNumber = row.getString("dimension_entry.dimension.number");
                // Rows with no dimension number are dropped because that number is later used as a
                // query field.
                if (StringUtils.isBlank(orgDimensionNumber)) {
                    continue;
                }
                datas.add(new Tuple<>(tableNumber, orgDimensionNumber));
            }
        }
        return datas;
    }


}
