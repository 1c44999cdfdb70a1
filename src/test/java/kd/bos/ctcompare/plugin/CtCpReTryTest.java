/*
 * Tests pushing unsynced (N) result rows again. It covers three entry points: the
 * CtCpReTryCtPushTask job run for one scheme, the retry link of the monitor bill-task report, and
 * the list and detail of retry records. autoPush writes a sync rule and a failure message into the
 * stored scheme metadata. rows reads the scheme's result table directly, so its text shows each
 * row's bill number, status and retry status.
 */
package kd.bos.ctcompare.plugin;

import static kd.bos.ctcompare.service.CtCpComparisonData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.bill.OperationStatus;
import kd.bos.ctcompare.entity.monitor.CtCpFailSendMessage;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiverType;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.schedule.CtCpReTryCtPushTask;
import kd.bos.ctcompare.service.CtCpComparisonData;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.list.ListColumn;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.FormView;
import kd.bos.standin.ReportView;

/** Pushing N bills again: the auto-push job, the retry link of the monitor report and the retry records. */
class CtCpReTryTest {

    /**
     * Its source tenant is passed to the job and its target tenant is the push target.
     */
    private final CtCpComparisonData data = new CtCpComparisonData();

    @Test
    void theAutoPushJobPushesTheNBillAndTheNextComparisonFindsItEqual() {
        saveScheme("1", BILL);
        String rule = rule();
        autoPush("CP1", rule, null);
        // The comparison leaves B1 equal (S), B2 different (F) and B3 missing (N).
        compare();

        // The job takes the scheme id from the map it receives.
        new CtCpReTryCtPushTask().execute(data.source, Map.of("cpschemeid", "CP1"));

        // Only the N row is pushed, and its trystatus becomes S; the S and F rows keep a null
        // trystatus.
        assertEquals("B1 S null|B2 F null|B3 N S", rows("CP1"));
        assertEquals("S", BusinessDataServiceHelper.loadSingleFromCache("bos_ctcp_retry", null).getString("status"));
        DynamicObject log = QueryServiceHelper.queryOne("bos_ctbotp_synclog", "ruleid,sbillid", null);
        // The sync log ties the push to the rule and to B3's source id.
        assertEquals(rule + " " + idOf("B3"), log.getString("ruleid") + " " + log.getString("sbillid"));
        compare();
        // The earlier rows stay first in the order, so only the tail comes from the new
        // comparison.
        assertTrue(rows("CP1").endsWith("B1 S null|B2 F null|B3 S null"));
    }

    @Test
    void aFailedPushIsRecordedAndMessagedToUsersAndRelationReceivers() {
        DynamicObject user = save("bos_user", "number", "u1");
        // The bill's creator and phone are what the relation receivers resolve to.
        DynamicObject bill = save("ctcp_test_contactbill", "billno", "C1", "creator", user, "phone", "555");
        // CP1 is made on an entity that does not exist.
        saveScheme("1", "ctcp_no_such_bill");
        copyScheme("CP2", "ctcp_test_contactbill", "t_ctcp_test_contactbill_cp", "P1");
        CtCpFailSendMessage msg = new CtCpFailSendMessage();
        msg.setSendType("sms");
        // One user receiver with id 7, and relation receivers for the bill's creator and phone
        // fields.
        msg.setCtCpMessageReceiverTypes(List.of(receivers("user", "7"), receivers("relation", "creator", "phone")));
        // A rule with no field mappings, used as the sync rule.
        autoPush("CP2", save("bos_ctbotp_convertrule", "fieldmapping", "[]").getString("id"), msg);
        saveRow(false, "t_ctcp_test_contactbill_cp", "cpschemeid", "CP2", "sentitykey", "ctcp_test_contactbill", "sbillid", bill.getPkValue(),
                "sbillno", "C1", "ttenantid", "t2", "taccountid", "a1", "status", "N", "createtime", new Date());

        // The push of C1 fails.
        new CtCpReTryCtPushTask().execute(data.source, Map.of("cpschemeid", "CP2"));

        // A failed push keeps status N and sets trystatus F.
        assertEquals("C1 N F", rows("CP2"));
        DynamicObject retry = BusinessDataServiceHelper.loadSingleFromCache("bos_ctcp_retry", null);
        assertEquals("F", retry.getString("status"));
        assertTrue(retry.getString("desc_tag").contains("ctcp_no_such_bill"));
        DynamicObject sent = QueryServiceHelper.queryOne("msg_message", "notifytype,receivers,content", null);
        // Receivers read: the user id 7, then the creator's user id, then the phone value 555.
        assertEquals("sms 7," + user.getPkValue() + ",555", sent.getString("notifytype") + " " + sent.getString("receivers"));
        // The message content starts with the bill number and the push error.
        assertTrue(sent.getString("content").startsWith("C1: No metadata for entity ctcp_no_such_bill"));
    }

