/*
 * Plain data holder for one row of a compare scheme's bill result table, holding the source bill
 * (entity key, id, number), the target tenant, account, entity and bill, the compare status,
 * scheme version, batch number and two text tags. Each property has a bare getter and setter with
 * no checks or defaults, so every field stays null until it is set.
 */
package kd.bos.ctcompare.entity.task;

/**
 * One bill result (a row of the scheme's result table); cprst_tag holds the per-field
 * results as a JSON list of CtCpBillTaskRst.
 */
public class CtCpBillTask {

    private Long cpTaskId;
    private String cpSchemeId;
    private String sentityKey;
    /**
     * Boxed Long, so an id that was never set reads as null rather than 0.
     */
    private Long sBillId;
    private String sBillNo;
    private String tTenantId;
    private String tAccountId;
    private String tentityKey;
    private Long tBillId;
    private String tBillNo;
    private String status;
    private Long cpSchemeVer;
    private Long batchNo;
    private String descTag;
    private String cprstTag;

    public Long getCpTaskId() {
        return cpTaskId;
    }

    public void setCpTaskId(Long cpTaskId) {
        this.cpTaskId = cpTaskId;
    }

    public String getCpSchemeId() {
        return cpSchemeId;
    }

    public void setCpSchemeId(String cpSchemeId) {
        this.cpSchemeId = cpSchemeId;
    }

    public String getSentityKey() {
        return sentityKey;
    }

    public void setSentityKey(String sentityKey) {
        this.sentityKey = sentityKey;
    }

    /**
     * Named getsBillId rather than getSBillId so that bean introspection reports the property as
     * sBillId, matching the field; getSBillId would give SBillId because its first two letters are
     * capitals.
     */
    public Long getsBillId() {
        return sBillId;
    }

    public void setsBillId(Long sBillId) {
        this.sBillId = sBillId;
    }

    public String getsBillNo() {
        return sBillNo;
    }

    public void setsBillNo(String sBillNo) {
        this.sBillNo = sBillNo;
    }

    /**
     * The same lower-case-first naming keeps the bean property tTenantId equal to the field; the
     * other s- and t-prefixed accessors follow this rule.
     */
    public String gettTenantId() {
        return tTenantId;
    }

    public void settTenantId(String tTenantId) {
        this.tTenantId = tTenantId;
    }

    public String gettAccountId() {
        return tAccountId;
    }

    public void settAccountId(String tAccountId) {
        this.tAccountId = tAccountId;
    }

    public String getTentityKey() {
        return tentityKey;
    }

    public void setTentityKey(String tentityKey) {
        this.tentityKey = tentityKey;
    }

    public Long gettBillId() {
        return tBillId;
    }

    public void settBillId(Long tBillId) {
        this.tBillId = tBillId;
    }

    public String gettBillNo() {
        return tBillNo;
    }

    public void settBillNo(String tBillNo) {
        this.tBillNo = tBillNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getCpSchemeVer() {
        return cpSchemeVer;
    }

    public void setCpSchemeVer(Long cpSchemeVer) {
        this.cpSchemeVer = cpSchemeVer;
    }

    public Long getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(Long batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * The accessor is named after the column key, so bean tools that map by property name see
     * desc_tag, not descTag; renaming it to getDescTag would change that mapping.
     */
    public String getDesc_tag() {
        return descTag;
    }

    public void setDesc_tag(String descTag) {
        this.descTag = descTag;
    }

    /**
     * As with desc_tag, the bean property name here is cprst_tag rather than the field name
     * cprstTag.
     */
    public String getCprst_tag() {
        return cprstTag;
    }

    public void setCprst_tag(String cprstTag) {
        this.cprstTag = cprstTag;
    }
}
