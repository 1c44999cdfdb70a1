/*
 * Carries five of the batch table's columns: FID, FCPTASKID, FSTATUS, FUPDATETIME and DESC_TAG.
 * The count, create-time and bill-id columns of that table are not held. All fields are null until
 * set, and the Date is stored by reference.
 */
package kd.bos.ctcompare.entity.task;

import java.util.Date;

/**
 * One batch of a compare task (a row of the scheme's batch table).
 */
public class CtCpBillBatchTask {

    private Long id;
    private Long cpTaskId;
    private String status;
    private Date updateTime;
    private String descTag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCpTaskId() {
        return cpTaskId;
    }

    public void setCpTaskId(Long cpTaskId) {
        this.cpTaskId = cpTaskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The accessor names follow the column name DESC_TAG rather than the field name, so bean tools
     * see this property as desc_tag, not descTag.
     */
    public String getDesc_tag() {
        return descTag;
    }

    public void setDesc_tag(String descTag) {
        this.descTag = descTag;
    }
}
