// Stand-in for the platform (not the real platform): how a schedule plan repeats.
package kd.bos.schedule.api;

public enum RepeatModeEnum {
    ByDays
}
