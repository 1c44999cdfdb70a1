// Stand-in for the platform (not the real platform): creates, updates and deletes a job with its plan in one call.
package kd.bos.svc.schedule;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.standin.StandinSchedule;

public class JobUtil {

    // Creates or updates the job and its plan from the schedule info and returns the plan id. The plan starts on
    // the run cycle's start date, runTime seconds after midnight, and repeats every period units of its period type.
    public static String syncSchedule(ScheduleInfo scheduleInfo) {
        String jobId = StandinSchedule.saveJob(scheduleInfo.getJobId(), scheduleInfo.getJobNumber(), scheduleInfo.getJobName(),
                scheduleInfo.getTaskClassName(), scheduleInfo.getParams(), scheduleInfo.getBizAppId(), null);
        RunCycle cycle = scheduleInfo.getRunCycle();
        LocalDate day = LocalDate.parse(cycle.getStartDate());
        int seconds = cycle.getRunTime() == null ? 0 : cycle.getRunTime();
        Date start = Date.from(day.atStartOfDay(ZoneId.systemDefault()).plusSeconds(seconds).toInstant());
        return StandinSchedule.savePlan(scheduleInfo.getPlanId(), scheduleInfo.getJobNumber(), scheduleInfo.getJobName(), jobId,
                scheduleInfo.isEnabled(), start, null, cycle.getPeriodType(), cycle.getPeriod() == null ? 1 : cycle.getPeriod());
    }

    // Deletes the job and the plan with these ids (either may be missing).
    public static void deleteJobAndPlan(String jobId, String planId) {
        StandinSchedule.delete("sch_schedule", planId);
        StandinSchedule.delete("sch_job", jobId);
    }
}
