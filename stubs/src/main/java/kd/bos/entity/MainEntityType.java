// Stand-in for the platform (not the real platform): the type of a main entity (bill or base data) with all its fields.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {

    /** The fields of the head and of every entry and sub-entry, by name, head first. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> allFields = new LinkedHashMap<>();
        collectFields(this, allFields);
        return allFields;
    }

    /** The field of that name anywhere in the entity, or null. */
    public IDataEntityProperty findProperty(String name) {
        return getAllFields().get(name);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private static void collectFields(EntityType type, Map<String, IDataEntityProperty> allFields) {
        allFields.putAll(type.getProperties());
        for (EntryType entry : type.getEntries().values()) {
            collectFields(entry, allFields);
        }
    }
}
