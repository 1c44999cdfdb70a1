package kd.bos.ctcompare.entity;

/**
 * Auto-push config of a scheme: the sync rule id, the plan (CtCpSperiod JSON) and the
 * failure message (CtCpFailSendMessage JSON).
 */
public class CtCpAutoCpsConfig {

    private String syncRule;
    private String autoCpsPlan;
    private String failSendMsg;

    public String getSyncRule() {
        return syncRule;
    }

    public void setSyncRule(String syncRule) {
        this.syncRule = syncRule;
    }

    public String getAutoCpsPlan() {
        return autoCpsPlan;
    }

    public void setAutoCpsPlan(String autoCpsPlan) {
        this.autoCpsPlan = autoCpsPlan;
    }

    public String getFailSendMsg() {
        return failSendMsg;
    }

    public void setFailSendMsg(String failSendMsg) {
        this.failSendMsg = failSendMsg;
    }
}
