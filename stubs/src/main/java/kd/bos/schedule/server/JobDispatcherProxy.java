// Stand-in for the platform (not the real platform): the dispatcher that stores jobs (sch_job) and plans (sch_schedule).
package kd.bos.schedule.server;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;

public class JobDispatcherProxy {

    private static final String NOT_YET = "not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)";

    public JobDispatcherProxy() {
    }

    // True only when a job with this id existed and was deleted.
    public boolean deleteJob(String jobId) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Stores the job and returns its id.
    public String createJob(JobInfo jobInfo) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Updates the plan and returns its id.
    public String updatePlan(PlanInfo planInfo) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    // Stores a new plan and returns its id.
    public String createPlan(PlanInfo planInfo) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
