package kd.bos.ctcompare.entity.monitor;

/**
 * A message send channel: record id (null for the message centre), name and value (number).
 */
public class CtCpMessageSendType {

    private Object id;
    private String name;
    private String value;
    private String realSendType;

    public CtCpMessageSendType() {
    }

    public CtCpMessageSendType(Object id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
        // the channel a message of this type really goes through is the one it names
        this.realSendType = value;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRealSendType() {
        return realSendType;
    }

    public void setRealSendType(String realSendType) {
        this.realSendType = realSendType;
    }
}
