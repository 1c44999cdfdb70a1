/*
 * Tests the comparison scheme list and the scheme editor, driven through the form host with user
 * Ann in the source tenant and an enabled push rule R1 from BILL to BILL on the target tenant.
 * newScheme goes through the add dialog, which picks tenant path and bills and then opens the
 * editor; saveAndClose saves, checks the success message, closes the editor and finds the id by
 * number. The tests cover the list buttons, the field pickers, saving a scheme with its scheduled
 * job and plan, save validation, the lock that lets only one editor edit a scheme, and delete
 * removing the job and plan as well.
 */
package kd.bos.ctcompare.plugin;

import static kd.bos.ctcompare.service.CtCpComparisonData.BILL;
import static kd.bos.ctcompare.service.CtCpComparisonData.openList;
import static kd.bos.ctcompare.service.CtCpComparisonData.save;
import static kd.bos.ctcompare.service.CtCpComparisonData.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.entity.monitor.CtCpFailSendMessage;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiverType;
import kd.bos.ctcompare.service.CtCpComparisonData;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.FilterGrid;
import kd.bos.isv.ISVService;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.FormView;

/** The scheme list, the scheme editor and scheme delete, driven through the form host as a user would. */
class CtCpSchemeTest {

    /**
     * The plan the plan dialog is expected to produce: daily, repeat 1, run time 3600; asserted
     * after the dialog, and set directly in the delete test.
     */
    private static final String PLAN = "{\"speriod\":\"day\",\"periodRepeat\":1,\"runTime\":3600}";

    /**
     * JUnit 5 makes a new instance for each test by default, so each test gets fresh tenants and
     * bills.
     */
    private final CtCpComparisonData data = new CtCpComparisonData();
    private String ruleId;

    @BeforeEach
    void annAndAConversionRule() {
        // Ann becomes the source user; her name appears in the lock message of the two-editor
        // test.
        data.source.setUserId(save("bos_user", "number", "ann", "name", "Ann").getPkValue().toString());
        // A push rule into the target tenant; the editor offers its id in the syncrule combo.
        ruleId = save("bos_ctbotp_convertrule", "number", "R1", "name", "Push rule", "sentitynumber", BILL, "tentitynumber", BILL,
                "ttenantid", data.target.getTenantId(), "taccountid", "a1", "enable", true).getPkValue().toString();
    }

    @Test
    void listShowsTheTargetTenantOpensSchemesAndRunsOrShowsTheSelectedOnes() {
        ListView list = schemes();
        FormView editor = newScheme(list);
        // The add dialog fills the source bill key and name and tenant path P1 into the editor,
        // and derives the result table name from the bill.
        assertEquals(List.of(BILL, "Test bill compared across tenants", "P1", "t_ctcp_test_cpbill_cp"), List.of(value(editor, "sentitykey"),
                value(editor, "sentityname"), value(editor, "tenantpathnumber"), value(editor, "billcptasktb")));
        String id = saveAndClose(editor);
        list.refresh();
        // The list shows the target tenant by its name, "Target".
        assertEquals("Target", list.getRows().get(0).getString("ttenantid"));
        list.clickHyperlink(0, "number");
        assertEquals(editor.getModel().getValue("number"), list.lastChild().getModel().getValue("number"));
        // Three refusals, in order: nothing selected; six selected against a maximum of five; and
        // result view, which needs exactly one row. The six ids are arbitrary, because only their
        // count is checked.
        list.clickItem("toolbarap", "btn_excutenow");
        list.selectRows("a", "b", "c", "d", "e", "f");
        list.clickItem("toolbarap", "btn_excutenow");
        list.clickItem("toolbarap", "btn_lookrst");
        assertEquals(List.of("tip: 请选择数据。", "tip: 最多只能选择5条数据。", "tip: 请选择一条记录查看执行结果。"), list.getNotifications());
        list.selectRows(id);
        list.clickItem("toolbarap", "btn_excutenow");
        // Run-now passes the selected ids as a JSON array in cpSchemeId.
        assertEquals("[\"" + id + "\"]", list.lastChild().getFormShowParameter().getCustomParam("cpSchemeId"));
        list.clickItem("toolbarap", "btn_lookrst");
        // The result view opens the task list, filtered by the scheme id.
        assertEquals(id, list.lastChild().getFormShowParameter().getCustomParam("ctcp_schemeId"));
        assertEquals("bos_ctcompare_task", ((ListShowParameter) list.lastChild().getFormShowParameter()).getBillFormId());
    }

