// Stand-in for the platform (not the real platform): a query result, read row by row.
package kd.bos.algo;

import java.util.Iterator;

/**
 * Rows of a query; the data core produces it from the database. Iterating it consumes the rows.
 */
public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    @Override
    void close();
}
