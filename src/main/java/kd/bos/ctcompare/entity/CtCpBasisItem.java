package kd.bos.ctcompare.entity;

/**
 * One basis pair: a source field key and a target field key.
 */
public class CtCpBasisItem {

    private String id;
    private String sFieldKey;
    private String tFieldKey;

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
}
