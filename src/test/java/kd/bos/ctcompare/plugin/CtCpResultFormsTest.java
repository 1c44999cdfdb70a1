/*
 * Tests the task list, the bill result list, the task detail and the comparison result report
 * against tasks made by real runs of scheme CP1. Set-up saves CP1 with compare type "1" on BILL,
 * runs it twice and flag-deletes the first run, so every test sees one live task and one deleted
 * task. Each test drives the forms through the form host: it opens a list or report, clicks
 * toolbar items or hyperlinks, and then checks the rows, the notifications and the child form that
 * was opened last.
 */
package kd.bos.ctcompare.plugin;

import static kd.bos.ctcompare.service.CtCpComparisonData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.ctcompare.service.CtCpComparisonData;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.mvc.list.ListView;
import kd.bos.report.ReportShowParameter;
import kd.bos.standin.FormView;
import kd.bos.standin.ReportView;

/** Tasks and results on the results of real comparisons. */
class CtCpResultFormsTest {

    /**
     * Id of the second comparison run, which stays live.
     */
    private long task;
    /**
     * Id of the first comparison run, which set-up flag-deletes; the task list must hide it, and
     * queryTaskIsDelete must return it.
     */
    private long deletedTask;

    @BeforeEach
    void twoComparisonsOneOfThemDeleted() {
        // Only the constructor's side effects are needed: the tenants, tenant path P1 and the
        // bills, with the source tenant left current so the scheme and the runs belong to it.
        new CtCpComparisonData();
        saveScheme("1", BILL);
        // compare returns the largest id among tasks still working with status "B", so the second
        // call is expected to yield the newer run; the flag is set only after both runs exist.
        deletedTask = compare();
        task = compare();
        flagDelete(deletedTask);
    }

    @Test
    void taskListOfASchemeHidesDeletedTasksOpensTheResultsAndFlagDeletes() {
        // A live task of another scheme on the same bill; the "CP1" scheme param must keep it out,
        // just as the flag keeps deletedTask out.
        save("bos_ctcompare_task", "cpschemeid", "CP2", "sentitykey", BILL, "isdelete", false);
        ListView list = openList("bos_ctcompare_task", Map.of("ctcp_schemeId", "CP1"));
        assertEquals(List.of(task), list.getRows().stream().map(DynamicObject::getPkValue).toList());
        assertEquals("id", list.getColumns().get(1).getKey());
        // Clicked with nothing selected, the button only raises a tip.
        list.clickItem("toolbarap", "btn_lookcprst");
        assertEquals(List.of("tip: 请选择数据。"), list.getNotifications());
        list.selectRows(task);
        list.clickItem("toolbarap", "btn_lookcprst");
        // The report opened from the task shows only the differing rows: B2 has amount 20 against
        // 21 in the target (F), and B3 exists only in the source (N); the equal B1 is left out.
        assertEquals(List.of("B2 F", "B3 N"), reportRows((ReportView) list.lastChild(), "sbillno", "status"));
        // tbldel flag-deletes the task instead of removing it, so the list empties and both ids
        // come back from queryTaskIsDelete.
        list.clickItem("toolbarap", "tbldel");
        assertEquals(List.of(), list.getRows());
        assertEquals(List.of(deletedTask, task), CtCpTaskService.queryTaskIsDelete());
    }

    @Test
    void billResultListOpenedFromTheTaskListShowsTheTaskRowsFromTheSchemeTableAndOpensTheDetail() {
        ListView tasks = openList("bos_ctcompare_task", Map.of());
        tasks.clickItem("toolbarap", "btn_lookbilltask");
        assertEquals(List.of("tip: 请选择数据。"), tasks.getNotifications());
        tasks.selectRows(task);
        tasks.clickItem("toolbarap", "btn_lookbilltask");
        ListView list = (ListView) tasks.lastChild();
        // Unlike the report, this list shows every result row of the task, including the equal B1.
        assertEquals(List.of("B1", "B2", "B3"), list.getRows().stream().map(r -> r.getString("sbillno")).toList());
        list.clickItem("toolbarap", "lookdetail");
        assertEquals(List.of("tip: 请先选择记录。"), list.getNotifications());
        // Row 1 is B2, given the B1, B2, B3 order asserted above.
        list.selectRows(list.getRows().get(1).getPkValue());
        list.clickItem("toolbarap", "lookdetail");
        assertEquals("B2 F", list.lastChild().getModel().getValue("sbillno") + " " + list.lastChild().getModel().getValue("status"));
    }

