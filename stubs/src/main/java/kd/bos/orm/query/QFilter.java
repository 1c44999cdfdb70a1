// Stand-in for the platform (not the real platform): a query condition on entity properties.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition (property, compare operator such as "=", "<", "in", value) with the conditions
 * joined to it by and, in the order they were joined.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * Joins the filter to this one with AND; this filter changes and is returned.
     */
    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("AND", filter));
        return this;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilterNest> getNests() {
        return nests;
    }

    /**
     * A filter joined to another one, with the operator (AND) that joins it.
     */
    public static class QFilterNest {

        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
