/*
 * Scheduled cleanup job that removes comparison task records flagged isdelete, together with the
 * bill rows that reference them. Each round queries up to oneBatchCount flagged tasks. For each
 * task it deletes the bill task and bill batch task rows whose FCPTASKID matches, on the route and
 * tables from the scheme's CtCpDbInfo, and then deletes the task records themselves. Rounds repeat
 * up to batchCount times, or stop early when a query finds nothing, so with the defaults one run
 * removes at most 10 × 100 = 1000 tasks. setParams must run first because it sets both limits.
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

/**
 * 清理对比任务主数据删除的数据
 *
 */
public class CtCpTaskClearDeleteTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(CtCpTaskClearDeleteTask.class);

    private static final String FORMID_CTCOMPARE_TASK = "bos_ctcompare_task";

    private static final String KEY_ID = "id";

    private static final String KEY_CP_SCHEME_ID = "cpschemeid";

    /**
     * The id is read so the task record can be deleted, and the scheme id so the bill tables that
     * belong to it can be found.
     */
    private static final String taskSelectFields = KEY_ID + "," + KEY_CP_SCHEME_ID;

    /**
     * 批次数量
     */
    protected static final String KEY_BATCH_COUNT = "batchCount";

    /**
     * 一批次数量
     */
    protected static final String KEY_ONE_BATCH_COUNT = "oneBatchCount";

    /**
     * 是否删除
     */
    private static final String KEY_ISDELETE = "isdelete";

    /**
     * 默认批次数量
     */
    protected static final int BATCH_COUNT_DEFAULT = 10;

    /**
     * 默认一批次数量
     */
    protected static final int ONE_BATCH_COUNT_DEFAULT = 100;


    /**
     * 批次数量
     */
    private int batchCount;

    /**
     * 一批次数量
     */
    private int oneBatchCount;



    // SELECT SQL
    private static final String selectFields = "SELECT fid ";
    /**
     * The clear methods join these fragments into SELECT fid FROM table WHERE FCPTASKID = ?, with
     * the task id bound to the placeholder.
     */
    private static final String SQL_FROM = "FROM ";

    private static final String SQL_WHERE = "WHERE ";
    private static final String WHERE_FCPTASKID = "FCPTASKID = ?";

    @Override
    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        LOG.info("清理对比任务日志：开始");
        Date startTime = TimeServiceHelper.now();
        setParams(params);
        // 查询被删除的对比任务记录
        QFilter qFilter = new QFilter(KEY_ISDELETE, "=", Boolean.TRUE);
        QFilter[] filters = {qFilter};
        // Running total of deleted task records, reported in the final log.
        int count = 0;


        // Every round runs the same isdelete filter with no offset. Records deleted in one round
        // are gone from the next query, so each round picks up the following flagged tasks.
        for (int batchSum = 0; batchSum < batchCount; batchSum++) {
            List<Object> deleteIds = new ArrayList<>(oneBatchCount);
            // 查询对比任务主表
            try (DataSet ds = QueryServiceHelper.queryDataSet(CtCpTaskClearDeleteTask.class.getSimpleName() + FORMID_CTCOMPARE_TASK, FORMID_CTCOMPARE_TASK, taskSelectFields, filters, "", oneBatchCount);) {
                while (ds.hasNext()) {
                    if (ds.hasNext()) {
                        for (Row row : ds) {
                            // The id is collected before the CtCpDbInfo check, so a task whose
                            // scheme has no db info still has its own record deleted below, while
                            // its bill rows are left as they are.
                            Long id = row.getLong(KEY_ID);
                            deleteIds.add(id);
                            String cpSchemeId = row.getString(KEY_CP_SCHEME_ID);
                            CtCpDbInfo ctCpDbInfo = CtCpDbInfoUtils.getDbInfo(cpSchemeId);
                            if (ctCpDbInfo == null) {
                                continue;
                            }
                            // 删除账单对比任务
                            clearBillTask(id, ctCpDbInfo);
                            // 删除账单对比批处理任务
                            clearBillBatchTask(id, ctCpDbInfo);
                        }
                    }

                }
            }
            // An empty round means no flagged tasks remain, so the remaining rounds are skipped.
            if (CollectionUtils.isEmpty(deleteIds)) {
                break;
            }
            int currentCount = deleteIds.size();

            // The task records are deleted in a single call, and only after their dependent bill
            // rows have been cleared in the loop above.
            QFilter delFilter = new QFilter(KEY_ID, "in", deleteIds);
            QFilter[] delFilters = {delFilter};
            DeleteServiceHelper.delete(FORMID_CTCOMPARE_TASK, delFilters);
            count += currentCount;

        }


        Date endTime = TimeServiceHelper.now();
        long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
        LOG.info(String.format("清理对比任务结束，耗时%s秒，删除%s条", seconds, count));
    }


    /**
     * 清理账单对比批次任务
     */
    private void clearBillBatchTask(Long taskId, CtCpDbInfo ctCpDbInfo) {
        /// 清理账单对比批次任务
        BillEntityType billEntityType = CtCpBillTaskTypeUtils.getBillBatchTaskEntityType(ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillBatchTaskTbName());
        // The ids are found with raw SQL on the scheme's route, while the deletes go through the
        // entity type built from that route key and the batch table name.
        SqlBuilder sBuilder = new SqlBuilder();
        // 主表查询语句
        sBuilder.append(selectFields);
        sBuilder.append(SQL_FROM).append(ctCpDbInfo.getBillBatchTaskTbName()).append(" ");
        sBuilder.append(SQL_WHERE);
        // The task id is bound to the ? placeholder, and the table name comes from CtCpDbInfo.
        sBuilder.append(WHERE_FCPTASKID, taskId);
        List<Long> delIds = new ArrayList<>(16);
        // 查询数据库 list
        try (DataSet dataset = DB.queryDataSet("algo-queryBillBatchTaskByTaskId", new DBRoute(ctCpDbInfo.getDbRouteKey()), sBuilder)) {
            for (Iterator<Row> iter = dataset.iterator(); iter.hasNext();) {
                Row rs = iter.next();
                Long id = rs.getLong(0);
                delIds.add(id);
                // Ids are deleted in chunks once the list holds 1000. For example, 2500 matching
                // rows give deletes of 1000 and 1000 here, then 500 after the loop.
                if(delIds.size() > 999){
                    DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
                    delIds.clear();
                }
            }
        }
        // Deletes whatever is left after the last full chunk, and does nothing when no rows
        // matched.
        if (CollectionUtils.isNotEmpty(delIds)) {
            DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
        }
    }

    /**
     * 清理账单对比任务
     */
    private void clearBillTask(Long taskId, CtCpDbInfo ctCpDbInfo) {
        /// 清理账单对比
        BillEntityType billEntityType = CtCpBillTaskTypeUtils.getBillTaskEntityType(ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillTaskTbName());
        // Follows the same steps as the batch cleanup, but against the bill task table and its
        // entity type.
        SqlBuilder sBuilder = new SqlBuilder();
        // 主表查询语句
        sBuilder.append(selectFields);
        sBuilder.append(SQL_FROM).append(ctCpDbInfo.getBillTaskTbName()).append(" ");
        sBuilder.append(SQL_WHERE);
        sBuilder.append(WHERE_FCPTASKID, taskId);
        List<Long> delIds = new ArrayList<>(16);
        // 查询数据库 list
        try (DataSet dataset = DB.queryDataSet("algo-queryBillTaskByTaskId", new DBRoute(ctCpDbInfo.getDbRouteKey()), sBuilder)) {
            for (Iterator<Row> iter = dataset.iterator(); iter.hasNext();) {
                Row rs = iter.next();
                Long id = rs.getLong(0);
                delIds.add(id);
                // Uses the same 1000-id chunking as the batch cleanup.
                if(delIds.size() > 999){
                    DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
                    delIds.clear();
                }
            }
        }
        if (CollectionUtils.isNotEmpty(delIds)) {
            DeleteServiceHelper.delete(billEntityType, delIds.toArray(new Long[0]));
        }
    }


    private void setParams(Map<String, Object> params) {
        Object batchCountParams = params.get(KEY_BATCH_COUNT);
        // A non-blank value must parse as an int; text that is not a number throws
        // NumberFormatException and stops the job.
        if (StringUtils.isNotBlank(batchCountParams)) {
            this.batchCount = Integer.parseInt(batchCountParams.toString());
        }

        // The field starts at 0, so a missing parameter, zero or a negative value all fall back to
        // 10 rounds.
        if (this.batchCount <= 0) {
            this.batchCount = BATCH_COUNT_DEFAULT;
        }

        Object oneBatchCountParams = params.get(KEY_ONE_BATCH_COUNT);
        if (StringUtils.isNotBlank(oneBatchCountParams)) {
            this.oneBatchCount = Integer.parseInt(oneBatchCountParams.toString());
        }

        // oneBatchCount falls back to 100 rows per round in the same way, so an empty params map
        // gives 10 rounds of up to 100 tasks each.
        if (this.oneBatchCount <= 0) {
            this.oneBatchCount = ONE_BATCH_COUNT_DEFAULT;
        }
    }
}
