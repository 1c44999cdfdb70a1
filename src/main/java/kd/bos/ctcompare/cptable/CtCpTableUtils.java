package kd.bos.ctcompare.cptable;

import kd.bos.entity.MainEntityType;

public class CtCpTableUtils {

    private static final String CP_TABLE_SUFFIX = "_cp";

    private CtCpTableUtils() {
    }

    // The source entity's compare task table: its table alias followed by "_cp", e.g. T_X -> T_X_cp.
    public static String getCtCpTableName(MainEntityType entityType) {
        return entityType.getAlias() + CP_TABLE_SUFFIX;
    }
}
