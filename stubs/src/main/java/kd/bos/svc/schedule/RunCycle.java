// Stand-in for the platform (not the real platform): when and how often a scheduled job runs.
package kd.bos.svc.schedule;

public class RunCycle {

    // First day, yyyy-MM-dd.
    private String startDate;
    private Integer runTime;
    private Integer period;
    private String periodType;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getRunTime() {
        return runTime;
    }

    public void setRunTime(Integer runTime) {
        this.runTime = runTime;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
}
