// Stand-in for the platform (not the real platform): the request for the metadata of a bill type, limited to some fields.
package kd.bos.entity.ctbotp.apiparam;

import java.util.List;

public class CtMainEntityTypeReq {

    private String entityNumber;
    private boolean targetBill;
    private String localId;
    private List<String> sourceFieldKeys;

    public CtMainEntityTypeReq() {
    }

    public CtMainEntityTypeReq(String entityNumber, Boolean targetBill, Boolean allFields, String localId) {
        this.entityNumber = entityNumber;
        this.targetBill = Boolean.TRUE.equals(targetBill);
        this.localId = localId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setTargetBill(boolean targetBill) {
        this.targetBill = targetBill;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public List<String> getSourceFieldKeys() {
        return sourceFieldKeys;
    }

    public void setSourceFieldKeys(List<String> sourceFieldKeys) {
        this.sourceFieldKeys = sourceFieldKeys;
    }
}
