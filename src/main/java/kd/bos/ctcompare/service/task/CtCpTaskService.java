package kd.bos.ctcompare.service.task;

import java.util.List;

import kd.bos.ctcompare.entity.task.CtCpTask;

public class CtCpTaskService {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private CtCpTaskService() {
    }

    // True when the compare tasks of the monitor task have finished for all its schemes.
    public static boolean isFinishByMonitorId(Long monitorTaskId, int cpSchemeCount) {
        throw new UnsupportedOperationException("not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)");
    }

    public static List<CtCpTask> queryTaskWorking(String status) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static void updateTask(CtCpTask task) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static void updateTaskDeleteStatus(List<CtCpTask> tasks) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static List<Long> queryTaskIsDelete() {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static CtCpTask queryTaskById(Long id) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
