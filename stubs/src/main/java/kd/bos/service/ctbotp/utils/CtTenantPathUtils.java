// Stand-in for the platform (not the real platform): reads tenant paths (bos_ctbotp_tenantpath).
package kd.bos.service.ctbotp.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CtTenantPathUtils {

    // The path with this number, with its sourcetenant and targettenant records, or null when there is none.
    public static DynamicObject getTenantPath(String pathNumber) {
        return BusinessDataServiceHelper.loadSingleFromCache("bos_ctbotp_tenantpath", new QFilter[]{new QFilter("number", "=", pathNumber)});
    }
}
