package kd.bos.ctcompare.enums;

/**
 * Date range type of a comparison run (the value of the range type combo).
 */
public enum CtDateRangeType {

    // custom: the given start and end dates
    D
}
