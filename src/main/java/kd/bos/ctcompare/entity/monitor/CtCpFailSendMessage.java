package kd.bos.ctcompare.entity.monitor;

import java.util.List;

/**
 * Failure message config of a scheme: the send type and the chosen receivers per type.
 */
public class CtCpFailSendMessage {

    private String sendType;
    private List<CtCpMessageReceiverType> ctCpMessageReceiverTypes;

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public List<CtCpMessageReceiverType> getCtCpMessageReceiverTypes() {
        return ctCpMessageReceiverTypes;
    }

    public void setCtCpMessageReceiverTypes(List<CtCpMessageReceiverType> ctCpMessageReceiverTypes) {
        this.ctCpMessageReceiverTypes = ctCpMessageReceiverTypes;
    }
}
