// Stand-in for the platform (not the real platform): a multi-value base data field (its alias is the child table).
package kd.bos.entity.property;

public class MulBasedataProp extends FieldProp {

    // number of the referenced entity, e.g. bos_org
    private String baseEntityId;
    // organisation function when the referenced entity is bos_org, e.g. "01"
    private String orgFunc;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getOrgFunc() {
        return orgFunc;
    }

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
