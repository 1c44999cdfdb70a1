package kd.bos.ctcompare.monitor.task;

import java.util.List;

import kd.bos.ctcompare.entity.monitor.CtCpMonitorTask;

public class CtCpMonitorTaskService {

    private static final String NOT_YET = "not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)";

    private CtCpMonitorTaskService() {
    }

    public static List<CtCpMonitorTask> queryMonitorTaskByStatus(String status, int days) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static CtCpMonitorTask queryMonitorTaskById(Long id) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static void updateTaskStatus(Long id, String status) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
