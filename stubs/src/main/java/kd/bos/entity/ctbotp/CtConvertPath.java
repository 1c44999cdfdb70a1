// Stand-in for the platform (not the real platform): a conversion path between a source and a target bill type, with their applications.
package kd.bos.entity.ctbotp;

public class CtConvertPath {

    private String sourceEntityNumber;
    private String sourceEntityName;
    private String sourceBizAppName;
    private String sourceBizAppId;
    private String targetEntityNumber;
    private String targetEntityName;
    private String targetBizAppName;
    private String targetBizAppId;
    private String bizAppId;

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public void setSourceEntityNumber(String sourceEntityNumber) {
        this.sourceEntityNumber = sourceEntityNumber;
    }

    public String getSourceEntityName() {
        return sourceEntityName;
    }

    public void setSourceEntityName(String sourceEntityName) {
        this.sourceEntityName = sourceEntityName;
    }

    public String getSourceBizAppName() {
        return sourceBizAppName;
    }

    public void setSourceBizAppName(String sourceBizAppName) {
        this.sourceBizAppName = sourceBizAppName;
    }

    public String getSourceBizAppId() {
        return sourceBizAppId;
    }

    public void setSourceBizAppId(String sourceBizAppId) {
        this.sourceBizAppId = sourceBizAppId;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public String getTargetEntityName() {
        return targetEntityName;
    }

    public void setTargetEntityName(String targetEntityName) {
        this.targetEntityName = targetEntityName;
    }

    public String getTargetBizAppName() {
        return targetBizAppName;
    }

    public void setTargetBizAppName(String targetBizAppName) {
        this.targetBizAppName = targetBizAppName;
    }

    public String getTargetBizAppId() {
        return targetBizAppId;
    }

    public void setTargetBizAppId(String targetBizAppId) {
        this.targetBizAppId = targetBizAppId;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }
}
