package kd.bos.ctcompare.entity.monitor;

/**
 * One bill card of the dashboard: the source entity, its name and its summary.
 */
public class CtCpMonitorBillCardEntryShowParam {

    private String sEntityId;
    private String sEntityName;
    private CtCpBillTaskSummary billSummary;

    public CtCpMonitorBillCardEntryShowParam(String sEntityId, String sEntityName, CtCpBillTaskSummary billSummary) {
        this.sEntityId = sEntityId;
        this.sEntityName = sEntityName;
        this.billSummary = billSummary;
    }

    public String getsEntityId() {
        return sEntityId;
    }

    public String getsEntityName() {
        return sEntityName;
    }

    public CtCpBillTaskSummary getBillSummary() {
        return billSummary;
    }
}
