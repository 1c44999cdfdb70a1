// Stand-in for the platform (not the real platform): a base data field, stored as the referenced id.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {

    // number of the referenced entity, e.g. bos_user
    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}
