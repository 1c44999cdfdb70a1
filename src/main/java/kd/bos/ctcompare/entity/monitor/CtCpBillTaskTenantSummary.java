/*
 * Wraps a map from tenant-account key to bill counts. The field is null until set, and the map is
 * stored and returned as the same instance, so callers share it and may change it. Lookups depend
 * on CtCpTanantInfo equality over tenant and account.
 */
package kd.bos.ctcompare.entity.monitor;

import java.util.Map;
import kd.bos.ctcompare.entity.CtCpTanantInfo;

/**
 * Bill result counts per target tenant.
 */
public class CtCpBillTaskTenantSummary {

    private Map<CtCpTanantInfo, CtCpBillTaskSummary> tenantBillTaskSummaryMap;

    public Map<CtCpTanantInfo, CtCpBillTaskSummary> getTenantBillTaskSummaryMap() {
        return tenantBillTaskSummaryMap;
    }

    public void setTenantBillTaskSummaryMap(Map<CtCpTanantInfo, CtCpBillTaskSummary> tenantBillTaskSummaryMap) {
        this.tenantBillTaskSummaryMap = tenantBillTaskSummaryMap;
    }
}
