package kd.bos.ctcompare.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpBasis;
import kd.bos.ctcompare.entity.CtCpBasisItem;
import kd.bos.ctcompare.entity.CtCpField;
import kd.bos.ctcompare.entity.CtCpFieldItem;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.entity.CtCpSchemaConfig;
import kd.bos.ctcompare.entity.CtCpScore;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Set-up of the tests on comparison results: a source and a target tenant with a tenant path P1,
 * bills of ctcp_test_cpbill in both (B1 equal, B2 amount differs, B3 not pushed, B4 out of range,
 * B5 out of scope); the source tenant is left current. Schemes are saved as CP1.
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
        DynamicObject s = save("ctsy_tenant", "number", "S", "tenantid", source.getTenantId(), "accountid", "a1");
        DynamicObject t = save("ctsy_tenant", "number", "T", "tenantid", target.getTenantId(), "accountid", "a1");
        save("bos_ctbotp_tenantpath", "number", "P1", "sourcetenant", s, "targettenant", t);
        bill("B1", today, "10.00", "A");
        bill("B2", today, "20", "A");
        bill("B3", today, "30", "A");
        bill("B4", DateUtils.addDays(today, -40), "40", "A");
        bill("B5", today, "50", "X");
    }

    private static RequestContext tenant() {
        RequestContext rc = new RequestContext();
        rc.setTenantId("t" + ID.genLongId());
        rc.setAccountId("a1");
        rc.setUserId("1");
        return rc;
    }

    /** Scheme CP1 from BILL to targetBill over P1: basis billno, compared amount and remark, scope kind = A. */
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
        CtCpRuleMetadata meta = new CtCpRuleMetadata();
        meta.setRuleElement(rule);
        CpRuleMetaServiceHelper.save(meta);
    }

    public static long bill(String billNo, Date date, String amount, String kind) {
        return save(BILL, "billno", billNo, "billdate", date, "amount", new BigDecimal(amount), "remark", "r", "kind", kind).getLong("id");
    }

    public static Long idOf(String billNo) {
        return BusinessDataServiceHelper.loadSingleFromCache(BILL, new QFilter[]{new QFilter("billno", "=", billNo)}).getLong("id");
    }

    public static DynamicObject save(String entity, Object... values) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            o.set((String) values[i], values[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[]{o})[0];
    }
}
