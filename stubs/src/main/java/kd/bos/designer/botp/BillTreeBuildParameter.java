// Stand-in for the platform (not the real platform): what to put in a field tree built from an entity.
package kd.bos.designer.botp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.entity.MainEntityType;

public class BillTreeBuildParameter {

    private final MainEntityType mainType;
    private final Set<String> selectedEntity;
    // Only fields of this property class (or its subclasses) are offered; null means any.
    private final Class<?> matchedClassType;
    private final List<Class<?>> forbidClassTypes = new ArrayList<>();
    private boolean includePKField = true;

    public BillTreeBuildParameter(MainEntityType mainType, Set<String> selectedEntity, Class<?> matchedClassType) {
        this.mainType = mainType;
        this.selectedEntity = selectedEntity;
        this.matchedClassType = matchedClassType;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public Set<String> getSelectedEntity() {
        return selectedEntity;
    }

    public Class<?> getMatchedClassType() {
        return matchedClassType;
    }

    public List<Class<?>> getForbidClassTypes() {
        return forbidClassTypes;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }
}
