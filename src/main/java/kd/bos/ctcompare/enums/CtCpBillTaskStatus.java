package kd.bos.ctcompare.enums;

/**
 * Result of comparing one source bill, stored by name.
 */
public enum CtCpBillTaskStatus {

    // not compared yet
    A,

    // target bill found, all compared fields agree
    S,

    // target bill found, a compared field differs
    F,

    // no target bill: not pushed
    N
}