    @Test
    void taskDetailFromTheListShowsTheTaskReadOnlyWithItsLogOrWithoutTheErrorPanel() {
        ListView list = openList("bos_ctcompare_task", Map.of());
        // Row 0 is expected to be task, because the flag-deleted task is hidden.
        list.clickHyperlink(0, "id");
        FormView detail = list.lastChild();
        assertEquals("对比任务", detail.getFormTitle().getLocaleValue());
        assertEquals(OperationStatus.VIEW, detail.getStatus());
        // FALSE means the error panel was hidden, since the task has no log yet.
        assertEquals(Boolean.FALSE, detail.isVisible("errorflex"));

        // Writes a description straight into the task table; the detail must show it as the log.
        DB.update(new DBRoute("sys"), new SqlBuilder().append("UPDATE t_ctcp_task SET fdesc_tag = ? WHERE fid = ?", "boom", task));
        list.clickHyperlink(0, "id");
        FormView withLog = list.lastChild();
        assertEquals("boom", withLog.getModel().getValue("log"));
        // null means the visibility was never set, so the panel is no longer hidden once a log
        // exists.
        assertNull(withLog.isVisible("errorflex"));
        withLog.close();
        assertTrue(withLog.isClosed());
        assertEquals(List.of(), withLog.getNotifications());
    }

    @Test
    void reportFromATaskSearchesAtOnceColoursTheRowsAndOpensTheDetail() {
        // These are the params used when the report is opened from a task; ctcp_fromTask makes it
        // search at once, without a call to search().
        ReportView report = (ReportView) FormView.open(report(Map.of("ctcp_sentitykey", BILL, "ctcp_taskId", String.valueOf(task),
                "ctcp_schemeId", "CP1", "ctcp_fromTask", true)));
        assertEquals(List.of("B2 F", "B3 N"), reportRows(report, "sbillno", "status"));
        assertEquals(task, report.getRows().get(0).getLong("cptaskid"));
        assertEquals(task, report.getModel().getValue("taskfilter"));
        // Rows with status F are coloured through a cell style rule on that condition.
        assertEquals("#FF4242", foreColor(report, "status = 'F'"));

        // Clearing the task and status filters lists all results, including B1 S; only three rows
        // come back, so the flag-deleted task's rows are not listed.
        report.getModel().setValue("taskfilter", null);
        report.getModel().setValue("statusfilter", "");
        report.search();
        assertEquals(List.of("B1 S", "B2 F", "B3 N"), reportRows(report, "sbillno", "status"));

        // Row 1 turns out to be B2; its detail carries both bill numbers, the task id and one
        // entry per compared field (amount 20 against 21 is F, remark r against r is S).
        report.clickHyperlink("id", 1);
        FormView detail = report.lastChild();
        assertEquals("B2 F B2 " + task, detail.getModel().getValue("sbillno") + " " + detail.getModel().getValue("status") + " "
                + detail.getModel().getValue("tbillno") + " " + detail.getModel().getValue("cptaskid"));
        assertEquals(List.of("Amount amount 20 Amount 21 F", "Remark remark r Remark r S"), rows(detail, "fieldcpinfo",
                "sfieldname", "sfieldkey", "sfieldval", "tfieldname", "tfieldval", "fieldcpstatus"));
        assertEquals(Boolean.FALSE, detail.isVisible("errorflex"));

        // Sets the description on B3's result row, which row 2's detail then shows as its log.
        DB.update(new DBRoute("sys"), new SqlBuilder().append("UPDATE " + CP_TB + " SET DESC_TAG = 'no target' WHERE FSBILLNO = 'B3'"));
        report.clickHyperlink("id", 2);
        assertEquals("no target", report.lastChild().getModel().getValue("log"));
    }

    @Test
    void reportRefusesASearchWithoutSourceOrSchemesAndLimitsItsPickers() {
        // With no params, neither a source nor a scheme is set.
        ReportView report = (ReportView) FormView.open(report(Map.of()));
        // The search gives the first error, the scheme picker refuses to open and gives the
        // second, and a bill without a scheme gives the third.
        report.search();
        assertNull(report.openF7("cpschemefilter"));
        report.getModel().setValue("sentityfilter", "ctcp_test_bill");
        report.search();
        assertEquals(List.of("error: 请选择“源单”。", "error: 请先选择源单。", "error: 选择的源单没有配置对比方案，没有对比结果。"),
                report.getNotifications());
        // The source picker offers only bills that have a scheme, and the scheme picker only the
        // schemes of the chosen source.
        assertEquals(List.of(BILL), offered(report.openF7("sentityfilter"), "bos_entityobject"));
        report.getModel().setValue("sentityfilter", BILL);
        assertEquals(List.of("CP1"), offered(report.openF7("cpschemefilter"), "bos_ctcompare_rule"));
        report.getModel().setValue("cpschemefilter", "CP1");
        // Changing the source clears the chosen scheme.
        report.getModel().setValue("sentityfilter", "ctcp_test_bill");
        assertNull(report.getModel().getValue("cpschemefilter"));
    }

    /**
     * Show parameter of the result report form, carrying the given custom params.
     */
    private static ReportShowParameter report(Map<String, Object> params) {
        ReportShowParameter param = new ReportShowParameter();
        param.setFormId("bos_ctcompare_rst");
        param.setCustomParams(params);
        return param;
    }
}
