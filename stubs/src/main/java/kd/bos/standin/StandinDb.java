// Stand-in for the platform (not the real platform): the in-memory H2 database of each tenant and account.
package kd.bos.standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.*;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * One H2 database in memory per (tenant id, account id) of RequestContext.get(); every DB route
 * maps to it. Tables are created from the entity metadata on first use.
 */
public final class StandinDb {

    private static final Set<String> ENSURED = new HashSet<>();

    private StandinDb() {
    }

    /** A new connection to the current tenant's database; the caller closes it. */
    public static Connection connection() {
        RequestContext rc = RequestContext.get();
        try {
            return DriverManager.getConnection("jdbc:h2:mem:" + rc.getTenantId() + "_" + rc.getAccountId() + ";DB_CLOSE_DELAY=-1");
        } catch (SQLException e) {
            throw fail(e, "connect");
        }
    }

    /** Creates the entity's main, entry and mul-basedata tables when missing and adds missing columns. */
    public static synchronized void ensureTable(MainEntityType type) {
        RequestContext rc = RequestContext.get();
        String key = rc.getTenantId() + "_" + rc.getAccountId() + "|" + type.getAlias() + "|" + type.getName();
        if (!ENSURED.contains(key)) {
            try (Connection c = connection()) {
                create(c, type, null);
                if ("bos_entityobject".equals(type.getName())) {
                    for (MainEntityType t : StandinMetadata.entities()) {
                        update(c, "MERGE INTO " + type.getAlias() + " (fid, fnumber, fname) KEY (fid) VALUES (?, ?, ?)",
                                Arrays.asList(t.getName(), t.getName(), t.getDisplayName()));
                    }
                }
                ENSURED.add(key);
            } catch (SQLException e) {
                throw fail(e, type.getAlias());
            }
        }
    }

    /** Runs a query on the current tenant's database; the rows are read at once. */
    public static Rows query(String sql, List<?> params) {
        try (Connection c = connection()) {
            return query(c, sql, params);
        } catch (SQLException e) {
            throw fail(e, sql);
        }
    }

    /** Runs an insert, update, delete or DDL statement on the current tenant's database; returns the row count. */
    public static int update(String sql, List<?> params) {
        try (Connection c = connection()) {
            return update(c, sql, params);
        } catch (SQLException e) {
            throw fail(e, sql);
        }
    }

