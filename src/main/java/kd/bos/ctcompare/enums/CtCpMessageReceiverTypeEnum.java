package kd.bos.ctcompare.enums;

/**
 * Kinds of failure message receivers; the id names the kind in stored receiver lists.
 */
public enum CtCpMessageReceiverTypeEnum {

    // individual users (bos_user)
    User("user"),

    // relation persons: bill fields that name the receivers
    RelationPerson("relation");

    private final String id;

    CtCpMessageReceiverTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
