// Stand-in for the platform (not the real platform): one record of the cross-tenant sync log.
package kd.bos.entity.ctbotp.sync;

public class SyncLog {

    private Long id;
    private String ruleId;
    private Long opUser;
    private String sourceOperate;
    private Long sBillId;
    private String tEntityNumber;
    private Long tBillId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public Long getOpUser() {
        return opUser;
    }

    public void setOpUser(Long opUser) {
        this.opUser = opUser;
    }

    public String getSourceOperate() {
        return sourceOperate;
    }

    public void setSourceOperate(String sourceOperate) {
        this.sourceOperate = sourceOperate;
    }

    public Long getsBillId() {
        return sBillId;
    }

    public void setsBillId(Long sBillId) {
        this.sBillId = sBillId;
    }

    public String gettEntityNumber() {
        return tEntityNumber;
    }

    public void settEntityNumber(String tEntityNumber) {
        this.tEntityNumber = tEntityNumber;
    }

    public Long gettBillId() {
        return tBillId;
    }

    public void settBillId(Long tBillId) {
        this.tBillId = tBillId;
    }
}
