/*
 * Tests the cross-tenant bill comparison end to end in three ways: through the time-range dialog,
 * through a direct CtCpServiceHelper.ctcp call, and through the compensation schedule task. Each
 * test saves a scheme and its fixtures with the statically imported helpers and then runs the
 * comparison. It then checks the per-bill result table CP_TB through results() and the batch table
 * BCP_TB through batch().
 */
package kd.bos.ctcompare.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static kd.bos.ctcompare.service.CtCpComparisonData.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.ctcompare.cptable.CtCpTableUtils;
import kd.bos.ctcompare.entity.CtCpArgs;
import kd.bos.ctcompare.entity.task.CtCpBillTaskRst;
import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.entity.task.CtCpTaskRequstParam;
import kd.bos.ctcompare.schedule.CtCpTaskCompensateTask;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.form.FormShowParameter;
import kd.bos.standin.FormView;

/** A comparison run (from the time-range dialog) and the batch compensation on bills of two tenants. */
class CtCpComparisonTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own fixture
     * data (target bill ids, today, source).
     */
    private final CtCpComparisonData data = new CtCpComparisonData();

    @Test
    void runFromTheTimeRangeDialogGivesSFAndNForTheBillsInRangeAndScope() {
        saveScheme("1", BILL);
        FormShowParameter param = new FormShowParameter();
        param.setFormId("bos_ctcp_timerange");
        param.setCustomParams(Map.of("cpSchemeId", "[\"CP1\"]"));
        FormView dialog = show(param);
        // Range type "C" is chosen on the dialog, and the test later expects it to be stored as
        // cpDateRangeType in the task's request parameter.
        dialog.getModel().setValue("cprangetype", "C");
        dialog.click("btnok");

        // The success message is posted to the parent view, not to the dialog, which is closed by
        // then.
        assertEquals(List.of("success: 执行成功。"), ((FormView) dialog.getParentView()).getNotifications());
        assertTrue(dialog.isClosed());
        Map<String, Row> rows = results();
        // The keys follow FSBILLNO order, so B1, B2 and B3 line up with the statuses S, F and N in
        // the next check.
        assertEquals(List.of("B1", "B2", "B3"), List.copyOf(rows.keySet()));
        assertEquals(List.of("S", "F", "N"), rows.values().stream().map(row -> row.getString("fstatus")).toList());
        List<CtCpBillTaskRst> b2 = SerializationUtils.fromJsonStringToList(rows.get("B2").getString("cprst_tag"), CtCpBillTaskRst.class);
        // B2 fails on amount (20 against 21) but matches on remark; each field result is written
        // as key, source value, target value and status.
        assertEquals(List.of("amount 20 21 F", "remark r r S"), b2.stream()
                .map(rst -> rst.getsFieldKey() + " " + rst.getsFieldVal() + " " + rst.gettFieldVal() + " " + rst.getFieldCpStatus()).toList());
        assertEquals(data.targetIds.get("B2"), rows.get("B2").getLong("ftbillid"));
        // The batch reports 0 failures even though B2 compared as F, so the failed count does not
        // include bills whose field values differ.
        assertEquals("C 3 0", batch());
        CtCpTask task = CtCpTaskService.queryTaskWorking("B").get(0);
        assertEquals("C", SerializationUtils.fromJsonString(task.getRequestparam(), CtCpTaskRequstParam.class).getCpDateRangeType());
        assertTrue(task.getRequestparam().contains("\"ctCpOperateType\":\"A\""), task.getRequestparam());
    }

    @Test
    void syncRelationPairsASourceBillWithTheTargetBillItsSyncLogNames() {
        saveScheme("2", BILL);
        // The sync log links source bill B3 to B1's target bill, so B3 is compared against B1's
        // target rather than its own.
        save("bos_ctbotp_synclog", "sbillid", idOf("B3"), "tentitynumber", BILL, "tbillid", data.targetIds.get("B1"));
        CtCpArgs args = new CtCpArgs();
        args.setCpSchemeId("CP1");
        // Range "D" takes explicit start and end dates; both are today here.
        args.setCpDateRangeType("D");
        args.setCpDateRangeStart(data.today);
        args.setCpDateRangeEnd(data.today);
        CtCpServiceHelper.ctcp(args);

        Map<String, Row> rows = results();
        // B1 and B2 get N, and B3 gets F because its fields are compared with B1's target values.
        assertEquals(List.of("N", "N", "F"), rows.values().stream().map(row -> row.getString("fstatus")).toList());
        assertEquals("B1", rows.get("B3").getString("ftbillno"));
    }

    @Test
    void compensationSkipsATaskOfADeletedSchemeRepublishesTheStuckBatchAndItsBillsGetResults() {
        saveScheme("1", BILL);
        // The result tables must exist before the batch row is written into BCP_TB.
        CtCpTableUtils.ensureTables(CtCpDbInfoUtils.getDbInfo("CP1"));
        // This task names a scheme that was never saved, and it is created an hour before the CP1
        // task.
        save("bos_ctcompare_task", "cpschemeid", "DELETED", "sentitykey", BILL, "status", "B",
                "createtime", DateUtils.addHours(data.today, -4), "requestparam", "{\"cpDateRangeType\":\"A\"}");
        DynamicObject task = save("bos_ctcompare_task", "cpschemeid", "CP1", "sentitykey", BILL, "status", "B",
                "createtime", DateUtils.addHours(data.today, -3), "requestparam", "{\"cpDateRangeType\":\"A\"}");
        // The batch row is left in status B, with one bill, B1, listed by id as a JSON array.
        saveRow(true, BCP_TB, "cptaskid", task.getPkValue(), "status", "B", "totalnum", 1, "billids", "[" + idOf("B1") + "]");

        new CtCpTaskCompensateTask().execute(data.source, Map.of("taskOverTime", "60"));

        // Only B1 has a result, so the task of the unsaved scheme produced no rows.
        assertEquals(List.of("B1"), List.copyOf(results().keySet()));
        assertEquals("S", results().get("B1").getString("fstatus"));
        assertEquals("C 1 0", batch());
    }

    // The result rows by source bill number, in bill number order.
    private static Map<String, Row> results() {
        // A LinkedHashMap keeps the ORDER BY order; a repeated bill number would replace the
        // earlier row.
        Map<String, Row> rows = new LinkedHashMap<>();
        // Try-with-resources closes the DataSet once it has been read.
        try (DataSet ds = DB.queryDataSet("test", new DBRoute("sys"), new SqlBuilder().append("SELECT * FROM " + CP_TB + " ORDER BY FSBILLNO"))) {
            ds.forEach(row -> rows.put(row.getString("fsbillno"), row));
        }
        return rows;
    }

    // Status, total and failed count of the single batch row.
    private static String batch() {
        // Only the first row is read, so these checks assume the test created exactly one batch.
        try (DataSet ds = DB.queryDataSet("test", new DBRoute("sys"), new SqlBuilder().append("SELECT FSTATUS, FTOTALNUM, FFAILNUM FROM " + BCP_TB))) {
            Row row = ds.next();
            return row.getString(0) + " " + row.getString(1) + " " + row.getString(2);
        }
    }

}
