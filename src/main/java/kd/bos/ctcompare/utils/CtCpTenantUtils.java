package kd.bos.ctcompare.utils;

import java.util.List;

public class CtCpTenantUtils {

    private CtCpTenantUtils() {
    }

    // Ids of the tenant records (ctsy_tenant) of this tenant and account, i.e. the source tenants its outbound paths start from.
    public static List<Long> getTenantInfoIds(String tenantId, String accountId) {
        throw new UnsupportedOperationException("not yet: Form host, and the dialogs: time range, plan, failure message, receivers, new scheme (J4-J8, J2)");
    }
}
