// Stand-in for the platform (not the real platform): reads tenant records (ctsy_tenant).
package kd.bos.service.ctbotp.utils;

import kd.bos.entity.ctbotp.tenant.TenantInfo;

public class CtBotpTenantUtils {

    private CtBotpTenantUtils() {
    }

    public static TenantInfo getTenantInfoByNumber(String number) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}
