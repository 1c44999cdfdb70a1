package kd.bos.ctcompare.enums;

/**
 * Period types of an auto-push plan; the value is stored in CtCpSperiod and given to the
 * schedule's RunCycle as its period type, the name is the combo caption.
 */
public enum CtCpRunCyclePeriodType {

    HOUR("小时", "hour"),
    DAY("天", "day"),
    WEEK("周", "week"),
    MONTH("月", "month");

    private final String caption;
    private final String value;

    CtCpRunCyclePeriodType(String caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public String getName() {
        return caption;
    }

    public String getValue() {
        return value;
    }
}
