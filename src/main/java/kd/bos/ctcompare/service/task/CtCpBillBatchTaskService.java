package kd.bos.ctcompare.service.task;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.ctcompare.entity.task.CtCpBillBatchTask;
import kd.bos.ctcompare.enums.CtCpBillBatchTaskStatus;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.BillEntityType;

/**
 * Batch rows of a compare task in the scheme's batch table.
 */
public class CtCpBillBatchTaskService {

    private CtCpBillBatchTaskService() {
    }

    // True when every batch row of the task in the given batch table is done.
    public static boolean isAllFinsh(Long taskId, String dbRouteKey, String tableName) {
        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append("SELECT COUNT(1) FROM " + tableName + " WHERE FCPTASKID = ? AND FSTATUS <> ?",
                taskId, CtCpBillBatchTaskStatus.C.name());
        try (DataSet ds = DB.queryDataSet("algo-isAllFinsh", new DBRoute(dbRouteKey), sBuilder)) {
            return ds.next().getLong(0) == 0L;
        }
    }

    // True when the task has at least one batch row in the given batch table.
    public static boolean hasBillBatchTask(Long taskId, String dbRouteKey, String tableName) {
        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append("SELECT COUNT(1) FROM " + tableName + " WHERE FCPTASKID = ?", taskId);
        try (DataSet ds = DB.queryDataSet("algo-hasBillBatchTask", new DBRoute(dbRouteKey), sBuilder)) {
            return ds.next().getLong(0) > 0L;
        }
    }

    // Writes the status and update time of each batch to its row in the entity type's table.
    public static void updateBillBatchTask(List<CtCpBillBatchTask> billBatchTasks, BillEntityType billEntityType) {
        for (CtCpBillBatchTask billBatchTask : billBatchTasks) {
            SqlBuilder sBuilder = new SqlBuilder();
            sBuilder.append("UPDATE " + billEntityType.getAlias() + " SET FSTATUS = ?, FUPDATETIME = ? WHERE FID = ?",
                    billBatchTask.getStatus(), billBatchTask.getUpdateTime(), billBatchTask.getId());
            DB.update(new DBRoute(billEntityType.getDBRouteKey()), sBuilder);
        }
    }

    // The batch row with this id (only its error text, the one value read from it), or null when there is none.
    public static CtCpBillBatchTask queryBillTaskById(Long batchNo, String dbRouteKey, String tableName) {
        SqlBuilder sBuilder = new SqlBuilder();
        sBuilder.append("SELECT DESC_TAG FROM " + tableName + " WHERE FID = ?", batchNo);
        try (DataSet ds = DB.queryDataSet("algo-queryBillBatchTaskById", new DBRoute(dbRouteKey), sBuilder)) {
            if (!ds.hasNext()) {
                return null;
            }
            CtCpBillBatchTask billBatchTask = new CtCpBillBatchTask();
            billBatchTask.setDesc_tag(ds.next().getString(0));
            return billBatchTask;
        }
    }
}
