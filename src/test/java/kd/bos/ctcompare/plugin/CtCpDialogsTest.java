/*
 * Tests the module's dialogs by opening each one from a plain parent form with show(). Each test
 * drives model values, clicks and the answers of child pickers, then checks two things: the
 * notifications collected on the dialog, and the data the parent received when the dialog closed.
 * Records saved through the CtCpComparisonData helpers are what the dialogs' own queries find, so
 * each test saves the data it needs before opening the form. The private helpers build show
 * parameters, selected-row collections and receiver payloads.
 */
package kd.bos.ctcompare.plugin;

import static kd.bos.ctcompare.service.CtCpComparisonData.dto;
import static kd.bos.ctcompare.service.CtCpComparisonData.offered;
import static kd.bos.ctcompare.service.CtCpComparisonData.save;
import static kd.bos.ctcompare.service.CtCpComparisonData.show;
import static kd.bos.ctcompare.service.CtCpComparisonData.tenant;
import static kd.bos.ctcompare.service.CtCpComparisonData.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.ctcompare.entity.monitor.CtCpFailSendMessage;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiverType;
import kd.bos.ctcompare.entity.monitor.CtCpRelationReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpSperiod;
import kd.bos.ctcompare.enums.CtCpRelationReceiverTypeEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.id.ID;
import kd.bos.standin.FormView;

/** The dialogs, each opened through the form host from a plain parent form. */
class CtCpDialogsTest {

    /**
     * Id of the current tenant. It is saved as the tenantid of the "own" tenant record, so that
     * record counts as this tenant's.
     */
    private final String tenantId = tenant().getTenantId();

    @Test
    void newSchemeDialogLimitsPathsRefusesMissingValuesAndReturnsTheMap() {
        // Only the "own" record carries the current tenant id; "other" uses t2 under the same
        // account.
        DynamicObject own = save("ctsy_tenant", "number", "own", "tenantid", tenantId, "accountid", "a1");
        DynamicObject other = save("ctsy_tenant", "number", "other", "tenantid", "t2", "accountid", "a1");
        // P1 starts from the own tenant and P2 runs the other way, so the path picker is expected
        // to offer only P1.
        DynamicObject out = save("bos_ctbotp_tenantpath", "number", "P1", "sourcetenant", own, "targettenant", other);
        save("bos_ctbotp_tenantpath", "number", "P2", "sourcetenant", other, "targettenant", own);
        FormView dialog = open("bos_ctcompare_bill", Map.of());
        // OK with nothing chosen raises the first error, and clicking the source bill before a
        // path is chosen raises the second.
        dialog.click("btnok");
        dialog.click("fsourcebill");
        FormView f7 = dialog.openF7("ftenantpath");
        assertEquals(List.of("P1"), offered(f7, "bos_ctbotp_tenantpath"));
        f7.answer(rows(out.getPkValue()));
        // The path is set now but no source bill is chosen yet, so OK raises the third error.
        dialog.click("btnok");
        dialog.click("fsourcebill");
        // The source-bill picker is told the path's source tenant, which is the current tenant
        // here.
        assertEquals(tenantId, dialog.lastChild().getFormShowParameter().getCustomParam("tenant"));
        dialog.lastChild().answer(dto("sal_order", "Sales order"));
        // The field shows the chosen bill's name, not its number.
        assertEquals("Sales order", dialog.getModel().getValue("fsourcebill"));
        dialog.click("btnok");
        dialog.click("ftargetbill");
        // The target-bill picker gets the path's target tenant, t2.
        assertEquals("t2", dialog.lastChild().getFormShowParameter().getCustomParam("tenant"));
        dialog.lastChild().answer(dto("pur_order", "Purchase order"));
        dialog.click("btnok");
        // The four errors appear in the order of the clicks above; the final OK succeeds and
        // closes the dialog.
        assertEquals(List.of("error: 请选择租户路线。", "error: 请先选择租户路线。", "error: 请选择源单。", "error: 请选择目标单。"),
                dialog.getNotifications());
        // The return data is a map keyed TenantPath, SourceBillDto and TargetBillDto.
        Map<?, ?> back = (Map<?, ?>) parent(dialog).getLastClosed().getReturnData();
        assertEquals("P1", ((DynamicObject) back.get("TenantPath")).getString("number"));
        assertEquals("sal_order", ((CtBotpEntityDto) back.get("SourceBillDto")).getNumber());
        assertEquals("pur_order", ((CtBotpEntityDto) back.get("TargetBillDto")).getNumber());
    }

