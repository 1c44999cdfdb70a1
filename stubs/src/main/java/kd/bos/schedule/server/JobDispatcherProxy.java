// Stand-in for the platform (not the real platform): the dispatcher that stores jobs (sch_job) and plans (sch_schedule).
package kd.bos.schedule.server;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.standin.StandinSchedule;

public class JobDispatcherProxy {

    // True only when a job with this id existed and was deleted.
    public boolean deleteJob(String jobId) {
        return StandinSchedule.delete("sch_job", jobId);
    }

    // Stores the job and returns its id.
    public String createJob(JobInfo jobInfo) {
        return StandinSchedule.saveJob(jobInfo.getId(), jobInfo.getNumber(), jobInfo.getName(), jobInfo.getTaskClassname(),
                jobInfo.getParams(), jobInfo.getAppId(), jobInfo.getTaskDefineId());
    }

    // Updates the plan and returns its id.
    public String updatePlan(PlanInfo planInfo) {
        return createPlan(planInfo);
    }

    // Stores a new plan and returns its id.
    public String createPlan(PlanInfo planInfo) {
        return StandinSchedule.savePlan(planInfo.getId(), planInfo.getNumber(), planInfo.getName(), planInfo.getJobId(),
                planInfo.isEnable(), planInfo.getStartTime().getTime(), planInfo.getEndTime().getTime(),
                planInfo.getRepeatMode() == null ? null : planInfo.getRepeatMode().name(), planInfo.getPeriod());
    }
}
