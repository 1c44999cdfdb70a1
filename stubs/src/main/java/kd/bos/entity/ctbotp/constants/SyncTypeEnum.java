// Stand-in for the platform (not the real platform): the direction of a cross-tenant sync.
package kd.bos.entity.ctbotp.constants;

public enum SyncTypeEnum {
    // from the source bill type to the target bill type
    FORWARD("forward");

    private final String value;

    SyncTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
