package kd.bos.ctcompare.enums;

/**
 * Day filters of the monitor dashboard; the id is the number of days.
 */
public enum CtCpMonitorTImeFilterType {

    // 近1天
    One_Day("1"),

    // 前3天
    THREE_DAY("3"),

    // 前1周
    A_WEEK("7");

    private final String id;

    CtCpMonitorTImeFilterType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
