/*
 * Plain holder for one compare task row, with bare getters and setters for its id, scheme id,
 * source entity key, status, request JSON, delete flag and creation time.
 */
package kd.bos.ctcompare.entity.task;

import java.util.Date;

/**
 * A compare task (bos_ctcompare_task); status is a CtCpTaskStatus name, requestparam the run's
 * arguments as JSON (CtCpTaskRequstParam).
 */
public class CtCpTask {

    private Long id;
    private String cpSchemeId;
    private String sEntityKey;
    private String status;
    /**
     * Kept as the raw JSON string. A reader parses it separately, for example into
     * CtCpTaskRequstParam, so nothing here checks its format.
     */
    private String requestparam;
    /**
     * A primitive boolean, so a task that was never set reads as not deleted (false), while the
     * object fields read as null.
     */
    private boolean delete;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCpSchemeId() {
        return cpSchemeId;
    }

    public void setCpSchemeId(String cpSchemeId) {
        this.cpSchemeId = cpSchemeId;
    }

    public String getsEntityKey() {
        return sEntityKey;
    }

    public void setsEntityKey(String sEntityKey) {
        this.sEntityKey = sEntityKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestparam() {
        return requestparam;
    }

    public void setRequestparam(String requestparam) {
        this.requestparam = requestparam;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
