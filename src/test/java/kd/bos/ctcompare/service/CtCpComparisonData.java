package kd.bos.ctcompare.service;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpArgs;
import kd.bos.ctcompare.entity.CtCpAutoCpsConfig;
import kd.bos.ctcompare.entity.CtCpBasis;
import kd.bos.ctcompare.entity.CtCpBasisItem;
import kd.bos.ctcompare.entity.CtCpField;
import kd.bos.ctcompare.entity.CtCpFieldItem;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.entity.CtCpSchemaConfig;
import kd.bos.ctcompare.entity.CtCpScore;
import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpBillTaskTypeUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.FormView;
import kd.bos.standin.ReportView;

/**
 * Shared set-up of the tests: a source and a target tenant (S "Source", T "Target") with a tenant
 * path P1, bills of ctcp_test_cpbill in both (B1 equal, B2 amount differs, B3 not pushed, B4 out of
 * range, B5 out of scope); the source tenant is left current. Schemes are saved as CP1. Plus the
 * helpers the test classes share.
 */
public final class CtCpComparisonData {

    public static final String BILL = "ctcp_test_cpbill";
    public static final String CP_TB = "t_ctcp_test_cpbill_cp";
    public static final String BCP_TB = "t_ctcp_test_cpbill_bcp";

    public final RequestContext source = tenant();
    public final RequestContext target = tenant();
    public final Date today = new Date();
    public final Map<String, Long> targetIds = new HashMap<>();

    public CtCpComparisonData() {
        RequestContext.set(target);
        targetIds.put("B1", bill("B1", today, "10", "A"));
        targetIds.put("B2", bill("B2", today, "21", "A"));
        RequestContext.set(source);
        DynamicObject s = save("ctsy_tenant", "number", "S", "name", "Source", "tenantid", source.getTenantId(), "accountid", "a1");
        DynamicObject t = save("ctsy_tenant", "number", "T", "name", "Target", "tenantid", target.getTenantId(), "accountid", "a1");
        save("bos_ctbotp_tenantpath", "number", "P1", "sourcetenant", s, "targettenant", t);
        bill("B1", today, "10.00", "A");
        bill("B2", today, "20", "A");
        bill("B3", today, "30", "A");
        bill("B4", DateUtils.addDays(today, -40), "40", "A");
        bill("B5", today, "50", "X");
    }

    /** A new tenant (account a1, user 1), made current. */
    public static RequestContext tenant() {
        RequestContext rc = new RequestContext();
        rc.setTenantId("t" + ID.genLongId());
        rc.setAccountId("a1");
        rc.setUserId("1");
        RequestContext.set(rc);
        return rc;
    }

    /** Scheme CP1 from BILL to targetBill over P1: basis billno, compared amount and remark, scope kind = A, an auto-push config without sync rule. */
    public static void saveScheme(String compareTypes, String targetBill) {
        CtCpRuleElement rule = new CtCpRuleElement();
        rule.setId("CP1");
        rule.setNumber("CP1");
        rule.setsEntityKey(BILL);
        rule.settEntityKey(targetBill);
        rule.setTenantPathNumber("P1");
        rule.setMonitordatefield("billdate");
        rule.setCompareTypes(compareTypes);
        rule.setCpBasis(new CtCpBasis());
        CtCpBasisItem basisItem = new CtCpBasisItem();
        basisItem.setsFieldKey("billno");
        basisItem.settFieldKey("billno");
        rule.getCpBasis().getCtCpBasisItems().add(basisItem);
        rule.setCpField(new CtCpField());
        for (String key : new String[]{"amount", "remark"}) {
            CtCpFieldItem fieldItem = new CtCpFieldItem();
            fieldItem.setsFieldKey(key);
            fieldItem.settFieldKey(key);
            fieldItem.setCpType("1");
            rule.getCpField().getCtCpFieldItems().add(fieldItem);
        }
        SimpleFilterRow scope = new SimpleFilterRow();
        scope.setFieldName("kind");
        scope.setCompareType("=");
        scope.setValue("A");
        rule.setCpScore(new CtCpScore());
        rule.getCpScore().getCondition().setFilterCondition(new FilterCondition());
        rule.getCpScore().getCondition().getFilterCondition().getFilterRow().add(scope);
        rule.setCtCpSchemaConfig(new CtCpSchemaConfig());
        rule.getCtCpSchemaConfig().setBillCpTaskTb(CP_TB);
        rule.getCtCpSchemaConfig().setCpTaskBatchTb(BCP_TB);
        rule.setCtCpAutoCpsConfig(new CtCpAutoCpsConfig());
        CtCpRuleMetadata meta = new CtCpRuleMetadata();
        meta.setRuleElement(rule);
        CpRuleMetaServiceHelper.save(meta);
    }

