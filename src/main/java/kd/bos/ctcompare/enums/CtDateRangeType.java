package kd.bos.ctcompare.enums;

/**
 * Date range type of a comparison run (the value of the range type combo).
 */
public enum CtDateRangeType {

    // today
    A,

    // the last 3 days, today included
    B,

    // the last 7 days, today included
    C,

    // custom: the given start and end dates
    D
}
