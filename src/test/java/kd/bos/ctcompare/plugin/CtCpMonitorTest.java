/*
 * Tests monitoring end to end. It covers the monitor setting form and its save checks, the
 * schedule job the setting creates, and the run of that job, which makes one monitor task and one
 * comparison task per scheme. It also covers the finish-check jobs that complete the monitor task,
 * the dashboard with its bill and tenant cards, the report opened from a card, and the monitor
 * task list. Data comes from the CtCpComparisonData helpers, and the data instance supplies the
 * source tenant given to the jobs and the target tenant named in the summaries. Times are entered
 * as seconds since midnight, so 32400 is 09:00.
 */
package kd.bos.ctcompare.plugin;

import static kd.bos.ctcompare.service.CtCpComparisonData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.monitor.CtCpMonitorServiceHelper;
import kd.bos.ctcompare.schedule.CTCpExcuteTask;
import kd.bos.ctcompare.schedule.CtCpCheckMonitorTaskFinshTask;
import kd.bos.ctcompare.schedule.CtCpCheckTaskFinshTask;
import kd.bos.ctcompare.service.CtCpComparisonData;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.FilterInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.FormView;
import kd.bos.standin.ReportView;
import kd.bos.standin.StandinSchedule;

/** Monitoring: the setting, the monitor jobs, the dashboard, the monitor report (without retry) and the monitor tasks. */
class CtCpMonitorTest {

    /**
     * Form id of the monitor setting.
     */
    private static final String SETTING = "bos_ctcp_keyboard_setting";
    /**
     * Entity of the monitor tasks created by a job run.
     */
    private static final String MONITOR_TASK = "bos_ctcp_monitortask";

    /**
     * Its source tenant is passed to the jobs; its target tenant is the one the summaries and
     * cards report.
     */
    private final CtCpComparisonData data = new CtCpComparisonData();

    @Test
    void settingSaveRefusesOver20SchemesAndATimeNotOnTheHourAndCloseDiscards() {
        // 21 schemes is one over the limit of 20.
        FormView setting = saveSetting(null, "1", 32400, IntStream.range(0, 21).mapToObj(i -> "CP" + i).toArray());
        setting.getModel().setValue("compare_scheme", new Object[]{"CP1"});
        // 32460 seconds is 09:01, which is not on the hour.
        setting.getModel().setValue("execution_time", 32460);
        setting.click("save");

        // The scheme error is still reported although the selection was cut to one scheme.
        assertEquals(List.of("error: 所选方案超过20个，不允许保存。", "error: 执行时间仅支持选择整点。"), setting.getNotifications());
        assertFalse(setting.isClosed());
        setting.click("close");
        assertTrue(setting.isClosed());
        // Closing without a successful save stores no setting.
        assertTrue(CtCpMonitorServiceHelper.getMonitorSettingId().isEmpty());
    }

    @Test
    void savingSchedulesTheJobWhoseRunComparesEverySchemeAndTheMonitorTaskCompletesWhenAllFinished() {
        saveScheme("1", BILL);
        copyScheme("CP2", BILL, CP_TB, "P1");
        FormView setting = saveSetting(null, "1", 32400, "CP1", "CP2");
        // The setting form leaves its saved id in the parent's page cache under this key.
        String settingId = setting.getParentView().getPageCache().get("CACHEKEY_MONITOR_SETTING_ID");
        DynamicObject first = BusinessDataServiceHelper.loadSingle(settingId, SETTING);
        assertTrue(setting.isClosed());
        // The plan's period follows the execution frequency: frequency 1 at 32400 seconds gives "1
        // 09:00".
        assertEquals("1 09:00", plan(first.getString("plan_id")));

        // Saving the same setting again with frequency 3 at 36000 seconds (10:00) keeps the job
        // and plan ids and updates the plan.
        saveSetting(settingId, "3", 36000, "CP1", "CP2");
        DynamicObject second = BusinessDataServiceHelper.loadSingle(settingId, SETTING);
        assertEquals(first.getString("job_id"), second.getString("job_id"));
        assertEquals(first.getString("plan_id"), second.getString("plan_id"));
        assertEquals("3 10:00", plan(second.getString("plan_id")));
        assertEquals(CTCpExcuteTask.class.getName(), BusinessDataServiceHelper.loadSingle(second.getString("job_id"), "sch_job").getString("taskclassname"));

        // Running the job creates one monitor task with status B and one comparison task per
        // scheme.
        StandinSchedule.runJob(second.getString("job_id"));
        DynamicObject monitorTask = BusinessDataServiceHelper.load(MONITOR_TASK, "id", null)[0];
        assertEquals("B", monitorTask.getString("status"));
        DynamicObject[] tasks = BusinessDataServiceHelper.load("bos_ctcompare_task", "id",
                new QFilter[]{new QFilter("monitortaskid", "=", monitorTask.getPkValue())});
        // The regex pulls cpDateRangeType out of each task's request JSON; both tasks are expected
        // to carry B.
        assertEquals("CP1 B,CP2 B", Arrays.stream(tasks).map(t -> t.getString("cpschemeid") + " "
                + t.getString("requestparam").replaceAll(".*\"cpDateRangeType\":\"(\\w)\".*", "$1")).sorted().collect(Collectors.joining(",")));

        CtCpTask one = CtCpTaskService.queryTaskById(tasks[0].getLong("id"));
        one.setStatus("S");
        CtCpTaskService.updateTask(one);
        // With only one task marked S, the monitor check leaves the monitor task at B.
        new CtCpCheckMonitorTaskFinshTask().execute(data.source, new HashMap<>());
        assertEquals("B", BusinessDataServiceHelper.loadSingle(monitorTask.getPkValue(), MONITOR_TASK).getString("status"));

        // CtCpCheckTaskFinshTask settles the remaining task, after which the monitor check sets C.
        new CtCpCheckTaskFinshTask().execute(data.source, new HashMap<>());
        new CtCpCheckMonitorTaskFinshTask().execute(data.source, new HashMap<>());
        monitorTask = BusinessDataServiceHelper.loadSingle(monitorTask.getPkValue(), MONITOR_TASK);
        assertEquals("C", monitorTask.getString("status"));
        DynamicObject summary = monitorTask.getDynamicObjectCollection("tenantentry").get(0);
        // The tenant entry of the finished monitor task gives, for the target tenant, its success,
        // nodown and exception counts.
        assertEquals(data.target.getTenantId() + " 1 1 1", summary.getString("ttenantid") + " " + summary.getInt("successcount")
                + " " + summary.getInt("nodowncount") + " " + summary.getInt("exceptioncount"));

        // A second new setting still leaves the existing plan pointing at the same job.
        saveSetting(null, "1", 32400, "CP1");
        assertEquals(second.getString("job_id"), BusinessDataServiceHelper.loadSingle(second.getString("plan_id"), "sch_schedule").getString("jobid"));
    }

