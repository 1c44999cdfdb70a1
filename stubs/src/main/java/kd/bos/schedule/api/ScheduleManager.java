// Stand-in for the platform (not the real platform): the schedule manager service.
package kd.bos.schedule.api;

public interface ScheduleManager {

    // Tells the scheduler that the job with this id changed.
    void afterUpdateJob(String jobId);
}
