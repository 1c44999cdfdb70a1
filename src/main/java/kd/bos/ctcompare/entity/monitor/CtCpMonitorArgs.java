package kd.bos.ctcompare.entity.monitor;

/**
 * Arguments of a monitor run: the monitor setting id (null when the job has none).
 */
public class CtCpMonitorArgs {

    private Long monitorSchemeId;

    public Long getMonitorSchemeId() {
        return monitorSchemeId;
    }

    public void setMonitorSchemeId(Long monitorSchemeId) {
        this.monitorSchemeId = monitorSchemeId;
    }
}
