// Stand-in for the platform (not the real platform): one row of a DataSet.
package kd.bos.algo;

import java.util.Date;

/**
 * One row of a DataSet; columns are read by 0-based index over the select list or by name.
 */
public interface Row {

    Object get(int index);

    Long getLong(int index);

    Long getLong(String field);

    String getString(int index);

    String getString(String field);

    Date getDate(int index);
}
