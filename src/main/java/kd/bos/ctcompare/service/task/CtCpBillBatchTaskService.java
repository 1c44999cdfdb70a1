package kd.bos.ctcompare.service.task;

import java.util.List;

import kd.bos.ctcompare.entity.task.CtCpBillBatchTask;
import kd.bos.entity.BillEntityType;

public class CtCpBillBatchTaskService {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private CtCpBillBatchTaskService() {
    }

    // True when every batch row of the task in the given batch table is done.
    public static boolean isAllFinsh(Long taskId, String dbRouteKey, String tableName) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static void updateBillBatchTask(List<CtCpBillBatchTask> billBatchTasks, BillEntityType billEntityType) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static CtCpBillBatchTask queryBillTaskById(Long batchNo, String dbRouteKey, String tableName) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
