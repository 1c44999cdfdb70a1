/*
 * A mutable bean for one field pair. The accessor names (getsFieldKey, gettFieldKey) follow the
 * field names' lower-case first letter, and every field is null until it is set.
 */
package kd.bos.ctcompare.entity;

/**
 * One compared field pair with its compare mode (cpType).
 */
public class CtCpFieldItem {

    private String id;
    private String sFieldKey;
    private String tFieldKey;
    /**
     * Kept as a raw string; nothing in this class limits its values or checks that they match a
     * known mode.
     */
    private String cpType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }
}
