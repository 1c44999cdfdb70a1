package kd.bos.ctcompare.entity.monitor;

/**
 * A message send channel: record id (null for the message centre), name and value (number).
 */
public class CtCpMessageSendType {

    private Object id;
    private String name;
    private String value;

    public CtCpMessageSendType(Object id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    // the channel a message of this type really goes through is the one it names
    public String getRealSendType() {
        return value;
    }
}
