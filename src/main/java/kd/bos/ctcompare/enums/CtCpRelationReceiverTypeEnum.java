package kd.bos.ctcompare.enums;

/**
 * Kinds of bill fields that can name relation receivers.
 */
public enum CtCpRelationReceiverTypeEnum {

    // a user field
    PERSON("person"),

    // an organization field
    ORG("org"),

    // a phone number field
    PHONE("phone"),

    // an email field
    EMAIL("email");

    private final String id;

    CtCpRelationReceiverTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
