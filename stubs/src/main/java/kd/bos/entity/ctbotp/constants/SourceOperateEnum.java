// Stand-in for the platform (not the real platform): what started a cross-tenant push.
package kd.bos.entity.ctbotp.constants;

public enum SourceOperateEnum {
    // pushed by a bill event
    EVENT("event"),
    // pushed again from the monitoring report
    MONITORTRY("monitortry");

    private final String value;

    SourceOperateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
