// Stand-in for the platform (not the real platform): reads tenant records (ctsy_tenant).
package kd.bos.service.ctbotp.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ctbotp.tenant.TenantInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CtBotpTenantUtils {

    // The tenant and account of the tenant record with this number; both null when there is none.
    public static TenantInfo getTenantInfoByNumber(String number) {
        DynamicObject tenant = BusinessDataServiceHelper.loadSingleFromCache("ctsy_tenant", new QFilter[]{new QFilter("number", "=", number)});
        TenantInfo tenantInfo = new TenantInfo();
        if (tenant != null) {
            tenantInfo.setTenantId(tenant.getString("tenantid"));
            tenantInfo.setAccountId(tenant.getString("accountid"));
        }
        return tenantInfo;
    }
}
