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

    public void setSourceEntityNumber(String sourceEntityNumber) {
        this.sourceEntityNumber = sourceEntityNumber;
    }

    public void setSourceEntityName(String sourceEntityName) {
        this.sourceEntityName = sourceEntityName;
    }

    public void setSourceBizAppName(String sourceBizAppName) {
        this.sourceBizAppName = sourceBizAppName;
    }

    public void setSourceBizAppId(String sourceBizAppId) {
        this.sourceBizAppId = sourceBizAppId;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public void setTargetEntityName(String targetEntityName) {
        this.targetEntityName = targetEntityName;
    }

    public void setTargetBizAppName(String targetBizAppName) {
        this.targetBizAppName = targetBizAppName;
    }

    public void setTargetBizAppId(String targetBizAppId) {
        this.targetBizAppId = targetBizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }
}
