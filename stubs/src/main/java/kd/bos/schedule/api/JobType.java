// Stand-in for the platform (not the real platform): kind of a scheduled job.
package kd.bos.schedule.api;

public enum JobType {
    BIZ
}
