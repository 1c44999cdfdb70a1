// Stand-in for the platform (not the real platform): reads tenant paths (bos_ctbotp_tenantpath).
package kd.bos.service.ctbotp.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class CtTenantPathUtils {

    private CtTenantPathUtils() {
    }

    // The path with this number, with its sourcetenant and targettenant records, or null when there is none.
    public static DynamicObject getTenantPath(String pathNumber) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}