    /** A copy of scheme CP1 under another id, on another source bill, result table and tenant path. */
    public static void copyScheme(String id, String bill, String table, String path) {
        CtCpRuleMetadata meta = CpRuleMetaServiceHelper.loadMeta("CP1", false);
        meta.getRuleElement().setId(id);
        meta.getRuleElement().setNumber(id);
        meta.getRuleElement().setsEntityKey(bill);
        meta.getRuleElement().setTenantPathNumber(path);
        meta.getRuleElement().getCtCpSchemaConfig().setBillCpTaskTb(table);
        CpRuleMetaServiceHelper.save(meta);
    }

    /** Runs scheme CP1 over all dates; returns the id of the newest working task. */
    public static long compare() {
        CtCpArgs args = new CtCpArgs();
        args.setCpSchemeId("CP1");
        args.setCpDateRangeType("A");
        CtCpServiceHelper.ctcp(args);
        return CtCpTaskService.queryTaskWorking("B").stream().mapToLong(CtCpTask::getId).max().getAsLong();
    }

    public static void flagDelete(long taskId) {
        CtCpTask task = new CtCpTask();
        task.setId(taskId);
        task.setDelete(true);
        CtCpTaskService.updateTaskDeleteStatus(List.of(task));
    }

    public static long bill(String billNo, Date date, String amount, String kind) {
        return save(BILL, "billno", billNo, "billdate", date, "amount", new BigDecimal(amount), "remark", "r", "kind", kind).getLong("id");
    }

    public static Long idOf(String billNo) {
        return BusinessDataServiceHelper.loadSingleFromCache(BILL, new QFilter[]{new QFilter("billno", "=", billNo)}).getLong("id");
    }

    public static DynamicObject save(String entity, Object... values) {
        return save(BusinessDataServiceHelper.newDynamicObject(entity), values);
    }

    /** Saves a row of a scheme's result table, or of its batch table when batch. */
    public static void saveRow(boolean batch, String table, Object... values) {
        save(new DynamicObject(batch ? CtCpBillTaskTypeUtils.getBillBatchTaskEntityType("sys", table)
                : CtCpBillTaskTypeUtils.getBillTaskEntityType("sys", table)), values);
    }

    private static DynamicObject save(DynamicObject o, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            o.set((String) values[i], values[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[]{o})[0];
    }

    /** Opens the form from a plain parent form, as a plug-in would; returns it. */
    public static FormView show(FormShowParameter param) {
        FormView parent = FormView.open(new FormShowParameter());
        parent.showForm(param);
        return parent.lastChild();
    }

    public static ListView openList(String entity, Map<String, Object> params) {
        ListShowParameter param = new ListShowParameter();
        param.setBillFormId(entity);
        param.setCustomParams(params);
        return (ListView) FormView.open(param);
    }

    /** The entry's rows as "field1 field2 ..." texts. */
    public static List<String> rows(FormView view, String entry, String... fields) {
        return texts(view.getModel().getEntryEntity(entry), fields).collect(Collectors.toList());
    }

    /** The report's rows as "field1 field2 ..." texts, sorted. */
    public static List<String> reportRows(ReportView report, String... fields) {
        return texts(report.getRows(), fields).sorted().collect(Collectors.toList());
    }

    private static Stream<String> texts(List<DynamicObject> rows, String... fields) {
        return rows.stream().map(row -> Arrays.stream(fields).map(f -> String.valueOf(row.get(f))).collect(Collectors.joining(" ")));
    }

    /** The numbers of the entity's rows that the F7 list offers. */
    public static List<String> offered(FormView f7, String entity) {
        QFilter[] filters = ((ListShowParameter) f7.getFormShowParameter()).getListFilterParameter().getQFilters().toArray(new QFilter[0]);
        return Arrays.stream(BusinessDataServiceHelper.load(entity, "number", filters)).map(o -> o.getString("number")).collect(Collectors.toList());
    }

    /** The fore colour of the report's cell style rule with this condition. */
    public static String foreColor(ReportView report, String condition) {
        return report.getCellStyleRules().stream().filter(r -> r.getCondition().equals(condition)).findFirst().get().getForeColor();
    }

    public static List<String> values(FormView view, String combo) {
        return ((ComboEdit) view.getControl(combo)).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    public static CtBotpEntityDto dto(String number, String name) {
        CtBotpEntityDto dto = new CtBotpEntityDto();
        dto.setNumber(number);
        dto.setName(name);
        return dto;
    }
}
