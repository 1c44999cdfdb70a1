package kd.bos.ctcompare.cptable;

import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.utils.CtCpBillTaskTypeUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.standin.StandinDb;

public class CtCpTableUtils {

    private static final String CP_TABLE_SUFFIX = "_cp";

    private CtCpTableUtils() {
    }

    // The source entity's compare task table: its table alias followed by "_cp", e.g. T_X -> T_X_cp.
    public static String getCtCpTableName(MainEntityType entityType) {
        return entityType.getAlias() + CP_TABLE_SUFFIX;
    }

    // Creates the scheme's result and batch tables on its route when they are missing.
    public static void ensureTables(CtCpDbInfo ctCpDbInfo) {
        StandinDb.ensureTable(CtCpBillTaskTypeUtils.getBillTaskEntityType(ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillTaskTbName()));
        StandinDb.ensureTable(CtCpBillTaskTypeUtils.getBillBatchTaskEntityType(ctCpDbInfo.getDbRouteKey(), ctCpDbInfo.getBillBatchTaskTbName()));
    }
}
