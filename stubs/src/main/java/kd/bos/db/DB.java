// Stand-in for the platform (not the real platform): runs SQL on a route's database.
package kd.bos.db;

import kd.bos.algo.DataSet;

public class DB {

    /**
     * Runs the builder's query with its parameters on the route's database; algoKey names the query.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        throw new UnsupportedOperationException("not yet: Stand-in data core, scheme storage and the housekeeping jobs (J23, J25, J26)");
    }
}
