/*
 * Carries six strings for the report and has no setters, so each value is fixed at construction.
 * days and status are kept as text here, while CtCpBillSummaryArgs holds days as an int and status
 * as an array. Moving between the two therefore needs a parse or a split.
 */
package kd.bos.ctcompare.entity.monitor;

/**
 * What the embedded monitor report shows; all null on the no-arg instance.
 */
public class CtCpMonitorReportShowParam {

    private String tenantId;
    private String accountId;
    private String monitorSettingId;
    private String sEntityId;
    private String days;
    private String status;

    public CtCpMonitorReportShowParam() {
    }

    /**
     * All six parameters are Strings in the order tenant, account, setting, entity, days, status,
     * so swapped arguments still compile and are only caught at runtime.
     */
    public CtCpMonitorReportShowParam(String tenantId, String accountId, String monitorSettingId, String sEntityId,
            String days, String status) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.monitorSettingId = monitorSettingId;
        this.sEntityId = sEntityId;
        this.days = days;
        this.status = status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getMonitorSettingId() {
        return monitorSettingId;
    }

    public String getsEntityId() {
        return sEntityId;
    }

    public String getDays() {
        return days;
    }

    public String getStatus() {
        return status;
    }
}
