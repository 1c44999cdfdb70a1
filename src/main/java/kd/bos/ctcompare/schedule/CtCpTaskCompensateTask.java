/*
 * Re-queues the bill batch tasks of a comparison task. The batch tasks whose status is A or B are
 * read from the scheme's database, reset to status A, written back through
 * CtCpBillBatchTaskService, and announced by publishing one message each. doTask rebuilds
 * comparison arguments from a task's stored JSON request parameters and reruns the comparison
 * through CtCpServiceHelper. setParams loads taskOverTime from the job parameters, defaulting to
 * 120.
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
import kd.bos.ctcompare.entity.CtCpArgs;
import kd.bos.ctcompare.entity.CtCpBillTaskArgs;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.task.CtCpBillBatchTask;
import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.entity.task.CtCpTaskRequstParam;
import kd.bos.ctcompare.enums.CtCpBillBatchTaskStatus;
import kd.bos.ctcompare.enums.CtCpTaskStatus;
import kd.bos.ctcompare.service.CtCpServiceHelper;
import kd.bos.ctcompare.service.task.CtCpBillBatchTaskService;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.ctcompare.service.task.mq.CtCpBillTaskPublisher;
import kd.bos.ctcompare.utils.CtCpBillTaskTypeUtils;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.BillEntityType;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;

import org.apache.commons.collections.CollectionUtils;

public class CtCpTaskCompensateTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(CtCpTaskCompensateTask.class);

    /**
     * Rows are read by position: index 0 is fid, 2 is fstatus and 7 is fupdatetime.
     */
    private static final String selectFields = "SELECT fid,fcptaskid,fstatus,ftotalnum,fsuccessnum,ffailnum,fcreatetime,fupdatetime ";
    private static final String SQL_FROM = "FROM ";
    private static final String SQL_WHERE = "WHERE ";
    private static final String WHERE_FCPTASKID = "FCPTASKID = ?";
    private static final String WHERE_AND = " AND ";
    private static final String WHERE_FSTATUS = "FSTATUS = ?";
    private static final String FIELD_FSTATUS = "FSTATUS";


    private static final String KEY_TASKOVERTIME = "taskOverTime";


    /**
     * Used when taskOverTime is missing, blank, zero or negative.
     */
    private static final int TASKOVERTIME_DEFAULT = 120;

    private int taskOverTime;


    @Override
    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        LOG.info("对比任务补偿：开始");
        setParams(params);
        // Working tasks created more than taskOverTime minutes ago are stuck: their waiting or
        // running batches go out again, and a task without any batch row is run again as a whole.
        Date overTime = new Date(System.currentTimeMillis() - taskOverTime * 60000L);
        List<CtCpTask> ctCpTasks = CtCpTaskService.queryTaskWorking(CtCpTaskStatus.B.name());
        for (CtCpTask ctCpTask : ctCpTasks) {
            if (ctCpTask.getCreateTime().after(overTime)) {
                continue;
            }
            CtCpDbInfo ctCpDbInfo = CtCpDbInfoUtils.getDbInfo(ctCpTask.getCpSchemeId());
            if (ctCpDbInfo == null) {
                continue;
            }
            if (CtCpBillBatchTaskService.hasBillBatchTask(ctCpTask.getId(), ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillBatchTaskTbName())) {
                tryDoBillBatchTask(ctCpTask.getCpSchemeId(), ctCpTask.getId(), ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillBatchTaskTbName());
            } else {
                doTask(ctCpTask);
            }
        }
        LOG.info("对比任务补偿：结束");
    }

    private void doTask(CtCpTask ctCpTask) {
        CtCpArgs ctCpArgs = new CtCpArgs();
        ctCpArgs.setCpSchemeId(ctCpTask.getCpSchemeId());

        // The task's request parameter JSON provides the date range type, start and end; the
        // scheme id comes directly from the task.
        CtCpTaskRequstParam ctCpTaskRequstParam = SerializationUtils.fromJsonString(ctCpTask.getRequestparam(), CtCpTaskRequstParam.class);
        ctCpArgs.setCpDateRangeType(ctCpTaskRequstParam.getCpDateRangeType());
        ctCpArgs.setCpDateRangeStart(ctCpTaskRequstParam.getCpDateRangeStart());
        ctCpArgs.setCpDateRangeEnd(ctCpTaskRequstParam.getCpDateRangeEnd());

        CtCpServiceHelper.ctcp(ctCpArgs);
    }


    private void setParams(Map<String, Object> params) {
        Object taskOverTimeParam = params.get(KEY_TASKOVERTIME);
        if (StringUtils.isNotBlank(taskOverTimeParam)) {
            taskOverTime = Integer.parseInt(taskOverTimeParam.toString());
        }
        if (taskOverTime <= 0) {
            taskOverTime = TASKOVERTIME_DEFAULT;
        }
    }

    private void tryDoBillBatchTask(String cpSchemeId, Long taskId, String dbRouteKey, String tableName) {
        BillEntityType billEntityType = CtCpBillTaskTypeUtils.getBillBatchTaskEntityType(dbRouteKey, tableName);

        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append(selectFields);
        sBuilder.append(SQL_FROM).append(tableName).append(" ");
        sBuilder.append(SQL_WHERE);
        sBuilder.append(WHERE_FCPTASKID, taskId);
        sBuilder.append(WHERE_AND);
        // Adds an IN clause on FSTATUS with the names of CtCpBillBatchTaskStatus A and B.
        sBuilder.appendIn(FIELD_FSTATUS, new Object[]{CtCpBillBatchTaskStatus.A.name(), CtCpBillBatchTaskStatus.B.name()});

        List<CtCpBillBatchTask> ctCpBillBatchTasks = new ArrayList<>(8);
        try (DataSet dataset = DB.queryDataSet("algo-queryBillBatchTaskByTaskId", new DBRoute(dbRouteKey), sBuilder)) {
            Iterator<Row> iter = dataset.iterator();
            while (iter.hasNext()) {
                // Checked before reading each row, so a full list of 1000 is saved and published
                // before the 1001st row; 2300 rows go out as 1000, 1000, and then 300 after the
                // loop.
                if (ctCpBillBatchTasks.size() > 999 && CollectionUtils.isNotEmpty(ctCpBillBatchTasks)) {
                    CtCpBillBatchTaskService.updateBillBatchTask(ctCpBillBatchTasks, billEntityType);
                    addBillTaskMq(ctCpBillBatchTasks, cpSchemeId);
                    ctCpBillBatchTasks.clear();
                }
                Row rs = iter.next();
                Long id = rs.getLong(0);
                String status = rs.getString(2);
                Date updateTime = rs.getDate(7);
                CtCpBillBatchTask ctCpBillBatchTask = new CtCpBillBatchTask();
                // This check compares against the names of CtCpTaskStatus A and B.
                if (!status.equals(CtCpTaskStatus.B.name()) && !status.equals(CtCpTaskStatus.A.name())) {
                    // 完成就不管了
                    continue;
                }
                ctCpBillBatchTask.setId(id);
                // Every kept batch is set to status A with its stored update time. The parent task
                // id is recorded so that addBillTaskMq can put it in the message.
                ctCpBillBatchTask.setStatus(CtCpBillBatchTaskStatus.A.name());
                ctCpBillBatchTask.setUpdateTime(updateTime);
                ctCpBillBatchTask.setCpTaskId(taskId);
                ctCpBillBatchTasks.add(ctCpBillBatchTask);
            }
        }

        // Saves and publishes the rows left after the last full group of 1000.
        if (CollectionUtils.isNotEmpty(ctCpBillBatchTasks)) {
            CtCpBillBatchTaskService.updateBillBatchTask(ctCpBillBatchTasks, billEntityType);
            addBillTaskMq(ctCpBillBatchTasks, cpSchemeId);
        }
    }

    /**
     * Publishes one message per batch task, using the batch task id as the batch number together
     * with the scheme id and parent task id. It runs only after the batch tasks have been updated.
     */
    private void addBillTaskMq(List<CtCpBillBatchTask> cpBillBatchTasks, String cpSchemeId) {
        for (CtCpBillBatchTask cpBillBatchTask : cpBillBatchTasks) {
            CtCpBillTaskArgs ctCpBillTaskArgs = new CtCpBillTaskArgs();
            ctCpBillTaskArgs.setBatchNo(cpBillBatchTask.getId());
            ctCpBillTaskArgs.setCpSchemeId(cpSchemeId);
            ctCpBillTaskArgs.setTaskId(cpBillBatchTask.getCpTaskId());
            CtCpBillTaskPublisher.publishMessage(ctCpBillTaskArgs);
        }
    }
}