    @Test
    void timeRangeRefusesEmptyReversedAndOver30DayRanges() {
        // The scheme ids are passed as a JSON array string.
        FormView dialog = open("bos_ctcp_timerange", Map.of("cpSchemeId", "[\"S1\"]"));
        IDataModel model = dialog.getModel();
        model.setValue("cprangetype", "D");
        // With range type D and no dates set, OK raises the empty-range error.
        dialog.click("btnok");
        model.setValue("daterangestart", "2024-03-10");
        // A start of 03-10 and an end of 03-01 is reversed.
        model.setValue("daterangeend", "2024-03-01");
        dialog.click("btnok");
        // 03-10 to 04-10 spans 31 days, one more than the 30 allowed.
        model.setValue("daterangeend", "2024-04-10");
        dialog.click("btnok");
        assertEquals(List.of("error: 日期范围不能为空。", "error: 开始日期不能大于结束日期。", "error: 日期范围不能超过30天。"),
                dialog.getNotifications());
        // Every refusal leaves the dialog open.
        assertFalse(dialog.isClosed());
    }

    @Test
    void planDialogRestoresThePlanFillsThePeriodsAndReturnsIt() {
        // The plan arrives as JSON in the cpsperiod_data parameter and is restored into the form.
        FormView dialog = open("bos_ctcp_cpsperiod", Map.of("cpsperiod_data", "{\"speriod\":\"week\",\"periodRepeat\":2,\"runTime\":5}"));
        assertEquals(List.of("hour", "day", "week", "month"), values(dialog, "period_type"));
        // run_time is entered as text and comes back as the int 7; speriod and periodRepeat come
        // back unchanged from the JSON.
        dialog.getModel().setValue("run_time", "7");
        dialog.click("btnok");
        CtCpSperiod plan = (CtCpSperiod) parent(dialog).getLastClosed().getReturnData();
        assertEquals("week", plan.getSperiod());
        assertEquals(2, plan.getPeriodRepeat());
        assertEquals(7, plan.getRunTime());
    }

    @Test
    void messageDialogOffersEnabledChannelsRestoresTheConfigAndReturnsIt() {
        // Of the saved channels, only the enabled sms is expected to be offered.
        save("msg_channel", "number", "sms", "name", "SMS", "enable", true);
        save("msg_channel", "number", "email", "name", "Email", "enable", false);
        save("msg_channel", "number", "sysnotice", "name", "Notice", "enable", true);
        CtCpFailSendMessage config = new CtCpFailSendMessage();
        config.setSendType("sms");
        config.setCtCpMessageReceiverTypes(List.of(type("user", receiver("7", "Ann"))));
        FormView dialog = open("bos_ctcp_msgconfig", Map.of("fail_send_msg", SerializationUtils.toJsonString(config)));
        // message_center comes first although it is not a saved channel; the disabled email and
        // the sysnotice channel are both absent.
        assertEquals(List.of("message_center", "sms"), values(dialog, "sendtype"));
        // The receiver field shows receiver names, not ids.
        assertEquals("Ann", dialog.getModel().getValue("receiver"));
        // Clicking the field opens the receiver picker, prefilled from the current config.
        dialog.click("receiver");
        FormView picker = dialog.lastChild();
        assertEquals("bos_ctcp_receiver", picker.getFormShowParameter().getFormId());
        assertEquals("Ann", picker.getModel().getValue("userselectvalue"));
        // Cancelling the picker leaves the config as it was, so the returned config still names
        // Ann.
        picker.click("btncancel");
        dialog.click("btnok");
        CtCpFailSendMessage back = (CtCpFailSendMessage) parent(dialog).getLastClosed().getReturnData();
        assertEquals("sms", back.getSendType());
        assertEquals("Ann", back.getCtCpMessageReceiverTypes().get(0).getReceivers().get(0).getName());
    }

