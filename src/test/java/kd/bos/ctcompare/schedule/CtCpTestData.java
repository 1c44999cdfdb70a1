package kd.bos.ctcompare.schedule;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.entity.CtCpSchemaConfig;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpBillTaskTypeUtils;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.id.ID;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Shared set-up of the housekeeping job tests: a fresh tenant, a scheme, tasks and their rows. */
final class CtCpTestData {

    private CtCpTestData() {
    }

    static RequestContext newTenant() {
        RequestContext rc = new RequestContext();
        rc.setTenantId("t" + ID.genLongId());
        rc.setAccountId("a1");
        RequestContext.set(rc);
        return rc;
    }

    /** Saves a scheme on the test bill with its default table names; returns its db info. */
    static CtCpDbInfo saveScheme(String schemeId) {
        CtCpRuleElement rule = new CtCpRuleElement();
        rule.setId(schemeId);
        rule.setNumber("N" + schemeId);
        rule.setsEntityKey("ctcp_test_bill");
        CtCpSchemaConfig schemaConfig = new CtCpSchemaConfig();
        schemaConfig.setBillCpTaskTb("t_ctcp_test_bill_cp");
        schemaConfig.setCpTaskBatchTb("t_ctcp_test_bill_bcp");
        rule.setCtCpSchemaConfig(schemaConfig);
        CtCpRuleMetadata meta = new CtCpRuleMetadata();
        meta.setRuleElement(rule);
        CpRuleMetaServiceHelper.save(meta);
        return CtCpDbInfoUtils.getDbInfo(schemeId);
    }

    static long saveTask(String schemeId, String status, Date createTime) {
        DynamicObject task = BusinessDataServiceHelper.newDynamicObject("bos_ctcompare_task");
        task.set("cpschemeid", schemeId);
        task.set("sentitykey", "ctcp_test_bill");
        task.set("status", status);
        task.set("isdelete", Boolean.FALSE);
        task.set("createtime", createTime);
        return SaveServiceHelper.save(new DynamicObject[]{task})[0].getLong("id");
    }

    /** One batch row with the given status and one result row of the task. */
    static void saveRows(CtCpDbInfo dbInfo, long taskId, String batchStatus) {
        DynamicObject batch = new DynamicObject(CtCpBillTaskTypeUtils.getBillBatchTaskEntityType(dbInfo.getDbRouteKey(), dbInfo.getBillBatchTaskTbName()));
        batch.set("cptaskid", taskId);
        batch.set("status", batchStatus);
        DynamicObject bill = new DynamicObject(CtCpBillTaskTypeUtils.getBillTaskEntityType(dbInfo.getDbRouteKey(), dbInfo.getBillTaskTbName()));
        bill.set("cptaskid", taskId);
        bill.set("status", "S");
        SaveServiceHelper.save(new DynamicObject[]{batch});
        SaveServiceHelper.save(new DynamicObject[]{bill});
    }

    /** Result rows plus batch rows of the task. */
    static long countRows(CtCpDbInfo dbInfo, long taskId) {
        return count(dbInfo, dbInfo.getBillTaskTbName(), taskId) + count(dbInfo, dbInfo.getBillBatchTaskTbName(), taskId);
    }

    private static long count(CtCpDbInfo dbInfo, String table, long taskId) {
        SqlBuilder sql = new SqlBuilder().append("SELECT COUNT(1) FROM " + table + " WHERE FCPTASKID = ?", taskId);
        try (DataSet ds = DB.queryDataSet("test", new DBRoute(dbInfo.getDbRouteKey()), sql)) {
            return ds.next().getLong(0);
        }
    }
}
