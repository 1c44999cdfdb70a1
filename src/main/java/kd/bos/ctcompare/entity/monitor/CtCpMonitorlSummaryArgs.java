/*
 * Carries two boxed ids, null until set: the finished task's id and the setting it ran. They match
 * CtCpMonitorTask's id and monitorScheme fields.
 */
package kd.bos.ctcompare.entity.monitor;

/**
 * Message arguments for summing up a finished monitor task.
 */
public class CtCpMonitorlSummaryArgs {

    private Long monitorTaskId;
    private Long monitorScheme;

    public Long getMonitorTaskId() {
        return monitorTaskId;
    }

    public void setMonitorTaskId(Long monitorTaskId) {
        this.monitorTaskId = monitorTaskId;
    }

    public Long getMonitorScheme() {
        return monitorScheme;
    }

    public void setMonitorScheme(Long monitorScheme) {
        this.monitorScheme = monitorScheme;
    }
}