    @Test
    void retryLinkPushesTheBillAsTheLastEventUserOrShowsWhyNot() {
        saveScheme("1", BILL);
        String rule = rule();
        autoPush("CP1", rule, null);
        compare();
        // Two event logs exist for B3; the retry should push as the later user, 42.
        save("bos_ctbotp_synclog", "ruleid", rule, "opuser", 41L, "sourceoperate", "event", "sbillid", idOf("B3"));
        save("bos_ctbotp_synclog", "ruleid", rule, "opuser", 42L, "sourceoperate", "event", "sbillid", idOf("B3"));
        // A monitor setting holding CP1 is saved directly, without its form.
        DynamicObject setting = BusinessDataServiceHelper.newDynamicObject("bos_ctcp_keyboard_setting");
        DynamicObject item = new DynamicObject();
        item.set("fbasedataid_id", "CP1");
        setting.getDynamicObjectCollection("compare_scheme").add(item);
        SaveServiceHelper.save(new DynamicObject[]{setting});
        ReportShowParameter param = new ReportShowParameter();
        param.setFormId("bos_ctcp_monitor_billtask");
        param.setCustomParams(Map.of("CACHEKEY_MONITOR_SETTING_ID", setting.getPkValue(), "CACHE_KEY_CURRENT_TENANT_ID",
                data.target.getTenantId(), "accountid", "a1", "CACHE_KEY_CURRENT_S_ENTITY_ID", BILL, "statusfilter", "F,N"));
        ReportView report = (ReportView) show(param);
        // The report reads the update time and the near-days window from its parent's page cache.
        report.getParentView().getPageCache().put("CACHE_KEY_UPDATE_TIME", "2024-01-02 00:00:00");
        report.getParentView().getPageCache().put("CACHE_KEY_NEAR_DAYS", "1");

        // Retrying B3 succeeds and sets its trystatus to S.
        report.clickHyperlink("monitor_operation_retry", row(report, "B3"));
        DeleteServiceHelper.delete(BILL, new QFilter[]{new QFilter("billno", "=", "B2")});
        // With B2's source bill deleted, its retry reports the missing source id.
        report.clickHyperlink("monitor_operation_retry", row(report, "B2"));
        // Clearing the sync rule makes the next retry fail with no conversion rule.
        autoPush("CP1", null, null);
        report.clickHyperlink("monitor_operation_retry", row(report, "B3"));

        assertEquals(List.of("success: 重试成功", "error: 源单不存在：" + report.getRows().get(row(report, "B2")).get("sbillid"),
                "error: 找不到转换规则。"), report.getNotifications());
        // Only the first, successful retry changed a row.
        assertEquals("B1 S null|B2 F null|B3 N S", rows("CP1"));
        DynamicObject push = QueryServiceHelper.queryOne("bos_ctbotp_synclog", "opuser", new QFilter[]{new QFilter("sourceoperate", "=", "monitortry")});
        // The retry push is logged as monitortry under user 42.
        assertEquals(42L, push.getLong("opuser"));
    }

