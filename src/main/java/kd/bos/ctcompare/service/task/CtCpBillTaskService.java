package kd.bos.ctcompare.service.task;

import java.util.List;

import kd.bos.ctcompare.entity.task.CtCpBillTask;

public class CtCpBillTaskService {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private CtCpBillTaskService() {
    }

    // Sets the retry status of the given source bills of this rule in the entity's compare task table.
    public static void updateTryStatus(String dbRouteKey, String tableName, String entityName, String ruleId,
            List<Long> ids, String tryStatus) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static CtCpBillTask queryBillTaskById(Long id, String dbRouteKey, String tableName) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
