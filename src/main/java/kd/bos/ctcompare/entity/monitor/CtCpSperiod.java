/*
 * Holds a mutable plan. speriod is a string that is not checked against CtCpRunCyclePeriodType.
 * periodRepeat and runTime are boxed and null until set, so unboxing an unset one throws.
 */
package kd.bos.ctcompare.entity.monitor;

/**
 * An auto-push plan: period type (a CtCpRunCyclePeriodType value), repeat count and run time.
 */
public class CtCpSperiod {

    private String speriod;
    private Integer periodRepeat;
    private Integer runTime;

    public String getSperiod() {
        return speriod;
    }

    public void setSperiod(String speriod) {
        this.speriod = speriod;
    }

    public Integer getPeriodRepeat() {
        return periodRepeat;
    }

    public void setPeriodRepeat(Integer periodRepeat) {
        this.periodRepeat = periodRepeat;
    }

    public Integer getRunTime() {
        return runTime;
    }

    public void setRunTime(Integer runTime) {
        this.runTime = runTime;
    }
}
