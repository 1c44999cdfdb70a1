package kd.bos.ctcompare.retry;

import java.util.List;
import java.util.Map;

import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.datamodel.ListSelectedRow;

public class CtCpRetryServiceHelper {

    private static final String NOT_YET = "not yet: Retry: pushing N bills again by hand and by schedule, retry records, failure messages (J17 retry, J19, J24)";

    private CtCpRetryServiceHelper() {
    }

    // Fills successIds with the pushed bills that succeeded and failedMap with the message per failed bill pk.
    public static void collectRst(List<ListSelectedRow> billRows, CtConvertOperationResult result,
            Map<Long, String> failedMap, List<Long> successIds) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Pushes the scheme's not-pushed (N) bills again through its sync rule.
    public static void autoPushCpData(String cpSchemeId) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
