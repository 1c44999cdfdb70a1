// Stand-in for the platform (not the real platform): runs SQL on a route's database.
package kd.bos.db;

import kd.bos.algo.DataSet;
import kd.bos.standin.StandinDb;

/**
 * Every route maps to the database of the current tenant and account (RequestContext.get()).
 */
public class DB {

    /**
     * Runs the builder's query with its parameters on the route's database; algoKey names the query.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return StandinDb.query(sql.getSql(), sql.getParams());
    }

    /**
     * Runs the builder's insert, update or delete with its parameters; returns the row count.
     */
    public static int update(DBRoute route, SqlBuilder sql) {
        return StandinDb.update(sql.getSql(), sql.getParams());
    }

    /**
     * Runs a statement without parameters (e.g. DDL) on the route's database.
     */
    public static void execute(DBRoute route, String sql) {
        StandinDb.update(sql, null);
    }
}
