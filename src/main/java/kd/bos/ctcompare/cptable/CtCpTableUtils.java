package kd.bos.ctcompare.cptable;

import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;

public class CtCpTableUtils {

    private static final String CP_TABLE_SUFFIX = "_cp";

    // Columns of a scheme's result table (one row per compared source bill) and of its batch table.
    private static final String BILL_TASK_COLUMNS = " (FID BIGINT PRIMARY KEY, FCPTASKID BIGINT, FCPSCHEMEID VARCHAR,"
            + " FSENTITYKEY VARCHAR, FSBILLNO VARCHAR, FSBILLID BIGINT, FTTENANTID VARCHAR, FTACCOUNTID VARCHAR,"
            + " FTENTITYKEY VARCHAR, FTBILLID BIGINT, FTBILLNO VARCHAR, FSTATUS VARCHAR, FBATCHNO BIGINT,"
            + " FCREATETIME TIMESTAMP, FUPDATETIME TIMESTAMP, FCPSCHEMEVER BIGINT, CPRST_TAG VARCHAR, DESC_TAG VARCHAR,"
            + " FTRYSTATUS VARCHAR)";
    private static final String BILL_BATCH_TASK_COLUMNS = " (FID BIGINT PRIMARY KEY, FCPTASKID BIGINT, FSTATUS VARCHAR,"
            + " FTOTALNUM INT, FSUCCESSNUM INT, FFAILNUM INT, FCREATETIME TIMESTAMP, FUPDATETIME TIMESTAMP,"
            + " DESC_TAG VARCHAR, FBILLIDS VARCHAR)";

    private CtCpTableUtils() {
    }

    // The source entity's compare task table: its table alias followed by "_cp", e.g. T_X -> T_X_cp.
    public static String getCtCpTableName(MainEntityType entityType) {
        return entityType.getAlias() + CP_TABLE_SUFFIX;
    }

    // Creates the scheme's result and batch tables on its route when they are missing.
    public static void ensureTables(CtCpDbInfo ctCpDbInfo) {
        DBRoute route = new DBRoute(ctCpDbInfo.getDbRouteKey());
        DB.execute(route, "CREATE TABLE IF NOT EXISTS " + ctCpDbInfo.getBillTaskTbName() + BILL_TASK_COLUMNS);
        DB.execute(route, "CREATE TABLE IF NOT EXISTS " + ctCpDbInfo.getBillBatchTaskTbName() + BILL_BATCH_TASK_COLUMNS);
    }
}
