package kd.bos.ctcompare.entity.monitor;

/**
 * Status of a monitor task, stored by name.
 */
public enum CtCpMonitorTaskStatus {

    // comparing
    B,

    // complete
    C
}
