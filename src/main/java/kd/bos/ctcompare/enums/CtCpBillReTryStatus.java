package kd.bos.ctcompare.enums;

/**
 * Status of pushing a bill again, stored by name.
 */
public enum CtCpBillReTryStatus {

    // succeeded
    S,

    // failed
    F
}
