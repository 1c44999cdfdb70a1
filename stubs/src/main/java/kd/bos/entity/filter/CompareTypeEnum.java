// Stand-in for the platform (not the real platform): compare types of filter items.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    // a check box filter matches when the value is equal
    CHECKBOXEQUAL("checkboxequal");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
