// Stand-in for the platform (not the real platform): creates, updates and deletes a job with its plan in one call.
package kd.bos.svc.schedule;

public class JobUtil {

    private static final String NOT_YET = "not yet: Scheme editor, scheme list and scheme delete (J3, J1, J20)";

    private JobUtil() {
    }

    // Creates or updates the job and its plan from the schedule info and returns the plan id.
    public static String syncSchedule(ScheduleInfo scheduleInfo) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static void deleteJobAndPlan(String jobId, String planId) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
