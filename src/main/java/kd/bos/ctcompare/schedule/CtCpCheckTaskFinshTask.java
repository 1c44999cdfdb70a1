/*
 * Scheduled job that lists comparison tasks in status B and checks each one through
 * CtCpBillBatchTaskService. For each task it asks whether every batch task row is finished, using
 * the database route and batch table from the scheme's CtCpDbInfo. Finished tasks are set to
 * status S through a partial update, and unfinished ones are checked again on a later run. The
 * time taken is logged in whole seconds.
 */
package kd.bos.ctcompare.schedule;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.enums.CtCpTaskStatus;
import kd.bos.ctcompare.service.task.CtCpBillBatchTaskService;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.TimeServiceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * 检查对比任务的批次任务是否全部完成
 *
 */
public class CtCpCheckTaskFinshTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(CtCpCheckTaskFinshTask.class);

    @Override
    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        LOG.info("对比任务补偿记录日志：开始");
        // 获取当前时间
        Date startTime = TimeServiceHelper.now();
        // A null or empty list returns at once, and the end-of-run log is skipped.
        List<CtCpTask> ctCpTasks = CtCpTaskService.queryTaskWorking(CtCpTaskStatus.B.name());
        if (CollectionUtils.isEmpty(ctCpTasks)) {
            return;
        }
        for (CtCpTask ctCpTask : ctCpTasks) {
            // 获取对比数据库信息
            CtCpDbInfo ctCpDbInfo = CtCpDbInfoUtils.getDbInfo(ctCpTask.getCpSchemeId());
            if (ctCpDbInfo == null) {
                continue;
            }
            // 批次任务全部完成后更新对比任务状态
            boolean isFinsh = CtCpBillBatchTaskService.isAllFinsh(ctCpTask.getId(), ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillBatchTaskTbName());
            // The new CtCpTask carries only the id and the new status, so those are the only
            // values this code supplies to updateTask.
            if (isFinsh) {
                CtCpTask updateCtCpTask = new CtCpTask();
                updateCtCpTask.setId(ctCpTask.getId());
                updateCtCpTask.setStatus(CtCpTaskStatus.S.name());
                CtCpTaskService.updateTask(updateCtCpTask);
            }

        }


        Date endTime = TimeServiceHelper.now();
        long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
        LOG.info(String.format("对比任务补偿日志结束，耗时%s秒", seconds));

    }
}
