// Stand-in for the platform (not the real platform): the start example; it plays the platform and its user through the form host.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.schedule.CtCpCheckMonitorTaskFinshTask;
import kd.bos.ctcompare.schedule.CtCpCheckTaskFinshTask;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Two tenants S (source) and T (target), a tenant path P1 and a conversion rule R1 of the demo bill
 * standin_demo_bill; S has DB-001 to DB-004, of which DB-001 and DB-002 were pushed to T unchanged, DB-003
 * was pushed and then changed in S, DB-004 was never pushed. A user then creates a scheme, runs it, reads
 * the results, sets up monitoring and pushes the missing bill again from the monitor report.
 */
public final class Example {

    private static final String BILL = "standin_demo_bill";

    private Example() {
    }

    public static void main(String[] args) {
        RequestContext source = tenant("t_source");
        RequestContext target = tenant("t_target");
        Date today = new Date();
        RequestContext.set(target);
        bill("DB-001", today, "100");
        bill("DB-002", today, "200");
        bill("DB-003", today, "300");
        RequestContext.set(source);
        source.setUserId(save("bos_user", "number", "ann", "name", "Ann").getPkValue().toString());
        DynamicObject s = save("ctsy_tenant", "number", "S", "name", "Source", "tenantid", source.getTenantId(), "accountid", "a1");
        DynamicObject t = save("ctsy_tenant", "number", "T", "name", "Target", "tenantid", target.getTenantId(), "accountid", "a1");
        Object path = save("bos_ctbotp_tenantpath", "number", "P1", "sourcetenant", s, "targettenant", t).getPkValue();
        String rule = save("bos_ctbotp_convertrule", "number", "R1", "name", "Push demo bills", "sentitynumber", BILL, "tentitynumber", BILL,
                "ttenantid", target.getTenantId(), "taccountid", "a1", "enable", true, "fieldmapping", "[" + Arrays.stream(
                        new String[]{"billno", "billdate", "amount", "remark"}).map(f -> "{\"sourceField\":\"" + f + "\",\"targetField\":\""
                        + f + "\"}").collect(Collectors.joining(",")) + "]").getPkValue().toString();
        bill("DB-001", today, "100");
        bill("DB-002", today, "200");
        bill("DB-003", today, "330");
        bill("DB-004", today, "400");
        System.out.println("Set-up: tenants S and T, path P1, rule R1; T has DB-001..DB-003, S has DB-001..DB-004 (DB-003 changed to 330)");

        // 1. The scheme list, its new-scheme dialog and the editor.
        ListShowParameter listParam = new ListShowParameter();
        listParam.setBillFormId("bos_ctcompare_rule");
        ListView list = (ListView) FormView.open(listParam);
        System.out.println("\n1. Scheme list: " + list.getRows().size() + " schemes; click New");
        list.clickItem("toolbarap", "btn_add");
        FormView dialog = list.lastChild();
        dialog.getModel().setValue("ftenantpath", path);
        dialog.click("fsourcebill");
        dialog.lastChild().answer(dto());
        dialog.click("ftargetbill");
        dialog.lastChild().answer(dto());
        System.out.println("   New-scheme dialog: path P1, source and target bill " + dialog.getModel().getValue("fsourcebill") + "; OK");
        dialog.click("btnok");
        FormView editor = list.lastChild();
        System.out.println("2. Editor opens: source " + editor.getModel().getValue("sentitykey") + ", path "
                + editor.getModel().getValue("tenantpathnumber") + ", result table " + editor.getModel().getValue("billcptasktb"));
        editor.getModel().setValue("name", "Demo scheme");
        editor.getModel().setValue("comparetype", "1");
        editor.clickItem("tbar_cpbasis", "btn_newbasis");
        pick(editor, "sfieldname", "billno");
        pick(editor, "tfieldname", "billno");
        for (String field : new String[]{"amount", "remark"}) {
            editor.clickItem("tbar_cpfield", "btn_newfield");
            pick(editor, "scpfieldname", field);
            pick(editor, "tcpfieldname", field);
        }
        pick(editor, "monitordatefield", "billdate");
        editor.getModel().setValue("syncrule", rule);
        editor.clickItem("tbar_main", "btnsave");
        System.out.println("   Basis billno, compared amount and remark, date billdate, sync rule R1; Save: " + editor.getNotifications());
        editor.close();
        list.refresh();
        DynamicObject scheme = list.getRows().get(0);
        Object schemeId = scheme.getPkValue();
        System.out.println("   List: " + list.getRows().size() + " scheme, number " + scheme.getString("number") + ", target tenant "
                + scheme.getString("ttenantid"));

        // 3. Run now over a date range, the platform's finish check, the task list and the result report.
        runNowAndShowResults(list, schemeId, "\n3");

        // 4. The monitor setting from the dashboard, and its job.
        FormShowParameter boardParam = new FormShowParameter();
        boardParam.setFormId("bos_ctcp_monitor_keyboard");
        FormView board = FormView.open(boardParam);
        board.click("keyboard_setting");
        FormView setting = board.lastChild();
        setting.getModel().setValue("execution_frequency", "1");
        setting.getModel().setValue("execution_time", 3600);
        setting.getModel().setValue("compare_scheme", new Object[]{schemeId});
        setting.click("save");
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(setting.getModel().getDataEntity().getPkValue(), "bos_ctcp_keyboard_setting");
        System.out.println("\n4. Monitor setting: daily at 01:00 on the scheme; Save, the form closed: "
                + setting.isClosed() + "; its job " + saved.getString("job_id") + " runs (as the scheduler would), then the finish checks");
        StandinSchedule.runJob(saved.getString("job_id"));
        new CtCpCheckTaskFinshTask().execute(source, new HashMap<>());
        new CtCpCheckMonitorTaskFinshTask().execute(source, new HashMap<>());
        DynamicObject monitorTask = BusinessDataServiceHelper.loadSingle(BusinessDataServiceHelper.load("bos_ctcp_monitortask", "id", null)[0]
                .getPkValue(), "bos_ctcp_monitortask");
        System.out.println("   Monitor task status " + monitorTask.getString("status") + ", per tenant (equal, differing, unpushed): "
                + rows(monitorTask.getDynamicObjectCollection("tenantentry"), "ttenantid", "successcount", "exceptioncount", "nodowncount"));

        // 5. The dashboard, its bill card and monitor report; retry the unpushed bill.
        board = FormView.open(boardParam);
        board.clientCallBack("refreshTenantInfo");
        System.out.println("\n5. Dashboard: tenants (unsynced, differing) "
                + rows(board.getModel().getEntryEntity("tenantcardentry"), "tenantname", "tenant_unsync_num", "tenant_sync_error_num"));
        System.out.println("   Bill cards (synced, differing, unsynced, total): " + rows(board.getModel().getEntryEntity("billcardentry"),
                "entityid", "bill_sync_num", "bill_sync_error_num", "bill_unsync_num", "sync_num"));
        board.clickCardRow("billcardentry", 0);
        ReportView monitor = (ReportView) board.lastChild();
        System.out.println("   Monitor report of the card (bill, status, retry status): "
                + rows(monitor.getRows(), "sbillno", "status", "trystatus"));
        int unpushed = IntStream.range(0, monitor.getRows().size()).filter(i -> "N".equals(monitor.getRows().get(i).getString("status")))
                .findFirst().getAsInt();
        monitor.clickHyperlink("monitor_operation_retry", unpushed);
        System.out.println("6. Retry link of " + monitor.getRows().get(unpushed).getString("sbillno") + ": " + monitor.getNotifications());
        monitor.search();
        System.out.println("   Monitor report again: " + rows(monitor.getRows(), "sbillno", "status", "trystatus"));
        RequestContext.set(target);
        System.out.println("   Bills in T now: " + rows(Arrays.asList(BusinessDataServiceHelper.load(BILL, "billno", null)), "billno"));
        RequestContext.set(source);

        // 7. The next run finds the pushed bill synced.
        runNowAndShowResults(list, schemeId, "\n7");
    }

