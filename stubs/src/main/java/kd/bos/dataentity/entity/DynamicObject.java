// Stand-in for the platform (not the real platform): a data record, values by property name.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

/**
 * A record: values kept by property name. A basedata property holds the referenced DynamicObject,
 * an entry holds a DynamicObjectCollection. Reading "a.b" reads b of the DynamicObject held in a,
 * and "a_id" reads the primary key of the DynamicObject held in a when no "a_id" value is held.
 */
public class DynamicObject {

    private static final String PK = "id";
    private static final String ID_SUFFIX = "_id";

    private final IDataEntityType dataEntityType;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
        this(null);
    }

    public DynamicObject(IDataEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public IDataEntityType getDataEntityType() {
        return dataEntityType;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object ref = get(name.substring(0, dot));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
        }
        if (name.endsWith(ID_SUFFIX) && name.length() > ID_SUFFIX.length()) {
            Object ref = values.get(name.substring(0, name.length() - ID_SUFFIX.length()));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : null;
        }
        return null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The value of "id".
     */
    public Object getPkValue() {
        return values.get(PK);
    }

    /**
     * The value as text; a multilingual value gives its current-language text, a referenced
     * DynamicObject its pk.
     */
    public String getString(String name) {
        Object value = toScalar(get(name));
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value.toString();
    }

    /**
     * The value as a long; null or a blank text gives 0, a referenced DynamicObject gives its pk.
     */
    public long getLong(String name) {
        Object value = toScalar(get(name));
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : Long.parseLong(text);
    }

    /**
     * The value as an int; null or a blank text gives 0, a referenced DynamicObject gives its pk.
     */
    public int getInt(String name) {
        Object value = toScalar(get(name));
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /**
     * The value as a boolean; null gives false, a number is true when not 0, a text is true when
     * it is "1" or "true".
     */
    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /**
     * The rows held in the entry; an entry with no value yet gets an empty collection, which is kept.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value == null && name.indexOf('.') < 0) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            values.put(name, rows);
            return rows;
        }
        return (DynamicObjectCollection) value;
    }

    /**
     * The multilingual value; a plain text is returned as the text of the current language.
     */
    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value == null || value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        return new LocaleString(value.toString());
    }

    private static Object toScalar(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
