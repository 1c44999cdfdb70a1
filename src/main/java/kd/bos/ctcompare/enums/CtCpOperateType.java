package kd.bos.ctcompare.enums;

/**
 * How a comparison run was started.
 */
public enum CtCpOperateType {

    // run now by hand
    A
}
