package kd.bos.ctcompare.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CtCpTenantUtils {

    private CtCpTenantUtils() {
    }

    // Ids of the tenant records (ctsy_tenant) of this tenant and account, i.e. the source tenants its outbound paths start from.
    public static List<Long> getTenantInfoIds(String tenantId, String accountId) {
        QFilter filter = new QFilter("tenantid", "=", tenantId).and(new QFilter("accountid", "=", accountId));
        List<Long> ids = new ArrayList<>();
        for (DynamicObject tenant : BusinessDataServiceHelper.load("ctsy_tenant", "id", new QFilter[] {filter})) {
            ids.add(tenant.getLong("id"));
        }
        return ids;
    }
}
