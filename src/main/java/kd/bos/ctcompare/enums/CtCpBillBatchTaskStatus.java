package kd.bos.ctcompare.enums;

/**
 * Status of a batch of a compare task, stored by name.
 */
public enum CtCpBillBatchTaskStatus {

    // waiting
    A,

    // running
    B,

    // done
    C
}
