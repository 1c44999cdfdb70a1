package kd.bos.ctcompare.enums;

/**
 * How often a monitor setting runs; the id is the stored value of its execution_frequency field.
 */
public enum CtCpMonitorFrequencyType {

    // 每天
    One_Day("1"),

    // 每3天
    THREE_DAY("3");

    private final String id;

    CtCpMonitorFrequencyType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
