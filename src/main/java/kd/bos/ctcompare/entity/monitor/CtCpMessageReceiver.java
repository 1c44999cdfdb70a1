/*
 * Describes one message receiver with seven mutable strings, each null until set. No setter checks
 * that id matches the type of receiver. For a relation person, id is expected to read
 * dataSource.field, so dataSource "form1" with field "user" gives id "form1.user". Nothing here
 * builds or checks that join.
 */
package kd.bos.ctcompare.entity.monitor;

/**
 * One message receiver: a user (id = user id) or a relation person (id = dataSource.field).
 */
public class CtCpMessageReceiver {

    private String id;
    private String name;
    /**
     * A free-form string; nothing here ties it to the enum of receiver types.
     */
    private String receiverType;
    /**
     * These three match CtCpRelationReceiver's dataSource, field and fieldName and are only filled
     * in when the receiver comes from a relation field.
     */
    private String field;
    private String fieldName;
    private String dataSource;
    /**
     * Held as a string here, while CtCpRelationReceiver holds the same idea as a
     * CtCpRelationReceiverTypeEnum, so moving between the two needs a conversion.
     */
    private String relationshipType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }
}
