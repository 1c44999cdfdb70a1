// Stand-in for the platform (not the real platform): the field type of a field and, for base data, the entities it refers to.
package kd.bos.entity.ctbotp.dto;

import java.util.Set;

public class TargetFieldPropInfo {

    // full class name of the field's property type
    private String targetProperty;
    private Set<String> entityNumbers;

    public String getTargetProperty() {
        return targetProperty;
    }

    public void setTargetProperty(String targetProperty) {
        this.targetProperty = targetProperty;
    }

    public void setEntityNumbers(Set<String> entityNumbers) {
        this.entityNumbers = entityNumbers;
    }
}