    @Test
    void dashboardShowsSortedCountsOfTheLatestResultsAndTheReportOfTheTopCard() {
        saveScheme("1", BILL);
        // Comparing twice still counts each of CP1's three bills once on the cards.
        compare();
        compare();
        // A second tenant with path P2 from S, so CP3's results belong to t2.
        DynamicObject t2 = save("ctsy_tenant", "number", "T2", "name", "Second", "tenantid", "t2", "accountid", "a1");
        save("bos_ctbotp_tenantpath", "number", "P2", "sourcetenant", tenant("S"), "targettenant", t2);
        copyScheme("CP2", "ctcp_test_bill", "t_ctcp_test_bill_cp", "P1");
        copyScheme("CP3", "ctcp_test_contactbill", "t_ctcp_test_contactbill_cp", "P2");
        // CP2 adds three unsynced rows and CP3 one failed row.
        results("CP2", "ctcp_test_bill", "t_ctcp_test_bill_cp", data.target.getTenantId(), "N", "N", "N");
        results("CP3", "ctcp_test_contactbill", "t_ctcp_test_contactbill_cp", "t2", "F");
        saveSetting(null, "1", 0, "CP1", "CP2", "CP3");
        FormShowParameter param = new FormShowParameter();
        param.setFormId("bos_ctcp_monitor_keyboard");
        FormView board = FormView.open(param);

        TreeView tree = board.getControl("tenant_tree");
        // The tree is expected to show three tenant nodes.
        assertEquals(3, tree.getNodes().size());
        board.clickTreeNode("tenant_tree", String.valueOf(tenant("T").getPkValue()));
        // Each card reads: entity, synced, sync error, unsynced, total.
        assertEquals(List.of("ctcp_test_bill 0 0 3 3", "ctcp_test_cpbill 1 1 1 3"), rows(board, "billcardentry",
                "entityid", "bill_sync_num", "bill_sync_error_num", "bill_unsync_num", "sync_num"));
        // Clicking the node opens the report of the top card, here the three N rows of
        // ctcp_test_bill.
        ReportView report = (ReportView) board.lastChild();
        assertEquals(List.of("N null", "N null", "N null"), reportRows(report, "status", "trystatus"));
        // The second card's report lists CP1's F and N rows, each with log and retry links.
        board.clickCardRow("billcardentry", 1);
        report = (ReportView) board.lastChild();
        assertEquals(List.of("B2 F 查看日志 重试", "B3 N 查看日志 重试"), reportRows(report, "sbillno", "status", "monitor_operation_showlog", "monitor_operation_retry"));
        // F rows are painted red.
        assertEquals("#FF4242", foreColor(report, "status = 'F'"));

        // The tenant cards stay hidden until the page asks for a client callback and receives
        // refreshTenantInfo.
        assertEquals(Boolean.FALSE, board.isVisible("tenantcardentry"));
        assertEquals("addClientCallBack", board.getClientActions().get(0)[0]);
        board.clientCallBack("refreshTenantInfo");
        // Target has 3 N rows from CP2 plus CP1's B3, which is 4 unsynced, and CP1's B2 as 1
        // error; Second has CP3's single F row.
        assertEquals(List.of("Target 4 1", "Second 0 1"), rows(board, "tenantcardentry", "tenantname", "tenant_unsync_num", "tenant_sync_error_num"));
        assertEquals(Boolean.TRUE, board.isVisible("tenantcardentry"));

        // Registers ctbotp as an enabled log type so that the log report can filter on it.
        save("bos_ctlog_register", "number", "ctbotp", "enable", "1");
        report.clickHyperlink("monitor_operation_showlog", 0);
        FilterInfo filter = ((ReportShowParameter) report.lastChild().getFormShowParameter()).getQueryParam().getFilter();
        assertEquals(BILL + " B2 ctbotp", ((DynamicObject) filter.getValue("bill")).getString("number") + " " + filter.getValue("billnoarg")
                + " " + ((List<?>) filter.getValue("logtypearg")).stream().map(o -> ((DynamicObject) o).getString("number")).findFirst().get());
        // The log query window spans one day, 86400000 ms.
        assertEquals(1, (((Date) filter.getValue("queryEndTime")).getTime() - ((Date) filter.getValue("queryStartTime")).getTime()) / 86400000);
        report.clickHyperlink("sbillno", 1);
        // The bill number link passes the result row's pk as ctcp_billTaskId.
        assertEquals(report.getRows().get(1).getPkValue(), report.lastChild().getFormShowParameter().getCustomParam("ctcp_billTaskId"));

        // near_a_week stores 7 days in the page cache, colors its own button and clears the color
        // of near_a_day.
        board.click("near_a_week");
        assertEquals("7", board.getPageCache().get("CACHE_KEY_NEAR_DAYS"));
        assertEquals("#276FF5", board.getControlConfig("near_a_week").get("fc"));
        assertNull(board.getControlConfig("near_a_day").get("fc"));
        // The update time label shows the time kept in the page cache.
        assertEquals(board.getPageCache().get("CACHE_KEY_UPDATE_TIME"), ((Label) board.getControl("updatetime")).getText());
        board.click("keyboard_setting");
        // The setting button opens the one stored setting.
        assertEquals(CtCpMonitorServiceHelper.getMonitorSettingId().get(0), board.lastChild().getModel().getDataEntity().getPkValue());
    }

