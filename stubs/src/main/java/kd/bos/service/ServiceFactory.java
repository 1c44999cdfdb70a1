// Stand-in for the platform (not the real platform): looks up a platform service by its interface.
package kd.bos.service;

import kd.bos.schedule.api.ScheduleManager;

public class ServiceFactory {

    // The stand-in scheduler has no timer to reload: a stored job runs when the host calls StandinSchedule.runJob.
    private static final ScheduleManager SCHEDULE_MANAGER = jobId -> { };

    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ScheduleManager.class) {
            return serviceClass.cast(SCHEDULE_MANAGER);
        }
        throw new IllegalArgumentException("No stand-in service " + serviceClass.getName());
    }
}
