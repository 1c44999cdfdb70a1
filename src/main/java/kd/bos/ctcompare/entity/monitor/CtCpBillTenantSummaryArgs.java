package kd.bos.ctcompare.entity.monitor;

/**
 * Arguments of the per-tenant summary of a monitor setting over the last N days.
 */
public class CtCpBillTenantSummaryArgs {

    private Long monitorSchemeId;
    private int days;

    public Long getMonitorSchemeId() {
        return monitorSchemeId;
    }

    public void setMonitorSchemeId(Long monitorSchemeId) {
        this.monitorSchemeId = monitorSchemeId;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
