// Stand-in for the platform (not the real platform): the request for the field tree of a bill type in a tenant.
package kd.bos.entity.ctbotp.apiparam;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CtGetBillFieldParam {

    private String entityNumber;
    private Set<String> selectedEntitys;
    // full class name of the field type the offered fields must match, or null
    private String matchedClassType;
    private boolean includePKField;
    // full class names of field types left out of the tree
    private final List<String> forbidFieldTypes = new ArrayList<>();
    // full class names of field types shown in the tree
    private final List<String> visibleFieldTypes = new ArrayList<>();

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setSelectedEntitys(Set<String> selectedEntitys) {
        this.selectedEntitys = selectedEntitys;
    }

    public String getMatchedClassType() {
        return matchedClassType;
    }

    public void setMatchedClassType(String matchedClassType) {
        this.matchedClassType = matchedClassType;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    public List<String> getForbidFieldTypes() {
        return forbidFieldTypes;
    }

    public List<String> getVisibleFieldTypes() {
        return visibleFieldTypes;
    }
}
