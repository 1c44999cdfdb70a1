/*
 * Plain holder for one field-level compare result, with every value stored as a string and null
 * until set. The lower-case-first accessors, such as getsFieldKey, keep the bean property names
 * equal to the field names (sFieldKey rather than SFieldKey).
 */
package kd.bos.ctcompare.entity.task;

/**
 * The result of one compared field of a bill: both keys, both values and its status.
 */
public class CtCpBillTaskRst {

    private String sFieldKey;
    private String tFieldKey;
    private String sFieldVal;
    private String tFieldVal;
    /**
     * A free string; no value is checked here.
     */
    private String fieldCpStatus;

    public String getsFieldKey() {
        return sFieldKey;
    }

    public void setsFieldKey(String sFieldKey) {
        this.sFieldKey = sFieldKey;
    }

    public String gettFieldKey() {
        return tFieldKey;
    }

    public void settFieldKey(String tFieldKey) {
        this.tFieldKey = tFieldKey;
    }

    public String getsFieldVal() {
        return sFieldVal;
    }

    public void setsFieldVal(String sFieldVal) {
        this.sFieldVal = sFieldVal;
    }

    public String gettFieldVal() {
        return tFieldVal;
    }

    public void settFieldVal(String tFieldVal) {
        this.tFieldVal = tFieldVal;
    }

    public String getFieldCpStatus() {
        return fieldCpStatus;
    }

    public void setFieldCpStatus(String fieldCpStatus) {
        this.fieldCpStatus = fieldCpStatus;
    }
}
