// Stand-in for the platform (not the real platform): SQL text with its ? parameters, built in pieces.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Collects SQL text and the values bound to its ? placeholders, in order.
 */
public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    /**
     * Appends the text and the values for the placeholders it contains.
     */
    public SqlBuilder append(String text, Object... args) {
        sql.append(text);
        if (args != null) {
            params.addAll(Arrays.asList(args));
        }
        return this;
    }

    /**
     * Appends "field IN (?,?,..)" with one placeholder per value; the field text is written as
     * given, so "F NOT" gives "F NOT IN (..)". No values give "IN (NULL)", which matches no row.
     */
    public SqlBuilder appendIn(String field, Object[] values) {
        sql.append(field).append(" IN (");
        if (values == null || values.length == 0) {
            sql.append("NULL");
        } else {
            for (int i = 0; i < values.length; i++) {
                sql.append(i == 0 ? "?" : ",?");
                params.add(values[i]);
            }
        }
        sql.append(")");
        return this;
    }

    public SqlBuilder appendIn(String field, Collection<?> values) {
        return appendIn(field, values == null ? null : values.toArray());
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getParams() {
        return params;
    }
}
