// Stand-in for the platform (not the real platform): the form host's data model of an open form.
package kd.bos.standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The page's data entity; values are converted to the field's type (a basedata field takes a pk and
 * holds the loaded record) and a change fires propertyChanged on the view's plug-ins. An entry
 * field without a row index is read and written in the entry's current row.
 */
public class FormModel implements IDataModel {

    private final FormView view;
    // Null for a plain view: values are kept as given.
    private final MainEntityType type;
    private DynamicObject data;
    private boolean dataChanged;
    private final Map<String, Integer> currentRows = new HashMap<>();

    FormModel(FormView view, MainEntityType type) {
        this.view = view;
        this.type = type;
    }

    void setData(DynamicObject data) {
        this.data = data;
    }

    @Override
    public Object getValue(String name) {
        EntryType entry = entryOf(name);
        return entry == null ? data.get(name) : getValue(name, getEntryCurrentRowIndex(entry.getName()));
    }

    @Override
    public Object getValue(String name, int rowIndex) {
        return getEntryEntity(entryOf(name).getName()).get(rowIndex).get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        EntryType entry = entryOf(name);
        if (entry == null) {
            set(data, name, value);
        } else {
            setValue(name, value, getEntryCurrentRowIndex(entry.getName()));
        }
    }

    @Override
    public void setValue(String name, Object value, int rowIndex) {
        EntryType entry = entryOf(name);
        // A header field ignores the row index, as on the platform.
        set(entry == null ? data : getEntryEntity(entry.getName()).get(rowIndex), name, value);
    }

    private void set(DynamicObject target, String name, Object value) {
        IDataEntityProperty prop = prop(name);
        Object v = convert(prop, value);
        Object old = target.get(name);
        target.set(name, v);
        boolean same = old instanceof DynamicObject && v instanceof DynamicObject
                ? Objects.equals(((DynamicObject) old).getPkValue(), ((DynamicObject) v).getPkValue()) : Objects.equals(old, v);
        if (!same) {
            dataChanged = true;
            PropertyChangedArgs args = new PropertyChangedArgs(prop);
            view.plugins.forEach(p -> p.propertyChanged(args));
        }
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(StandinOrm.newObject(type.getEntries().get(entryKey)));
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        int[] rows = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, getEntryEntity(entryKey).isEmpty() ? -1 : 0);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    private IDataEntityProperty prop(String name) {
        return type == null ? null : type.findProperty(name);
    }

    private EntryType entryOf(String name) {
        IDataEntityProperty prop = prop(name);
        return prop != null && prop.getParent() instanceof EntryType ? (EntryType) prop.getParent() : null;
    }

    private static Object convert(IDataEntityProperty p, Object v) {
        String text = v == null ? null : v.toString().trim();
        if (p instanceof MulBasedataProp m && v instanceof Object[] pks) {
            // The picked pks, held as the ORM loads them.
            DynamicObjectCollection items = new DynamicObjectCollection();
            for (Object pk : pks) {
                items.add(StandinOrm.mulItem(BusinessDataServiceHelper.loadSingle(pk, m.getBaseEntityId()), pk));
            }
            return items;
        }
        if (p instanceof BasedataProp) {
            return v == null || v instanceof DynamicObject ? v : text.isEmpty() || "0".equals(text) ? null
                    : BusinessDataServiceHelper.loadSingle(v, ((BasedataProp) p).getBaseEntityId());
        }
        if (p instanceof IntegerProp) {
            return v instanceof Number ? ((Number) v).intValue() : text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
        }
        if (p instanceof LongProp) {
            return v instanceof Number ? ((Number) v).longValue() : text == null || text.isEmpty() ? 0L : Long.parseLong(text);
        }
        if (p instanceof DateTimeProp && v instanceof String) {
            // A date as text (yyyy-MM-dd) is that day's start.
            return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (p instanceof MuliLangTextProp) {
            // The model holds an OrmLocaleValue (empty for null), as the platform's does.
            OrmLocaleValue value = new OrmLocaleValue(v instanceof LocaleString ? null : text);
            if (v instanceof LocaleString) {
                value.putAll((LocaleString) v);
            }
            return value;
        }
        if (p instanceof TextProp) {
            return v == null ? null : v.toString();
        }
        return v;
    }
}
