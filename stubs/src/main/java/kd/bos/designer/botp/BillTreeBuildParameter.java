// Stand-in for the platform (not the real platform): what to put in a field tree built from an entity.
package kd.bos.designer.botp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.MainEntityType;

public class BillTreeBuildParameter {

    private MainEntityType mainType;
    private Set<String> selectedEntity = new HashSet<>();
    // Only fields of this property class (or its subclasses) are offered; null means any.
    private Class<?> matchedClassType;
    private List<Class<?>> forbidClassTypes = new ArrayList<>();
    private boolean includePKField = true;

    public BillTreeBuildParameter(MainEntityType mainType, Set<String> selectedEntity, Class<?> matchedClassType) {
        this.mainType = mainType;
        this.selectedEntity = selectedEntity;
        this.matchedClassType = matchedClassType;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public void setMainType(MainEntityType mainType) {
        this.mainType = mainType;
    }

    public Set<String> getSelectedEntity() {
        return selectedEntity;
    }

    public void setSelectedEntity(Set<String> selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    public Class<?> getMatchedClassType() {
        return matchedClassType;
    }

    public void setMatchedClassType(Class<?> matchedClassType) {
        this.matchedClassType = matchedClassType;
    }

    public List<Class<?>> getForbidClassTypes() {
        return forbidClassTypes;
    }

    public void setForbidClassTypes(List<Class<?>> forbidClassTypes) {
        this.forbidClassTypes = forbidClassTypes;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }
}
