/*
 * Describes a relation field as a bean. It is built either empty and then filled through setters,
 * or with all four values at once. The kind is typed as CtCpRelationReceiverTypeEnum, while
 * CtCpMessageReceiver keeps the same idea as a plain string.
 */
package kd.bos.ctcompare.entity.monitor;

import kd.bos.ctcompare.enums.CtCpRelationReceiverTypeEnum;

/**
 * A bill field that names message receivers: its form, full field name, caption and kind.
 */
public class CtCpRelationReceiver {

    private String dataSource;
    private String field;
    private String fieldName;
    private CtCpRelationReceiverTypeEnum relationTypeEnum;

    /**
     * Leaves all four fields null, including the enum.
     */
    public CtCpRelationReceiver() {
    }

    /**
     * The first three parameters are all Strings (dataSource, field, fieldName), so passing them
     * in the wrong order still compiles and stores the wrong values.
     */
    public CtCpRelationReceiver(String dataSource, String field, String fieldName,
            CtCpRelationReceiverTypeEnum relationTypeEnum) {
        this.dataSource = dataSource;
        this.field = field;
        this.fieldName = fieldName;
        this.relationTypeEnum = relationTypeEnum;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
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

    public CtCpRelationReceiverTypeEnum getRelationTypeEnum() {
        return relationTypeEnum;
    }

    /**
     * Accepts null, and nothing else in this class depends on the kind being set.
     */
    public void setRelationTypeEnum(CtCpRelationReceiverTypeEnum relationTypeEnum) {
        this.relationTypeEnum = relationTypeEnum;
    }
}