    // The user runs the scheme now over the last 3 days; the platform runs the finish check; the user opens the newest task's results.
    private static void runNowAndShowResults(ListView list, Object schemeId, String step) {
        Date today = new Date();
        list.selectRows(schemeId);
        list.clickItem("toolbarap", "btn_excutenow");
        FormView range = list.lastChild();
        range.getModel().setValue("cprangetype", "D");
        range.getModel().setValue("daterangestart", DateUtils.addDays(today, -2));
        range.getModel().setValue("daterangeend", today);
        range.click("btnok");
        List<String> said = list.getNotifications();
        System.out.println(step + ". Run now from the list, custom range of the last 3 days: " + said.get(said.size() - 1));
        new CtCpCheckTaskFinshTask().execute(RequestContext.get(), new HashMap<>());
        list.clickItem("toolbarap", "btn_lookrst");
        ListView tasks = (ListView) list.lastChild();
        System.out.println("   Finish check (job) run. Task list, status: " + rows(tasks.getRows(), "id", "status"));
        tasks.selectRows(tasks.getRows().stream().map(r -> r.getLong("id")).max(Long::compare).get());
        tasks.clickItem("toolbarap", "btn_lookcprst");
        ReportView report = (ReportView) tasks.lastChild();
        System.out.println("   Result report of the newest task (F and N): " + rows(report.getRows(), "sbillno", "status"));
        report.getModel().setValue("statusfilter", "");
        report.search();
        System.out.println("   Status filter cleared: " + rows(report.getRows(), "sbillno", "status"));
    }

    private static RequestContext tenant(String id) {
        RequestContext rc = new RequestContext();
        rc.setTenantId(id);
        rc.setAccountId("a1");
        rc.setUserId("1");
        return rc;
    }

    private static void bill(String billNo, Date date, String amount) {
        save(BILL, "billno", billNo, "billdate", date, "amount", new BigDecimal(amount), "remark", "demo");
    }

    private static DynamicObject save(String entity, Object... values) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            o.set((String) values[i], values[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[]{o})[0];
    }

    private static CtBotpEntityDto dto() {
        CtBotpEntityDto dto = new CtBotpEntityDto();
        dto.setNumber(BILL);
        dto.setName("Demo bill");
        return dto;
    }

    // The user clicks a field picker and picks the field.
    private static void pick(FormView editor, String key, String field) {
        editor.click(key);
        editor.lastChild().answer(field);
    }

    private static List<String> rows(Iterable<DynamicObject> rows, String... fields) {
        List<String> text = new ArrayList<>();
        rows.forEach(r -> text.add(Arrays.stream(fields).map(f -> String.valueOf(r.get(f))).collect(Collectors.joining(" "))));
        return text.stream().sorted().toList();
    }
}
