package kd.bos.ctcompare.entity.monitor;

/**
 * A monitor task: one run of a monitor setting; status is a CtCpMonitorTaskStatus name.
 */
public class CtCpMonitorTask {

    private Long id;
    private String status;
    private Long monitorScheme;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getMonitorScheme() {
        return monitorScheme;
    }

    public void setMonitorScheme(Long monitorScheme) {
        this.monitorScheme = monitorScheme;
    }
}