    @Test
    void editorPicksFieldsSavesTheSchemeWithItsJobAndLoadsItAgain() {
        FormView editor = newScheme(schemes());
        IDataModel model = editor.getModel();
        assertEquals(List.of(ruleId), values(editor, "syncrule"));
        // The scope filter grid offers the source bill's kind field.
        assertTrue(((FilterGrid) editor.getControl("filtergrid")).getFilterColumns().stream().anyMatch(c -> "kind".equals(c.get("fieldName"))));
        // The first target-bill picker is closed without an answer; the second is checked to be
        // opened for the target tenant.
        editor.click("tentityname");
        editor.lastChild().close();
        editor.click("tentityname");
        assertEquals(((DynamicObject) model.getValue("ttenant")).getString("tenantid"), editor.lastChild().getFormShowParameter().getCustomParam("tenant"));
        editor.lastChild().answer(dto());
        assertEquals(BILL, model.getValue("tentitykey"));
        model.setValue("name", "Scheme A");
        model.setValue("comparetype", "1");
        assertEquals(true, editor.isVisible("tbpage_basis"));
        editor.clickItem("tbar_cpbasis", "btn_newbasis");
        editor.click("tfieldname");
        // Picking a target field before any source field is refused.
        assertEquals(List.of("error: 请先选择源单字段。"), editor.getNotifications());
        // Picking source billno offers a tree containing billno; the && then picks the target
        // billno from a tree that omits amount, which fills tfieldname with "Bill number".
        assertTrue(pick(editor, "sfieldname", "billno").contains("\"billno\"") && !pick(editor, "tfieldname", "billno").contains("\"amount\""));
        assertEquals("Bill number", model.getValue("tfieldname"));
        // Clearing the source field name also clears its key and the target name and key.
        model.setValue("sfieldname", null);
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(model.getValue("sfieldkey"), model.getValue("tfieldname"), model.getValue("tfieldkey")));
        pick(editor, "sfieldname", "billno");
        pick(editor, "tfieldname", "billno");
        editor.clickItem("tbar_cpfield", "btn_newfield");
        pick(editor, "scpfieldname", "amount");
        pick(editor, "tcpfieldname", "amount");
        // The monitor date picker offers billdate but not billno.
        String dates = pick(editor, "monitordatefield", "billdate");
        assertTrue(dates.contains("\"billdate\"") && !dates.contains("\"billno\""));
        editor.click("autocpsplan");
        // Run time 3600 confirmed in the plan dialog yields PLAN.
        editor.lastChild().getModel().setValue("run_time", 3600);
        editor.lastChild().click("btnok");
        // The fail-message dialog is answered with a message-center setting whose single receiver
        // is the "person" relation on BILL.
        editor.click("failsendmsg");
        CtCpFailSendMessage message = new CtCpFailSendMessage();
        message.setSendType("message_center");
        CtCpMessageReceiver creator = new CtCpMessageReceiver();
        creator.setReceiverType("relation");
        creator.setDataSource(BILL);
        creator.setRelationshipType("person");
        CtCpMessageReceiverType relation = new CtCpMessageReceiverType();
        relation.setReceivers(List.of(creator));
        message.setCtCpMessageReceiverTypes(List.of(relation));
        editor.lastChild().answer(message);
        model.setValue("syncrule", ruleId);
        SimpleFilterRow scope = new SimpleFilterRow();
        scope.setFieldName("kind");
        scope.setValue("A");
        ((FilterGrid) editor.getControl("filtergrid")).SetValue(new FilterCondition());
        ((FilterGrid) editor.getControl("filtergrid")).getFilterGridState().getFilterCondition().getFilterRow().add(scope);
        String id = saveAndClose(editor);

