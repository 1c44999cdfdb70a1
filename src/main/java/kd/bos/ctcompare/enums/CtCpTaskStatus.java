package kd.bos.ctcompare.enums;

/**
 * Status of a compare task, stored by name.
 */
public enum CtCpTaskStatus {

    // waiting
    A,

    // working
    B,

    // finished
    S
}