    @Test
    void receiverPickerNamesPresetUsersRefusesOver50AndReturnsTheTypes() {
        Object ann = save("bos_user", "number", "ann", "name", "Ann").getPkValue();
        // The preset user has an id but no name; the picker looks the name up from bos_user.
        String preset = SerializationUtils.toJsonString(List.of(type("user", receiver(ann.toString(), null))));
        FormView dialog = open("bos_ctcp_receiver", Map.of("existed_relation_receivers", preset, "dataSource", "ctcp_test_contactbill"));
        assertEquals("Ann", dialog.getModel().getValue("userselectvalue"));
        dialog.click("userbuttonnew");
        assertEquals("bos_usertreelistf7", dialog.lastChild().getFormShowParameter().getFormId());
        // 51 rows with generated ids exceed the limit of 50, so the selection is refused and the
        // count stays at the one preset user.
        dialog.lastChild().answer(rows(new Object[51]));
        assertEquals(List.of("error: 最多只能选择50个用户。"), dialog.getNotifications());
        assertEquals(1, dialog.getModel().getValue("userselectamount"));
        dialog.click("userbuttonedit");
        // Editing replaces the user selection with two ids, ann and 8.
        dialog.lastChild().answer(rows(ann, 8L));
        dialog.click("relationbuttonnew");
        dialog.lastChild().answer(List.of(new CtCpRelationReceiver("ctcp_test_contactbill", "creator", "Creator", CtCpRelationReceiverTypeEnum.PERSON)));
        dialog.click("btnok");
        List<?> types = (List<?>) parent(dialog).getLastClosed().getReturnData();
        // Users and relations come back as two types: the user type holds two receivers and the
        // relation type holds one.
        assertEquals(2, types.size());
        // Each entry reads type, receiver type, then data source and relationship type for
        // relation receivers only.
        assertEquals(List.of("user user", "user user", "relation relation ctcp_test_contactbill person"), types.stream()
                .flatMap(t -> ((CtCpMessageReceiverType) t).getReceivers().stream().map(r -> ((CtCpMessageReceiverType) t).getType() + " "
                        + r.getReceiverType() + (r.getDataSource() == null ? "" : " " + r.getDataSource() + " " + r.getRelationshipType())))
                .toList());
    }

    @Test
    void relationPickerOffersContactFieldsTipsOnMissingOnesAndReturnsTheChoice() {
        // creator is a field of the contact bill.
        CtCpMessageReceiver creator = receiver("ds.creator", "Creator");
        creator.setField("creator");
        // gone is not a field of the contact bill, so the picker should tip about it, citing its
        // field name and field key.
        CtCpMessageReceiver gone = receiver("ds.gone", "Gone");
        gone.setField("gone");
        gone.setFieldName("Gone");
        FormView dialog = open("bos_ctcp_externalreceiver", Map.of("dataSource", "ctcp_test_contactbill",
                "existed_relation_receivers", SerializationUtils.toJsonString(List.of(creator, gone))));
        // The field choices come from the data source entity in this order.
        assertEquals(List.of("creator", "org", "orgs", "phone", "email"), values(dialog, "field"));
        assertEquals(List.of("tip: 单据字段：Gone(gone)不在下拉列表中，请重新选择。"), dialog.getNotifications());
        // A new entry row with phone is added next to the restored creator row; the gone receiver
        // is not returned.
        dialog.getModel().createNewEntryRow("relationentry");
        dialog.getModel().setValue("field", "phone");
        dialog.click("btnok");
        List<?> back = (List<?>) parent(dialog).getLastClosed().getReturnData();
        // The relation type follows the chosen field: creator gives PERSON and phone gives PHONE.
        assertEquals(List.of("creator/PERSON", "phone/PHONE"), back.stream().map(r -> ((CtCpRelationReceiver) r).getField()
                + "/" + ((CtCpRelationReceiver) r).getRelationTypeEnum()).collect(Collectors.toList()));
    }

    /**
     * Builds a show parameter with the form id and custom parameters, and shows it from a plain
     * parent form.
     */
    private static FormView open(String formId, Map<String, Object> params) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(formId);
        param.setCustomParams(params);
        return show(param);
    }

    /**
     * Asserts that the dialog has closed before handing back its parent, whose last closed child
     * holds the return data.
     */
    private static FormView parent(FormView dialog) {
        assertTrue(dialog.isClosed());
        return (FormView) dialog.getParentView();
    }

    /**
     * A null pk is replaced by a generated long id, so new Object[51] yields 51 distinct rows.
     */
    private static ListSelectedRowCollection rows(Object... pks) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            rows.add(new ListSelectedRow(pk == null ? (Object) ID.genLongId() : pk));
        }
        return rows;
    }

    /**
     * Builds a receiver type holding the given receivers as a fixed list.
     */
    private static CtCpMessageReceiverType type(String type, CtCpMessageReceiver... receivers) {
        CtCpMessageReceiverType t = new CtCpMessageReceiverType();
        t.setType(type);
        t.setReceivers(List.of(receivers));
        return t;
    }

    /**
     * Builds a receiver with only its id and name set.
     */
    private static CtCpMessageReceiver receiver(String id, String name) {
        CtCpMessageReceiver r = new CtCpMessageReceiver();
        r.setId(id);
        r.setName(name);
        return r;
    }
}
