/*
 * Carries one batch message as three boxed fields that stay null until set. Nothing here is
 * validated, so a sender that skips a setter sends null to the reader of the message.
 */
package kd.bos.ctcompare.entity;

/**
 * Message arguments for comparing one batch of a compare task.
 */
public class CtCpBillTaskArgs {

    private Long batchNo;
    private String cpSchemeId;
    private Long taskId;

    public Long getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(Long batchNo) {
        this.batchNo = batchNo;
    }

    public String getCpSchemeId() {
        return cpSchemeId;
    }

    public void setCpSchemeId(String cpSchemeId) {
        this.cpSchemeId = cpSchemeId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
