/*
 * Reads and updates rows of a scheme's per-bill result table; the caller passes the table name and
 * database route. One method sets the retry status of a rule's source bills, chosen by id, and the
 * other maps a single row found by FID to a CtCpBillTask.
 */
package kd.bos.ctcompare.service.task;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.ctcompare.entity.task.CtCpBillTask;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * Bill result rows in a scheme's result table.
 */
public class CtCpBillTaskService {

    /**
     * The column order here fixes the indexes read in queryBillTaskById. Adding or moving a column
     * means shifting those getters.
     */
    private static final String SELECT_FIELDS = "SELECT FCPTASKID, FCPSCHEMEID, FSENTITYKEY, FSBILLID, FSBILLNO, FTTENANTID, "
            + "FTACCOUNTID, FTENTITYKEY, FTBILLID, FTBILLNO, FSTATUS, FCPSCHEMEVER, FBATCHNO, DESC_TAG, CPRST_TAG FROM ";

    private CtCpBillTaskService() {
    }

    // Sets the retry status of the given source bills of this rule in the entity's compare task table.
    public static void updateTryStatus(String dbRouteKey, String tableName, String entityName, String ruleId,
            List<Long> ids, String tryStatus) {
        SqlBuilder sBuilder = new SqlBuilder();
        // The text ends with "AND " so that appendIn can add the FSBILLID IN clause as the last
        // condition.
        sBuilder.append("UPDATE " + tableName + " SET FTRYSTATUS = ? WHERE FSENTITYKEY = ? AND FCPSCHEMEID = ? AND ",
                tryStatus, entityName, ruleId);
        sBuilder.appendIn("FSBILLID", ids);
        DB.update(new DBRoute(dbRouteKey), sBuilder);
    }

    // The result row with this id, or null when there is none.
    public static CtCpBillTask queryBillTaskById(Long id, String dbRouteKey, String tableName) {
        SqlBuilder sBuilder = new SqlBuilder();
        // The table name is concatenated into the SQL, while the id is bound as a parameter.
        sBuilder.append(SELECT_FIELDS + tableName + " WHERE FID = ?", id);
        try (DataSet ds = DB.queryDataSet("algo-queryBillTaskById", new DBRoute(dbRouteKey), sBuilder)) {
            if (!ds.hasNext()) {
                return null;
            }
            Row row = ds.next();
            CtCpBillTask billTask = new CtCpBillTask();
            // The indexes 0 to 14 follow SELECT_FIELDS column by column.
            billTask.setCpTaskId(row.getLong(0));
            billTask.setCpSchemeId(row.getString(1));
            billTask.setSentityKey(row.getString(2));
            billTask.setsBillId(row.getLong(3));
            billTask.setsBillNo(row.getString(4));
            billTask.settTenantId(row.getString(5));
            billTask.settAccountId(row.getString(6));
            billTask.setTentityKey(row.getString(7));
            billTask.settBillId(row.getLong(8));
            billTask.settBillNo(row.getString(9));
            billTask.setStatus(row.getString(10));
            billTask.setCpSchemeVer(row.getLong(11));
            billTask.setBatchNo(row.getLong(12));
            billTask.setDesc_tag(row.getString(13));
            billTask.setCprst_tag(row.getString(14));
            return billTask;
        }
    }
}
