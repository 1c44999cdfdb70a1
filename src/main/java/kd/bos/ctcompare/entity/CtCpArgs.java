/*
 * Holds the inputs of one comparison run as a mutable bean. Every field is a reference type, so
 * each one is null until it is set, and no setter checks its value. Whoever builds a run must fill
 * in the scheme id, the date range and the operate type it needs, and may leave monitorTaskId
 * null.
 */
package kd.bos.ctcompare.entity;

import java.util.Date;
import kd.bos.ctcompare.enums.CtCpOperateType;

/**
 * Arguments of one comparison run of a scheme over a date range.
 */
public class CtCpArgs {

    private String cpSchemeId;
    /**
     * A free-form string; nothing here checks it against the start and end dates or requires both
     * dates to be set.
     */
    private String cpDateRangeType;
    private Date cpDateRangeStart;
    private Date cpDateRangeEnd;
    private CtCpOperateType ctCpOperateType;
    // the monitor task that started this run, or null
    private Long monitorTaskId;

    public String getCpSchemeId() {
        return cpSchemeId;
    }

    public void setCpSchemeId(String cpSchemeId) {
        this.cpSchemeId = cpSchemeId;
    }

    public String getCpDateRangeType() {
        return cpDateRangeType;
    }

    public void setCpDateRangeType(String cpDateRangeType) {
        this.cpDateRangeType = cpDateRangeType;
    }

    public Date getCpDateRangeStart() {
        return cpDateRangeStart;
    }

    /**
     * Stores the caller's Date object itself, so changing that Date later also moves this range's
     * start.
     */
    public void setCpDateRangeStart(Date cpDateRangeStart) {
        this.cpDateRangeStart = cpDateRangeStart;
    }

    public Date getCpDateRangeEnd() {
        return cpDateRangeEnd;
    }

    public void setCpDateRangeEnd(Date cpDateRangeEnd) {
        this.cpDateRangeEnd = cpDateRangeEnd;
    }

    public CtCpOperateType getCtCpOperateType() {
        return ctCpOperateType;
    }

    public void setCtCpOperateType(CtCpOperateType ctCpOperateType) {
        this.ctCpOperateType = ctCpOperateType;
    }

    public Long getMonitorTaskId() {
        return monitorTaskId;
    }

    public void setMonitorTaskId(Long monitorTaskId) {
        this.monitorTaskId = monitorTaskId;
    }
}
