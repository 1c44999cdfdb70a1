// Stand-in for the platform (not the real platform): an entity type (bill head or entry) with its table, route, fields and entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.entity.property.FieldProp;

public class EntityType implements IDataEntityType, Cloneable {

    private String name;
    // the physical table name
    private String alias;
    private LocaleString displayName;
    private String dbRouteKey;
    private ISimpleProperty primaryKey;
    private IDataEntityType parent;
    // the fields of this level, by name, in metadata order
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();
    // the entries directly below this level, by name, in metadata order
    private final Map<String, EntryType> entries = new LinkedHashMap<>();

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public ISimpleProperty getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(ISimpleProperty primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    public Map<String, EntryType> getEntries() {
        return entries;
    }

    /** Adds a field of this level and makes this type its parent. */
    public void addProperty(IDataEntityProperty property) {
        if (property instanceof FieldProp) {
            ((FieldProp) property).setParent(this);
        }
        properties.put(property.getName(), property);
    }

    /** Adds an entry below this level and makes this type its parent. */
    public void addEntry(EntryType entry) {
        entry.setParent(this);
        entries.put(entry.getName(), entry);
    }
}