    @Test
    void monitorTaskListHasTheIdLinkThatOpensTheDetailWithItsError() {
        // desc_tag holds the error text that the detail shows as log.
        DynamicObject task = save(MONITOR_TASK, "status", "C", "desc_tag", "boom");
        ListView list = openList(MONITOR_TASK, Map.of());

        // The id column at index 1 is the link column.
        assertEquals("id", list.getColumns().get(1).getKey());
        list.clickHyperlink(0, "id");
        assertEquals(task.getPkValue(), list.lastChild().getModel().getDataEntity().getPkValue());
        assertEquals("boom", list.lastChild().getModel().getValue("log"));
        // A task without desc_tag should open with the error panel hidden.
        save(MONITOR_TASK, "status", "C");
        list.refresh();
        list.clickHyperlink(1, "id");
        assertEquals(Boolean.FALSE, list.lastChild().isVisible("errorflex"));
    }

    // Opens the setting (new or by pk) from a plain parent, enters the values and clicks save; returns it.
    private static FormView saveSetting(Object pk, String frequency, int time, Object... schemeIds) {
        // A null pk opens a new setting; otherwise the stored one is loaded.
        BillShowParameter param = new BillShowParameter();
        param.setFormId(SETTING);
        param.setPkId(pk);
        FormView setting = show(param);
        setting.getModel().setValue("execution_frequency", frequency);
        setting.getModel().setValue("execution_time", time);
        setting.getModel().setValue("compare_scheme", schemeIds);
        setting.click("save");
        return setting;
    }

    /**
     * Loads a tenant record by its number, such as S or T.
     */
    private static DynamicObject tenant(String number) {
        return BusinessDataServiceHelper.loadSingleFromCache("ctsy_tenant", new QFilter[]{new QFilter("number", "=", number)});
    }

    // The plan's period and start time.
    private static String plan(String planId) {
        DynamicObject plan = BusinessDataServiceHelper.loadSingle(planId, "sch_schedule");
        // Gives the period and start time, for example "1 09:00".
        return plan.getInt("period") + " " + new SimpleDateFormat("HH:mm").format(plan.getDate("starttime"));
    }

    // Result rows of the scheme for bills 1, 2, ... with these statuses.
    private static void results(String schemeId, String bill, String table, String tenantId, String... statuses) {
        for (int i = 0; i < statuses.length; i++) {
            // Bill ids count from 1, so three statuses give bills 1, 2 and 3, all created now.
            saveRow(false, table, "cpschemeid", schemeId, "sentitykey", bill, "sbillid", i + 1L, "ttenantid", tenantId, "taccountid", "a1",
                    "status", statuses[i], "createtime", new Date());
        }
    }
}
