package kd.bos.ctcompare.utils;

import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;

/**
 * Entity types of a scheme's own result and batch tables: the template entity cloned with the
 * scheme's route key and with the scheme's table as its alias.
 */
public class CtCpBillTaskTypeUtils {

    private static final String BILL_BATCH_TASK_TPL = "bos_ctcompare_billbatchtask_tpl";
    private static final String BILL_TASK_TPL = "bos_ctcompare_billtask_tpl";

    private CtCpBillTaskTypeUtils() {
    }

    // Entity type of a scheme's batch table on the given route.
    public static BillEntityType getBillBatchTaskEntityType(String dbRouteKey, String tableName) {
        return cloneType(BILL_BATCH_TASK_TPL, dbRouteKey, tableName);
    }

    // Entity type of a scheme's result (bill task) table on the given route.
    public static BillEntityType getBillTaskEntityType(String dbRouteKey, String tableName) {
        return cloneType(BILL_TASK_TPL, dbRouteKey, tableName);
    }

    private static BillEntityType cloneType(String templateNumber, String dbRouteKey, String tableName) {
        try {
            BillEntityType entityType = (BillEntityType) EntityMetadataCache.getDataEntityType(templateNumber).clone();
            entityType.setDBRouteKey(dbRouteKey);
            entityType.setAlias(tableName);
            return entityType;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
