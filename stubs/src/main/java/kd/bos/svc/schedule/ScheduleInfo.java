// Stand-in for the platform (not the real platform): a job, its plan and its run cycle as passed to JobUtil.
package kd.bos.svc.schedule;

import java.util.Map;

/**
 * Holds a job's enabled flag, identifiers, parameter map and run cycle as plain fields whose
 * setters store each value as given, with no checks and no copy.
 */
public class ScheduleInfo {

    private boolean enabled;
    private String taskClassName;
    private String jobId;
    private String planId;
    private String jobName;
    private String bizAppId;
    private String jobNumber;
    private Map<String, Object> params;
    private RunCycle runCycle;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTaskClassName() {
        return taskClassName;
    }

    public void setTaskClassName(String taskClassName) {
        this.taskClassName = taskClassName;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public RunCycle getRunCycle() {
        return runCycle;
    }

    public void setRunCycle(RunCycle runCycle) {
        this.runCycle = runCycle;
    }
}
