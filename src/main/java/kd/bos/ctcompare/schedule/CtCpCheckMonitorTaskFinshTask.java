/*
 * Scheduled compensation job that finds monitor tasks still in status B. For each task whose
 * comparison work has all finished, it marks the task C and publishes a summary message. Each task
 * is handled under a distributed lock keyed by tenant, account and task id. The status is read
 * again inside the lock, so two overlapping runs cannot both complete and publish the same task.
 * Tasks with no comparison schemes, or with unfinished work, stay in B for a later run.
 */
package kd.bos.ctcompare.schedule;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorTask;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorTaskStatus;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorlSummaryArgs;
import kd.bos.ctcompare.monitor.monitorscheme.CtCpMonitorSchemeService;
import kd.bos.ctcompare.monitor.mq.CtCpMonitorSummaryPublisher;
import kd.bos.ctcompare.monitor.task.CtCpMonitorTaskService;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.TimeServiceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * 检查监控任务是否对比完成
 *
 */
public class CtCpCheckMonitorTaskFinshTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(CtCpCheckMonitorTaskFinshTask.class);

    @Override
    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        LOG.info("对比任务补偿记录日志：开始");
        // 获取当前时间
        Date startTime = TimeServiceHelper.now();
        // Lists status-B monitor tasks, and the second argument 3 is passed to the query as given.
        // A null or empty result ends the run before the timing log.
        List<CtCpMonitorTask> ctCpMonitorTasks = CtCpMonitorTaskService.queryMonitorTaskByStatus(CtCpMonitorTaskStatus.B.name(), 3);
        if (CollectionUtils.isEmpty(ctCpMonitorTasks)) {
            return;
        }
        for (CtCpMonitorTask ctCpMonitorTask : ctCpMonitorTasks) {
            DLock lock = DLock.create(getKey(ctCpMonitorTask));
            try {
                // tryLock does not wait: if another run holds this task's lock, the task is
                // skipped this time. Inside the lock the task is reloaded, because its status may
                // have changed since the list was read.
                if (lock.tryLock()) {
                    // 查询监控任务的状态
                    CtCpMonitorTask cpMonitorTask = CtCpMonitorTaskService.queryMonitorTaskById(ctCpMonitorTask.getId());
                    // 如果监控任务的状态不为对比中，则退出
                    if (!cpMonitorTask.getStatus().equals(CtCpMonitorTaskStatus.B.name())) {
                        continue;
                    }
                    // 获取对比方案总数
                    int cpSchemeCount = CtCpMonitorSchemeService.getCtCpSchemeCount(ctCpMonitorTask.getMonitorScheme());
                    // With a scheme count of zero there is nothing to judge completion against, so
                    // the task is left in status B.
                    if (cpSchemeCount == 0) {
                        continue;
                    }
                    // The completion check receives both the task id and cpSchemeCount. The status
                    // changes only when it returns true.
                    boolean isFinish = CtCpTaskService.isFinishByMonitorId(ctCpMonitorTask.getId(), cpSchemeCount);
                    if (!isFinish) {
                        continue;
                    }
                    //  将监控任务状态更新为以完成
                    CtCpMonitorTaskService.updateTaskStatus(ctCpMonitorTask.getId(), CtCpMonitorTaskStatus.C.name());
                    // 发送mq消息处理对账汇总
                    CtCpMonitorlSummaryArgs ctCpMonitorlSummaryArgs = new CtCpMonitorlSummaryArgs();
                    // The status is set to C before publishing, so a later run no longer lists
                    // this task even if the publish below throws.
                    ctCpMonitorlSummaryArgs.setMonitorTaskId(ctCpMonitorTask.getId());
                    ctCpMonitorlSummaryArgs.setMonitorScheme(ctCpMonitorTask.getMonitorScheme());
                    CtCpMonitorSummaryPublisher.publishMessage(ctCpMonitorlSummaryArgs);
                }
            } catch (Exception e) {
                LOG.error(e);
                // Any failure is logged and rethrown, which ends the loop, so the remaining tasks
                // wait for the next run. The finally block still releases this task's lock first.
                throw new RuntimeException(e);
            } finally {
                lock.unlock();
                lock.close();
            }

        }


        Date endTime = TimeServiceHelper.now();
        // Integer division of elapsed milliseconds by 1000, so 2999 ms is logged as 2 seconds.
        long seconds = (endTime.getTime() - startTime.getTime()) / 1000;
        LOG.info(String.format("对比任务补偿日志结束，耗时%s秒", seconds));

    }

    private String getKey(CtCpMonitorTask ctCpMonitorTask) {
        StringBuilder stringBuilder = new StringBuilder();
        // The key joins tenant id, account id and task id with a fixed suffix, which makes each
        // lock specific to one task in one account. It reads RequestContext.get() rather than the
        // rc argument.
        stringBuilder.append(RequestContext.get().getTenantId());
        stringBuilder.append(RequestContext.get().getAccountId());
        stringBuilder.append(ctCpMonitorTask.getId());
        stringBuilder.append("_CtCpCheckIsFinish");
        return stringBuilder.toString();
    }
}
