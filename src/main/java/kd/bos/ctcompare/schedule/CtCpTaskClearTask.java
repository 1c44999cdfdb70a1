/*
 * Deletes comparison task records older than a retention window, along with their bill task and
 * bill batch task rows in each comparison scheme's own database. execute first loads storageDays,
 * batchCount and oneBatchCount into instance fields through setParams, since every later step
 * reads them. It then runs up to batchCount rounds: each round reads at most oneBatchCount expired
 * task rows, clears that task's child rows, and then deletes the task rows themselves. Deleting
 * the rows in each round is what lets the next round's query return new rows; a round that finds
 * nothing ends the run early.
 */
package kd.bos.ctcompare.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.utils.CtCpBillTaskTypeUtils;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.BillEntityType;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;

public class CtCpTaskClearTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(CtCpTaskClearTask.class);


    private static final String FORMID_CTCOMPARE_TASK = "bos_ctcompare_task";
    private static final String KEY_ID = "id";
    private static final String KEY_CP_SCHEME_ID = "cpschemeid";
    private static final String taskSelectFields = "id,cpschemeid";
    protected static final String KEY_STORAGE_DAYS = "storageDays";
    protected static final String KEY_BATCH_COUNT = "batchCount";
    protected static final String KEY_ONE_BATCH_COUNT = "oneBatchCount";

    protected static final int STORAGE_DAYS_DEFAULT = 3;
    protected static final int BATCH_COUNT_DEFAULT = 10;
    protected static final int ONE_BATCH_COUNT_DEFAULT = 100;

    private int storageDays;
    private int batchCount;
    private int oneBatchCount;


    @Override
    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        LOG.info("清理对比任务日志：开始");
        Date startTime = TimeServiceHelper.now();
        // Must come before the filter and loop, because the cutoff, round count and round size all
        // come from these fields.
        setParams(params);

        // The cutoff is now minus storageDays days; with the default 3, only tasks created more
        // than three days before this run match.
        QFilter qFilter = new QFilter("createtime", "<", DateUtils.addDays(new Date(), -storageDays));
        QFilter[] filters = {qFilter};
        int count = 0;
        // With the defaults of 10 rounds of 100, one run deletes at most 1000 task records.
        for (int batchSum = 0; batchSum < batchCount; batchSum++) {
            List<Object> deleteIds = new ArrayList<>(oneBatchCount);

            // The result is capped at oneBatchCount rows, and the empty string means no ordering
            // is requested.
            try (DataSet ds = QueryServiceHelper.queryDataSet(CtCpTaskClearTask.class.getSimpleName() + FORMID_CTCOMPARE_TASK, FORMID_CTCOMPARE_TASK, taskSelectFields, filters, "", oneBatchCount)) {
                while (ds.hasNext() && ds.hasNext()) {
                    for (Row row : ds) {
                        Long id = row.getLong(KEY_ID);
                        deleteIds.add(id);
                        String cpSchemeId = row.getString(KEY_CP_SCHEME_ID);
                        CtCpDbInfo ctCpDbInfo = CtCpDbInfoUtils.getDbInfo(cpSchemeId);
                        // The task id is already queued for deletion here, so a task whose scheme
                        // has no db info is still removed, but its child rows are left in place.
                        if (ctCpDbInfo == null) {
                            continue;
                        }
                        // Child rows are cleared before the parent task rows are deleted below.
                        clearBillTask(id, ctCpDbInfo);
                        clearBillBatchTask(id, ctCpDbInfo);
                    }
                }
            }

            // An empty round means no expired tasks remain, so the remaining rounds are skipped.
            if (CollectionUtils.isEmpty(deleteIds)) {
                break;
            }
            int currentCount = deleteIds.size();


            QFilter delFilter = new QFilter(KEY_ID, "in", deleteIds);
            QFilter[] delFilters = {delFilter};
            DeleteServiceHelper.delete(FORMID_CTCOMPARE_TASK, delFilters);

            count = count + currentCount;
        }

        Date endTime = TimeServiceHelper.now();
        // Integer division by 1000 gives whole seconds; for example, 2500 ms elapsed is logged as
        // 2.
        long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
        LOG.info(String.format("清理对比任务结束，耗时%s秒，删除%s条", seconds, count));
    }

    /**
     * Builds "SELECT fid FROM <batch table> WHERE FCPTASKID = ?" with taskId bound, routed to the
     * scheme's database, and deletes the matching ids through the bill batch task entity type.
     */
    private void clearBillBatchTask(Long taskId, CtCpDbInfo ctCpDbInfo) {
        BillEntityType billEntityType = CtCpBillTaskTypeUtils.getBillBatchTaskEntityType(ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillBatchTaskTbName());

        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append(selectFields);
        sBuilder.append(SQL_FROM).append(ctCpDbInfo.getBillBatchTaskTbName()).append(" ");
        sBuilder.append(SQL_WHERE);
        sBuilder.append(WHERE_FCPTASKID, taskId);

        List<Long> delIds = new ArrayList<>(16);
        try (DataSet dataset = DB.queryDataSet("algo-queryBillBatchTaskByTaskId", new DBRoute(ctCpDbInfo.getDbRouteKey()), sBuilder)) {
            Iterator<Row> iter = dataset.iterator();
            while (iter.hasNext()) {
                Row rs = iter.next();
                Long id = rs.getLong(0);
                delIds.add(id);

                // Flushes when 1000 ids have accumulated; 2500 matching rows are deleted as 1000,
                // 1000, and then 500 after the loop.
                if (delIds.size() > 999) {
                    DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
                    delIds.clear();
                }

            }
        }
        // Deletes the ids left over after the last full chunk, or all of them if there were fewer
        // than 1000.
        if (CollectionUtils.isNotEmpty(delIds)) {
            DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
        }
    }

    /**
     * Same chunked deletion as clearBillBatchTask, but against the bill task table and its entity
     * type.
     */
    private void clearBillTask(Long taskId, CtCpDbInfo ctCpDbInfo) {
        BillEntityType billEntityType = CtCpBillTaskTypeUtils.getBillTaskEntityType(ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillTaskTbName());

        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append(selectFields);
        sBuilder.append(SQL_FROM).append(ctCpDbInfo.getBillTaskTbName()).append(" ");
        sBuilder.append(SQL_WHERE);
        sBuilder.append(WHERE_FCPTASKID, taskId);

        List<Long> delIds = new ArrayList<>(16);
        try (DataSet dataset = DB.queryDataSet("algo-queryBillTaskByTaskId", new DBRoute(ctCpDbInfo.getDbRouteKey()), sBuilder)) {
            Iterator<Row> iter = dataset.iterator();
            while (iter.hasNext()) {
                Row rs = iter.next();
                Long id = rs.getLong(0);
                delIds.add(id);

                if (delIds.size() > 999) {
                    DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
                    delIds.clear();
                }

            }
        }
        if (CollectionUtils.isNotEmpty(delIds)) {
            DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
        }
    }

    /**
     * Each value is parsed from its string form, so a non-numeric value throws
     * NumberFormatException. A blank value keeps whatever the field already holds, which is 0 on a
     * new instance. Any value that ends up zero or negative falls back to its default.
     */
    private void setParams(Map<String, Object> params) {
        Object storageDaysParam = params.get(KEY_STORAGE_DAYS);
        if (StringUtils.isNotBlank(storageDaysParam)) {
            storageDays = Integer.parseInt(storageDaysParam.toString());
        }
        if (storageDays <= 0) {
            storageDays = STORAGE_DAYS_DEFAULT;
        }
        Object batchCountParams = params.get(KEY_BATCH_COUNT);
        if (StringUtils.isNotBlank(batchCountParams)) {
            batchCount = Integer.parseInt(batchCountParams.toString());
        }
        if (batchCount <= 0) {
            batchCount = BATCH_COUNT_DEFAULT;
        }

        Object oneBatchCountParams = params.get(KEY_ONE_BATCH_COUNT);
        if (StringUtils.isNotBlank(oneBatchCountParams)) {
            oneBatchCount = Integer.parseInt(oneBatchCountParams.toString());
        }
        if (oneBatchCount <= 0) {
            oneBatchCount = ONE_BATCH_COUNT_DEFAULT;
        }
    }


    /**
     * Fragments joined by both clear methods; only fid is selected, which is why rows are read by
     * index 0.
     */
    private static final String selectFields = "SELECT fid ";
    private static final String SQL_FROM = "FROM ";
    private static final String SQL_WHERE = "WHERE ";
    private static final String WHERE_FCPTASKID = "FCPTASKID = ?";
}
