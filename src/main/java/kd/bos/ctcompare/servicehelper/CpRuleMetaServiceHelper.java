package kd.bos.ctcompare.servicehelper;

import java.util.Map;
import java.util.Set;

import kd.bos.ctcompare.metadata.CtCpRuleMetadata;

public class CpRuleMetaServiceHelper {

    private static final String NOT_YET = "not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)";

    private CpRuleMetaServiceHelper() {
    }

    // The stored scheme with this id, or null when none is stored.
    public static CtCpRuleMetadata loadMeta(String id, boolean fromCache) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Stores the scheme; the result holds "success" and "message".
    public static Map<String, Object> save(CtCpRuleMetadata ctCpRuleMetadata) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // True when a scheme other than the one with this id already uses the number.
    public static boolean isCpSchemeNumberExist(String id, String number) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static Set<String> getAllSEntityKeys() {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static boolean hasCpSchemes(String sEntityKey) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
