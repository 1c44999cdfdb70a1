package kd.bos.ctcompare.utils;

import kd.bos.entity.BillEntityType;

public class CtCpBillTaskTypeUtils {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private CtCpBillTaskTypeUtils() {
    }

    // Entity type of a scheme's batch table on the given route.
    public static BillEntityType getBillBatchTaskEntityType(String dbRouteKey, String tableName) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Entity type of a scheme's result (bill task) table on the given route.
    public static BillEntityType getBillTaskEntityType(String dbRouteKey, String tableName) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
