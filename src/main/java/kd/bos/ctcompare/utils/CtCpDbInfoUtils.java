package kd.bos.ctcompare.utils;

import kd.bos.ctcompare.entity.CtCpDbInfo;

public class CtCpDbInfoUtils {

    private CtCpDbInfoUtils() {
    }

    // Route key and table names of the scheme's result tables, or null for a scheme without them.
    public static CtCpDbInfo getDbInfo(String cpSchemeId) {
        throw new UnsupportedOperationException("not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)");
    }
}
