package kd.bos.ctcompare.entity.task;

import java.util.Date;

/**
 * The date range a compare task was run with, read back from its request parameter JSON.
 * Other properties in that JSON (such as the scheme id) are ignored.
 */
public class CtCpTaskRequstParam {

    private String cpDateRangeType;
    private Date cpDateRangeStart;
    private Date cpDateRangeEnd;

    public String getCpDateRangeType() {
        return cpDateRangeType;
    }

    public void setCpDateRangeType(String cpDateRangeType) {
        this.cpDateRangeType = cpDateRangeType;
    }

    public Date getCpDateRangeStart() {
        return cpDateRangeStart;
    }

    public void setCpDateRangeStart(Date cpDateRangeStart) {
        this.cpDateRangeStart = cpDateRangeStart;
    }

    public Date getCpDateRangeEnd() {
        return cpDateRangeEnd;
    }

    public void setCpDateRangeEnd(Date cpDateRangeEnd) {
        this.cpDateRangeEnd = cpDateRangeEnd;
    }
}
