/*
 * Holds one tenant row of the dashboard. The two counts are boxed Integers that stay null until
 * set, so unboxing an unset count throws a NullPointerException. The tenant record id has a getter
 * but no setter or constructor here.
 */
package kd.bos.ctcompare.entity.monitor;

/**
 * A target tenant's counts on the dashboard; tenant is the ctsy_tenant record id.
 */
public class CtCpMonitorResult {

    /**
     * Code in this class never assigns this field, so it reads null unless some outside means
     * fills it in.
     */
    private Long tenant;
    private String tenantId;
    private String accountId;
    private Integer noDownBillCount;
    private Integer exceptionCount;

    public Long getTenant() {
        return tenant;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getNoDownBillCount() {
        return noDownBillCount;
    }

    public void setNoDownBillCount(Integer noDownBillCount) {
        this.noDownBillCount = noDownBillCount;
    }

    public Integer getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(Integer exceptionCount) {
        this.exceptionCount = exceptionCount;
    }
}