    static Rows query(Connection c, String sql, List<?> params) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<String> labels = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                labels.add(md.getColumnLabel(i));
            }
            List<Object[]> data = new ArrayList<>();
            while (rs.next()) {
                Object[] values = new Object[labels.size()];
                for (int i = 0; i < values.length; i++) {
                    Object v = rs.getObject(i + 1);
                    values[i] = v instanceof Timestamp t ? new Date(t.getTime()) : v;
                }
                data.add(values);
            }
            return new Rows(labels, data);
        }
    }

    static int update(Connection c, String sql, List<?> params) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** The value as bound to a parameter: a DynamicObject gives its pk, a multilingual text its current text. */
    static Object param(Object v) {
        if (v instanceof DynamicObject d) {
            return d.getPkValue();
        }
        if (v instanceof ILocaleString s) {
            return s.getLocaleValue();
        }
        return v instanceof Date d && !(v instanceof Timestamp) ? new Timestamp(d.getTime()) : v;
    }

    static KDException fail(Exception e, String what) {
        return new KDException(e, new ErrorCode("DB_ERROR", "Database error (" + what + "): " + e.getMessage()));
    }

    private static PreparedStatement prepare(Connection c, String sql, List<?> params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; params != null && i < params.size(); i++) {
            ps.setObject(i + 1, param(params.get(i)));
        }
        return ps;
    }

    private static void create(Connection c, EntityType type, EntityType parent) throws SQLException {
        Map<String, String> cols = new LinkedHashMap<>();
        cols.put("fid", pkType(type));
        if (parent != null) {
            cols.put("fparentid", pkType(parent));
            cols.put("fseq", "INT");
        }
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p instanceof MulBasedataProp m) {
                table(c, m.getAlias(), Map.of("fpkid", "BIGINT", "fid", pkType(type), "fbasedataid", pkType(m.getBaseEntityId())));
            } else {
                cols.put(((FieldProp) p).getAlias(), colType(p));
            }
        }
        table(c, type.getAlias(), cols);
        for (EntryType entry : type.getEntries().values()) {
            create(c, entry, type);
        }
    }

    private static void table(Connection c, String table, Map<String, String> cols) throws SQLException {
        String pk = cols.containsKey("fpkid") ? "fpkid" : "fid";
        update(c, "CREATE TABLE IF NOT EXISTS " + table + " (" + pk + " " + cols.get(pk) + " PRIMARY KEY)", null);
        for (Map.Entry<String, String> col : cols.entrySet()) {
            update(c, "ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + col.getKey() + " " + col.getValue(), null);
        }
    }

    private static String colType(IDataEntityProperty p) {
        if (p instanceof BasedataProp b) {
            return pkType(b.getBaseEntityId());
        }
        return p instanceof BooleanProp ? "BOOLEAN" : p instanceof IntegerProp ? "INT"
                : p instanceof LongProp ? "BIGINT" : p instanceof DecimalProp ? "DECIMAL(38,10)"
                : p instanceof DateTimeProp ? "TIMESTAMP" : "VARCHAR";
    }

    private static String pkType(String entityNumber) {
        MainEntityType type = entityNumber == null ? null : EntityMetadataCache.getDataEntityType(entityNumber);
        return type == null ? "BIGINT" : pkType(type);
    }

    private static String pkType(EntityType type) {
        return type.getPrimaryKey() instanceof TextProp ? "VARCHAR(64)" : "BIGINT";
    }

    /** The rows of a query, read at once; iterating yields the rows not read yet. */
    public static final class Rows implements DataSet {

        private final List<String> labels;
        private final List<Object[]> data;
        private int next;

        Rows(List<String> labels, List<Object[]> data) {
            this.labels = labels;
            this.data = data;
        }

        /** The column labels, in select order. */
        public List<String> labels() {
            return labels;
        }

        @Override
        public boolean hasNext() {
            return next < data.size();
        }

        @Override
        public Row next() {
            return new Rec(data.get(next++));
        }

        @Override
        public java.util.Iterator<Row> iterator() {
            return this;
        }

        /**
         * Closing does nothing in this stub because every row was already read into memory, while
         * the platform's DataSet keeps query resources open until it is closed.
         */
        @Override
        public void close() {
        }

        /** One row; besides the Row members, get(label) reads a column by its label. */
        public final class Rec implements Row {

            private final Object[] values;

            Rec(Object[] values) {
                this.values = values;
            }

            @Override
            public Object get(int index) {
                return values[index];
            }

            /** The value of the column with that label, case-insensitive. */
            public Object get(String field) {
                for (int i = 0; i < labels.size(); i++) {
                    if (labels.get(i).equalsIgnoreCase(field)) {
                        return values[i];
                    }
                }
                throw new IllegalArgumentException("no column " + field + " in " + labels);
            }

            @Override
            public Long getLong(int index) {
                return toLong(get(index));
            }

            @Override
            public Long getLong(String field) {
                return toLong(get(field));
            }

            @Override
            public String getString(int index) {
                return get(index) == null ? null : get(index).toString();
            }

            @Override
            public String getString(String field) {
                return get(field) == null ? null : get(field).toString();
            }

            @Override
            public Date getDate(int index) {
                return (Date) get(index);
            }

            private Long toLong(Object v) {
                return v == null ? null : v instanceof Number n ? n.longValue() : Long.valueOf(v.toString().trim());
            }
        }
    }
}
