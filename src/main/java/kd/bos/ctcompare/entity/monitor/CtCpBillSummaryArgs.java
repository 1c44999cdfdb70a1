package kd.bos.ctcompare.entity.monitor;

/**
 * Arguments of a bill summary: monitor setting, day window, source entity, target tenant
 * and account, and the result statuses to keep (may be empty).
 */
public class CtCpBillSummaryArgs {

    private Long monitorSchemeId;
    private int days;
    private String sEntityId;
    private String tenantId;
    private String accountId;
    private String[] status;

    public CtCpBillSummaryArgs(Long monitorSchemeId, int days, String sEntityId, String tenantId, String accountId,
            String... status) {
        this.monitorSchemeId = monitorSchemeId;
        this.days = days;
        this.sEntityId = sEntityId;
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.status = status;
    }

    public Long getMonitorSchemeId() {
        return monitorSchemeId;
    }

    public int getDays() {
        return days;
    }

    public String getsEntityId() {
        return sEntityId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String[] getStatus() {
        return status;
    }
}
