// Stand-in for the platform (not the real platform): pushes bills to another tenant through a conversion rule.
package kd.bos.servicehelper;

import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;

public class CtConvertServiceHelper {

    private CtConvertServiceHelper() {
    }

    public static CtConvertOperationResult ctPush(CtPushArgs args) {
        throw new UnsupportedOperationException("not yet: Retry: pushing N bills again by hand and by schedule, retry records, failure messages (J17 retry, J19, J24)");
    }
}
