// Stand-in for the platform (not the real platform): the ORM: DynamicObjects read and written through the entity metadata.
package kd.bos.standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandinDb.Rows;

/**
 * Table = the entity type's alias (as given: a caller may clone a type and change it), column =
 * the field's alias, pk "id" in fid. Basedata is loaded as the referenced DynamicObject, entries
 * (fparentid, fseq) and mul-basedata (fpkid, fid, fbasedataid) as DynamicObjectCollections.
 */
public final class StandinOrm {

    private StandinOrm() {
    }

    /** The entity type of that number; an unknown number is an error. */
    public static MainEntityType type(String entityName) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null) {
            throw new IllegalArgumentException("No metadata for entity " + entityName);
        }
        return type;
    }

    /** A new record (head or entry row) with no id yet: collections empty, multilingual texts empty, JSON defaults set. */
    public static DynamicObject newObject(EntityType type) {
        DynamicObject o = new DynamicObject(type);
        for (IDataEntityProperty p : type.getProperties().values()) {
            Object value = StandinMetadata.defaultValue(p);
            if (p instanceof MulBasedataProp) {
                o.set(p.getName(), new DynamicObjectCollection());
            } else if (p instanceof MuliLangTextProp) {
                o.set(p.getName(), new OrmLocaleValue(value == null ? null : value.toString()));
            } else if (value != null) {
                o.set(p.getName(), value);
            }
        }
        for (EntryType entry : type.getEntries().values()) {
            o.set(entry.getName(), new DynamicObjectCollection());
        }
        return o;
    }

    /** The matching records with all fields; orderBy blank means no order, top <= 0 no limit. */
    public static List<DynamicObject> load(MainEntityType type, QFilter[] filters, String orderBy, int top) {
        StandinDb.ensureTable(type);
        Q q = new Q(type);
        String sql = q.sql("*", filters, orderBy, top);
        try (Connection c = StandinDb.connection()) {
            Map<String, DynamicObject> seen = new HashMap<>();
            List<DynamicObject> list = new ArrayList<>();
            for (Row row : StandinDb.query(c, sql, q.params)) {
                list.add(read(c, type, (Rows.Rec) row, seen));
            }
            return list;
        } catch (SQLException e) {
            throw StandinDb.fail(e, sql);
        }
    }

    /** The selected fields (property keys or "id"), each labelled as written. */
    public static Rows query(MainEntityType type, String selectFields, QFilter[] filters, String orderBy, int top) {
        StandinDb.ensureTable(type);
        Q q = new Q(type);
        StringJoiner select = new StringJoiner(", ");
        for (String field : selectFields.split(",")) {
            select.add(q.col(field.trim()) + " AS \"" + field.trim() + "\"");
        }
        return StandinDb.query(q.sql(select.toString(), filters, orderBy, top), q.params);
    }

    /** Inserts the records whose pk is null or 0 (giving them a new id) or that have no row yet, updates the others. */
    public static void save(DynamicObject[] objects) {
        try (Connection c = StandinDb.connection()) {
            for (DynamicObject o : objects) {
                MainEntityType type = (MainEntityType) o.getDataEntityType();
                StandinDb.ensureTable(type);
                write(c, type, o, null, 0);
            }
        } catch (SQLException e) {
            throw StandinDb.fail(e, "save");
        }
    }

    /** Deletes the matching records with their entry and mul-basedata rows; returns how many records. */
    public static int delete(MainEntityType type, QFilter[] filters) {
        StandinDb.ensureTable(type);
        Q q = new Q(type);
        String sql = q.sql("fid", filters, null, 0);
        try (Connection c = StandinDb.connection()) {
            List<Object> ids = column(StandinDb.query(c, sql, q.params));
            if (ids.isEmpty()) {
                return 0;
            }
            deleteChildren(c, type, ids);
            return StandinDb.update(c, "DELETE FROM " + type.getAlias() + " WHERE fid IN (" + marks(ids.size()) + ")", ids);
        } catch (SQLException e) {
            throw StandinDb.fail(e, sql);
        }
    }

    private static DynamicObject read(Connection c, EntityType type, Rows.Rec row, Map<String, DynamicObject> seen) throws SQLException {
        DynamicObject o = new DynamicObject(type);
        Object pk = row.get("fid");
        o.set("id", pk);
        seen.put(type.getAlias() + "|" + pk, o);
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p instanceof MulBasedataProp m) {
                DynamicObjectCollection items = new DynamicObjectCollection();
                for (Row x : StandinDb.query(c, "SELECT fbasedataid FROM " + m.getAlias() + " WHERE fid = ? ORDER BY fpkid", List.of(pk))) {
                    items.add(mulItem(ref(c, m.getBaseEntityId(), x.get(0), seen), x.get(0)));
                }
                o.set(p.getName(), items);
            } else {
                Object v = row.get(((FieldProp) p).getAlias());
                o.set(p.getName(), p instanceof BasedataProp b ? ref(c, b.getBaseEntityId(), v, seen)
                        : p instanceof MuliLangTextProp ? new OrmLocaleValue((String) v) : v);
            }
        }
        for (EntryType entry : type.getEntries().values()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (Row x : StandinDb.query(c, "SELECT * FROM " + entry.getAlias() + " WHERE fparentid = ? ORDER BY fseq", List.of(pk))) {
                rows.add(read(c, entry, (Rows.Rec) x, seen));
            }
            o.set(entry.getName(), rows);
        }
        return o;
    }

    /** A row of a mul-basedata field: the referenced record and its pk. */
    static DynamicObject mulItem(DynamicObject ref, Object pk) {
        DynamicObject item = new DynamicObject();
        item.set("fbasedataid", ref);
        item.set("fbasedataid_id", pk);
        return item;
    }

    // The referenced record, null when it has no row.
    private static DynamicObject ref(Connection c, String entity, Object pk, Map<String, DynamicObject> seen) throws SQLException {
        if (pk == null) {
            return null;
        }
        MainEntityType type = type(entity);
        String key = type.getAlias() + "|" + pk;
        if (!seen.containsKey(key)) {
            StandinDb.ensureTable(type);
            Rows rows = StandinDb.query(c, "SELECT * FROM " + type.getAlias() + " WHERE fid = ?", List.of(pk));
            seen.put(key, rows.hasNext() ? read(c, type, (Rows.Rec) rows.next(), seen) : null);
        }
        return seen.get(key);
    }

    private static void write(Connection c, EntityType type, DynamicObject o, Object parent, int seq) throws SQLException {
        Object pk = o.getPkValue();
        if (pk == null || pk instanceof Number n && n.longValue() == 0) {
            pk = type.getPrimaryKey() instanceof TextProp ? ID.genStringId() : (Object) ID.genLongId();
            o.set("id", pk);
        }
        List<String> cols = new ArrayList<>(List.of("fid"));
        List<Object> values = new ArrayList<>(List.of(pk));
        if (parent != null) {
            cols.addAll(List.of("fparentid", "fseq"));
            values.addAll(List.of(parent, seq));
        }
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (!(p instanceof MulBasedataProp)) {
                cols.add(((FieldProp) p).getAlias());
                values.add(o.get(p.getName()));
            }
        }
        StandinDb.update(c, "MERGE INTO " + type.getAlias() + " (" + String.join(", ", cols) + ") KEY (fid) VALUES ("
                + marks(cols.size()) + ")", values);
        deleteChildren(c, type, List.of(pk));
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p instanceof MulBasedataProp m) {
                for (DynamicObject item : o.getDynamicObjectCollection(p.getName())) {
                    StandinDb.update(c, "INSERT INTO " + m.getAlias() + " (fpkid, fid, fbasedataid) VALUES (?, ?, ?)",
                            Arrays.asList(ID.genLongId(), pk, item.get("fbasedataid_id")));
                }
            }
        }
        for (EntryType entry : type.getEntries().values()) {
            int i = 0;
            for (DynamicObject row : o.getDynamicObjectCollection(entry.getName())) {
                write(c, entry, row, pk, ++i);
            }
        }
    }

    private static void deleteChildren(Connection c, EntityType type, List<Object> ids) throws SQLException {
        String in = " IN (" + marks(ids.size()) + ")";
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p instanceof MulBasedataProp m) {
                StandinDb.update(c, "DELETE FROM " + m.getAlias() + " WHERE fid" + in, ids);
            }
        }
        for (EntryType entry : type.getEntries().values()) {
            List<Object> rows = column(StandinDb.query(c, "SELECT fid FROM " + entry.getAlias() + " WHERE fparentid" + in, ids));
            if (!rows.isEmpty()) {
                deleteChildren(c, entry, rows);
                StandinDb.update(c, "DELETE FROM " + entry.getAlias() + " WHERE fparentid" + in, ids);
            }
        }
    }

    private static List<Object> column(Rows rows) {
        List<Object> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.get(0)));
        return values;
    }

    private static String marks(int count) {
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    /** SQL on one entity: properties to columns, QFilters to a parameterised WHERE. */
    private static final class Q {

        private final MainEntityType type;
        private final List<Object> params = new ArrayList<>();

        Q(MainEntityType type) {
            this.type = type;
        }

        // orderBy is one property key or blank.
        String sql(String select, QFilter[] filters, String orderBy, int top) {
            StringJoiner where = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
            for (int i = 0; filters != null && i < filters.length; i++) {
                if (filters[i] != null) {
                    where.add(cond(filters[i]));
                }
            }
            // orderBy becomes a single column here, so a list of fields or a field followed by asc
            // or desc fails in col(). The platform's query services accept both forms.
            return "SELECT " + select + " FROM " + type.getAlias() + where + (orderBy == null || orderBy.isBlank() ? "" : " ORDER BY " + col(orderBy))
                    + (top > 0 ? " LIMIT " + top : "");
        }

        // A property key or "id".
        String col(String prop) {
            // A key that is not a direct field of this entity, such as a dotted path through a
            // basedata field, finds no property here and fails with a NullPointerException; this
            // applies to select fields, filter properties and orderBy alike. The platform's
            // queries and filters instead follow such paths into the referenced entity.
            return "id".equals(prop) ? "fid" : ((FieldProp) type.getProperties().get(prop)).getAlias();
        }

        // The filter and the ones joined to it, left to right: ((a AND b) OR c).
        private String cond(QFilter filter) {
            String sql = one(filter);
            for (QFilter.QFilterNest nest : filter.getNests()) {
                sql = "(" + sql + " " + nest.getOp() + " " + cond(nest.getFilter()) + ")";
            }
            return sql;
        }

        // "in" takes an array or a collection; "=" or "<>" null tests for null.
        private String one(QFilter filter) {
            String col = col(filter.getProperty().trim());
            String cp = filter.getCP().trim().toLowerCase();
            Object value = filter.getValue();
            if ("in".equals(cp)) {
                List<Object> values = value instanceof Collection<?> c ? new ArrayList<>(c) : Arrays.asList((Object[]) value);
                if (values.isEmpty()) {
                    return "1 = 0";
                }
                params.addAll(values);
                return col + " IN (" + marks(values.size()) + ")";
            }
            if (value == null && ("=".equals(cp) || "<>".equals(cp))) {
                return col + ("=".equals(cp) ? " IS NULL" : " IS NOT NULL");
            }
            params.add(value);
            return col + " " + cp + " ?";
        }
    }
}