        CtCpRuleElement rule = CpRuleMetaServiceHelper.loadMeta(id, false).getRuleElement();
        // The saved metadata carries the current ISV id, a cache version and a positive check
        // time.
        assertEquals(ISVService.getISVInfo().getId(), CpRuleMetaServiceHelper.loadMeta(id, false).getIsv());
        assertTrue(rule.getCacheVersion() != null && rule.getCheckVersionTimeMillis() > 0);
        // The fail message is stored as JSON and read back here to check the receiver.
        CtCpMessageReceiver stored = SerializationUtils.fromJsonString(rule.getCtCpAutoCpsConfig().getFailSendMsg(),
                CtCpFailSendMessage.class).getCtCpMessageReceiverTypes().get(0).getReceivers().get(0);
        assertEquals("relation " + BILL + " person", stored.getReceiverType() + " " + stored.getDataSource() + " " + stored.getRelationshipType());
        // Saving with a plan creates one job whose params carry the scheme id, and a schedule that
        // points to the job and whose id is the rule's plan id.
        DynamicObject job = QueryServiceHelper.queryOne("sch_job", "id,params", null);
        assertEquals("{\"cpschemeid\":\"" + id + "\"}", job.getString("params"));
        assertEquals(job.getString("id"), QueryServiceHelper.queryOne("sch_schedule", "jobid", null).getString("jobid"));
        assertEquals(rule.getPlanId(), QueryServiceHelper.queryOne("sch_schedule", "id", null).getString("id"));
        FormView again = open(id);
        // Points the first compared field to kind on both sides to check that the entity info from
        // the reopened view resolves kind in both main entity types.
        CtCpRuleElement kind = CpRuleMetaServiceHelper.loadMeta(id, false).getRuleElement();
        kind.getCpField().getCtCpFieldItems().get(0).setsFieldKey("kind");
        kind.getCpField().getCtCpFieldItems().get(0).settFieldKey("kind");
        CtGetEntityInfoInView sameView = new CtGetEntityInfoInView(again);
        assertTrue(sameView.getSMainEntityType(kind).getSourceFieldNames().containsKey("kind")
                && sameView.getTMainEntityType(kind).getSourceFieldNames().containsKey("kind"));
        // Saving again must reuse the job, not add a second one.
        again.clickItem("tbar_main", "btnsave");
        assertEquals(1, BusinessDataServiceHelper.load("sch_job", "id", null).length);
        // The editor reloads every saved value; the regex pulls sendType out of the fail-message
        // JSON.
        assertEquals(List.of("Scheme A", "billno", "Bill number", "amount", "Bill date", "billdate", ruleId, "message_center", "kind"),
                List.of(value(again, "name"), value(again, "tfieldkey"), value(again, "sfieldname"), value(again, "tcpfieldkey"),
                        value(again, "monitordatefield"), rule.getMonitordatefield(), value(again, "syncrule"),
                        ((String) value(again, "failsendmsg")).replaceAll(".*\"sendType\":\"(\\w+)\".*", "$1"),
                        ((FilterGrid) again.getControl("filtergrid")).getFilterGridState().getFilterCondition().getFilterRow().get(0).getFieldName()));
        assertEquals(PLAN, value(again, "autocpsplan"));
        again.clickItem("tbar_main", "excutenow");
        assertEquals("[\"" + id + "\"]", again.lastChild().getFormShowParameter().getCustomParam("cpSchemeId"));
    }

    @Test
    void saveRefusesDeployingMissingBasisBlankRowsAndADuplicateNumberAndAddsNo11thRow() {
        FormView first = newScheme(schemes());
        first.getModel().setValue("number", "DUP");
        saveAndClose(first);
        FormView editor = newScheme(schemes());
        IDataModel model = editor.getModel();
        // While this property is set, save is refused with the upgrade message; clearing it in
        // finally lets the later saves reach their own checks.
        System.setProperty("standin.deploying", "true");
        try {
            editor.clickItem("tbar_main", "btnsave");
        } finally {
            System.clearProperty("standin.deploying");
        }
        // Field compare without a basis row is refused.
        model.setValue("comparetype", "1");
        editor.clickItem("tbar_main", "btnsave");
        // Eleven clicks add only ten basis rows; the eleventh is refused with the maximum error.
        for (int i = 0; i < 11; i++) {
            editor.clickItem("tbar_cpbasis", "btn_newbasis");
        }
        assertEquals(10, model.getEntryEntity("cpbasicentry").size());
        // Ten blank basis rows give the blank-row error.
        editor.clickItem("tbar_main", "btnsave");
        model.deleteEntryData("cpbasicentry");
        // Compare type "2" with a blank compared-field row gives the matching error for fields.
        model.setValue("comparetype", "2");
        editor.clickItem("tbar_cpfield", "btn_newfield");
        editor.clickItem("tbar_main", "btnsave");
        model.deleteEntryData("cpfieldentry");
        // With no compare type, only the duplicate number is left to refuse.
        model.setValue("comparetype", null);
        model.setValue("number", "DUP");
        editor.clickItem("tbar_main", "btnsave");
        assertEquals(List.of("message: 平台正在进行系统升级，请稍后再试。", "error: 对比方式为“字段对比”，请配置对比依据。", "error: 最多支持配置10个对比依据字段。",
                "error: 请检查对比依据，有空行或者未配置字段。", "error: 请检查对比字段，有空行或者未配置字段。", "error: 编码已存在,请修改编码。"),
                editor.getNotifications());
    }

    @Test
    void aSchemeOpenInOneEditorOpensViewOnlyInAnotherUntilClosed() {
        String id = saveAndClose(newScheme(schemes()));
        FormView first = open(id);
        // A second user opens the same scheme while Ann's editor holds it.
        data.source.setUserId(save("bos_user", "number", "bob", "name", "Bob").getPkValue().toString());
        FormView second = open(id);
        assertEquals(OperationStatus.VIEW, second.getStatus());
        assertEquals(List.of("error: 对比方案" + id + "申请网络互斥失败，Ann正在处理，请稍后再试。"), second.getNotifications());
        second.close();
        first.close();
        // Closing both editors releases the lock, so a new editor is editable.
        assertNotEquals(OperationStatus.VIEW, open(id).getStatus());
    }

    @Test
    void deletingASchemeDeletesItsJobAndPlan() {
        ListView list = schemes();
        FormView editor = newScheme(list);
        editor.getModel().setValue("syncrule", ruleId);
        // Sync rule and plan together make save create a schedule.
        editor.getModel().setValue("autocpsplan", PLAN);
        String id = saveAndClose(editor);
        assertEquals(1, BusinessDataServiceHelper.load("sch_schedule", "id", null).length);
        list.selectRows(id);
        // Delete also removes the job, the schedule and the metadata, after which opening the id
        // reports that no scheme was found.
        list.clickItem("toolbarap", "tbldel");
        assertEquals(0, list.getRows().size());
        assertEquals(0, BusinessDataServiceHelper.load("sch_job", "id", null).length + BusinessDataServiceHelper.load("sch_schedule", "id", null).length);
        assertNull(CpRuleMetaServiceHelper.loadMeta(id, false));
        assertEquals(List.of("error: 未查询到对比方案信息。"), open(id).getNotifications());
    }

    private static ListView schemes() {
        return openList("bos_ctcompare_rule", Map.of());
    }

    /** The add flow: the new-scheme dialog's path and bills, then the editor it opens. */
    private static FormView newScheme(ListView list) {
        // The dialog takes the first tenant path and BILL as both source and target; OK opens the
        // editor as the list's last child.
        list.clickItem("toolbarap", "btn_add");
        FormView dialog = list.lastChild();
        dialog.getModel().setValue("ftenantpath", QueryServiceHelper.queryOne("bos_ctbotp_tenantpath", "id", null).get("id"));
        dialog.click("fsourcebill");
        dialog.lastChild().answer(dto());
        dialog.click("ftargetbill");
        dialog.lastChild().answer(dto());
        dialog.click("btnok");
        return list.lastChild();
    }

    private static FormView open(String id) {
        // Opens the editor directly by scheme id, without a list.
        FormShowParameter param = new FormShowParameter();
        param.setFormId("bos_ctcompare_ruleedit");
        param.setCustomParam("cpSchemeId", id);
        return FormView.open(param);
    }

    /** Saves, checks the success message, closes; returns the scheme id. */
    private static String saveAndClose(FormView editor) {
        editor.clickItem("tbar_main", "btnsave");
        // Only the last notification is checked, so earlier ones may remain.
        assertEquals("success: 保存成功。", editor.getNotifications().get(editor.getNotifications().size() - 1));
        editor.close();
        // The id is looked up by the editor's number after closing, so the model is read after
        // close.
        return QueryServiceHelper.queryOne("bos_ctcompare_rule", "id", new QFilter[]{
                new QFilter("number", "=", editor.getModel().getValue("number"))}).getString("id");
    }

    /** Clicks a field picker and picks the field; returns the field tree it offered. */
    private static String pick(FormView editor, String key, String field) {
        editor.click(key);
        FormView picker = editor.lastChild();
        // The picker receives the field tree as JSON in treenodes; it is read before answering.
        String tree = (String) picker.getFormShowParameter().getCustomParam("treenodes");
        picker.answer(field);
        return tree;
    }

    private static Object value(FormView view, String key) {
        Object v = view.getModel().getValue(key);
        // LocaleString values are turned into their locale text so they compare with plain
        // strings.
        return v instanceof LocaleString ? ((LocaleString) v).getLocaleValue() : v;
    }

    private static CtBotpEntityDto dto() {
        return CtCpComparisonData.dto(BILL, "Test bill compared across tenants");
    }
}