    @Test
    void retryListHasTheIdLinkAndTheDetailShowsTheErrorReadOnly() {
        save("bos_ctcp_retry", "sbillno", "B1", "status", "F", "desc_tag", "boom");
        save("bos_ctcp_retry", "sbillno", "B2", "status", "S");
        ListView list = openList("bos_ctcp_retry", Map.of());
        // The id column at index 1 is a hyperlink.
        assertEquals("id", list.getColumns().get(1).getKey());
        assertTrue(((ListColumn) list.getColumns().get(1)).isHyperlink());

        list.clickHyperlink(0, "id");
        FormView detail = list.lastChild();
        assertEquals(OperationStatus.VIEW, detail.getStatus());
        assertEquals("boom", detail.getModel().getValue("log"));
        // The failed record's detail leaves the error panel visibility unset; the successful
        // record's detail hides it.
        assertNull(detail.isVisible("errorflex"));
        detail.close();
        assertTrue(detail.isClosed());
        list.clickHyperlink(1, "id");
        assertFalse(list.lastChild().isVisible("errorflex"));
    }

    /** An enabled conversion rule of BILL to the target tenant copying the compared fields; returns its id. */
    private String rule() {
        // Each of the five fields maps to the same field on the target.
        return save("bos_ctbotp_convertrule", "sentitynumber", BILL, "tentitynumber", BILL, "ttenantid", data.target.getTenantId(),
                "taccountid", "a1", "enable", true, "fieldmapping", "[" + Stream.of("billno", "billdate", "amount", "remark", "kind")
                        .map(f -> "{\"sourceField\":\"" + f + "\",\"targetField\":\"" + f + "\"}").collect(Collectors.joining(",")) + "]").getString("id");
    }

    /** Sets the stored scheme's sync rule and failure message. */
    private static void autoPush(String schemeId, String syncRule, CtCpFailSendMessage msg) {
        CtCpRuleMetadata meta = CpRuleMetaServiceHelper.loadMeta(schemeId, false);
        meta.getRuleElement().getCtCpAutoCpsConfig().setSyncRule(syncRule);
        // A null message clears the stored failure message; a null rule clears the sync rule.
        meta.getRuleElement().getCtCpAutoCpsConfig().setFailSendMsg(msg == null ? null : SerializationUtils.toJsonString(msg));
        CpRuleMetaServiceHelper.save(meta);
    }

    /** "billno status trystatus" of the scheme's result rows in creation order, joined by "|". */
    private static String rows(String schemeId) {
        StringBuilder text = new StringBuilder();
        // Ordering by bill number after creation time keeps rows of one comparison in a fixed
        // order.
        try (DataSet ds = DB.queryDataSet("test", new DBRoute("sys"), new SqlBuilder().append("SELECT FSBILLNO, FSTATUS, FTRYSTATUS FROM "
                + CtCpDbInfoUtils.getDbInfo(schemeId).getBillTaskTbName() + " ORDER BY FCREATETIME, FSBILLNO"))) {
            ds.forEach(row -> text.append(text.length() == 0 ? "" : "|").append(row.getString(0) + " " + row.getString(1) + " " + row.getString(2)));
        }
        return text.toString();
    }

    private static int row(ReportView report, String billNo) {
        // getAsInt throws when no row has the bill number.
        return IntStream.range(0, report.getRows().size()).filter(i -> billNo.equals(report.getRows().get(i).getString("sbillno"))).findFirst().getAsInt();
    }

    // Users by id, or relation receivers by field.
    private static CtCpMessageReceiverType receivers(String type, String... values) {
        CtCpMessageReceiverType receiverType = new CtCpMessageReceiverType();
        receiverType.setType(type);
        for (String value : values) {
            // Both id and field get the value, so one helper serves user receivers, read by id,
            // and relation receivers, read by field.
            CtCpMessageReceiver receiver = new CtCpMessageReceiver();
            receiver.setId(value);
            receiver.setField(value);
            receiverType.getReceivers().add(receiver);
        }
        return receiverType;
    }
}
