package kd.bos.ctcompare.service.task.mq;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpBasisItem;
import kd.bos.ctcompare.entity.CtCpBillTaskArgs;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.CtCpFieldItem;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.entity.task.CtCpBillTaskRst;
import kd.bos.ctcompare.enums.CtCpBillBatchTaskStatus;
import kd.bos.ctcompare.enums.CtCpBillTaskStatus;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.ctbotp.apiparam.CtQueryBillParam;
import kd.bos.entity.ctbotp.constants.CtApiUrlEnum;
import kd.bos.entity.ctbotp.sync.SyncLog;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.ctbotp.utils.CtBotpApiUtils;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;
import kd.bos.servicehelper.CtSyncLogServiceHelper;
import kd.bos.mq.MessageConsumer;

/**
 * Compares the source bills of one batch with their target bills in the target tenant and writes
 * one result row per source bill (S, F or N, replacing the batch's earlier rows); the batch ends
 * done (C) with its counts, or with its error in desc_tag when the comparison failed.
 */
public class CtCpBillTaskConsumer implements MessageConsumer {

    private static final Log LOG = LogFactory.getLog(CtCpBillTaskConsumer.class);
    private static final String BILLNO = "billno";

    @Override
    public void onMessage(Object message) {
        CtCpBillTaskArgs args = (CtCpBillTaskArgs) message;
        CtCpDbInfo dbInfo = CtCpDbInfoUtils.getDbInfo(args.getCpSchemeId());
        DBRoute route = new DBRoute(dbInfo.getDbRouteKey());
        String batchTb = dbInfo.getBillBatchTaskTbName();
        List<Long> billIds;
        try (DataSet ds = DB.queryDataSet("algo-ctcpBatchBillIds", route,
                new SqlBuilder().append("SELECT FBILLIDS FROM " + batchTb + " WHERE FID = ?", args.getBatchNo()))) {
            billIds = SerializationUtils.fromJsonStringToList(ds.next().getString(0), Long.class);
        }
        DB.update(route, new SqlBuilder().append("UPDATE " + batchTb + " SET FSTATUS = ?, FUPDATETIME = ? WHERE FID = ?",
                CtCpBillBatchTaskStatus.B.name(), new Date(), args.getBatchNo()));
        int done = 0;
        String error = null;
        try {
            List<Object[]> rows = compare(CpRuleMetaServiceHelper.loadMeta(args.getCpSchemeId(), false).getRuleElement(), args, billIds);
            String billTb = dbInfo.getBillTaskTbName();
            DB.update(route, new SqlBuilder().append("DELETE FROM " + billTb + " WHERE FBATCHNO = ?", args.getBatchNo()));
            for (Object[] row : rows) {
                DB.update(route, new SqlBuilder().append("INSERT INTO " + billTb + " (FID, FCPTASKID, FCPSCHEMEID, FSENTITYKEY, FSBILLNO, "
                        + "FSBILLID, FTTENANTID, FTACCOUNTID, FTENTITYKEY, FTBILLID, FTBILLNO, FSTATUS, FBATCHNO, FCREATETIME, "
                        + "FUPDATETIME, FCPSCHEMEVER, CPRST_TAG) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", row));
            }
            done = rows.size();
        } catch (RuntimeException e) {
            LOG.error("comparing batch " + args.getBatchNo() + " failed", e);
            error = String.valueOf(e);
        }
        DB.update(route, new SqlBuilder().append("UPDATE " + batchTb + " SET FSTATUS = ?, FSUCCESSNUM = ?, FFAILNUM = ?, DESC_TAG = ?, "
                + "FUPDATETIME = ? WHERE FID = ?", CtCpBillBatchTaskStatus.C.name(), done, billIds.size() - done, error, new Date(), args.getBatchNo()));
    }

    // One result row (the insert's values) per source bill.
    private static List<Object[]> compare(CtCpRuleElement rule, CtCpBillTaskArgs args, List<Long> billIds) {
        DynamicObject targetTenant = (DynamicObject) CtTenantPathUtils.getTenantPath(rule.getTenantPathNumber()).get("targettenant");
        String tTenantId = targetTenant.getString("tenantid");
        String tAccountId = targetTenant.getString("accountid");
        List<CtCpBasisItem> basis = rule.getCpBasis().getCtCpBasisItems();
        List<CtCpFieldItem> fields = rule.getCpField().getCtCpFieldItems();
        List<String> sKeys = new ArrayList<>(List.of("id", BILLNO));
        List<String> tKeys = new ArrayList<>(sKeys);
        basis.forEach(item -> { sKeys.add(item.getsFieldKey()); tKeys.add(item.gettFieldKey()); });
        fields.forEach(item -> { sKeys.add(item.getsFieldKey()); tKeys.add(item.gettFieldKey()); });
        RequestContext rc = RequestContext.get();
        List<Map<String, Object>> sBills = query(rc.getTenantId(), rc.getAccountId(), rule.getsEntityKey(), sKeys, "id", new ArrayList<>(billIds));

        // source bill id -> target bill: by the sync relation ("2"), then by the basis fields ("1")
        Map<String, Map<String, Object>> targets = new HashMap<>();
        String compareTypes = Objects.toString(rule.getCompareTypes(), "");
        if (compareTypes.contains("2")) {
            Map<String, Long> tBillIds = new HashMap<>();
            CtSyncLogServiceHelper.getSSyncLogsBySbillIds(billIds).stream()
                    .filter(log -> rule.gettEntityKey().equals(log.gettEntityNumber()) && log.gettBillId() != null)
                    .sorted(Comparator.comparing(SyncLog::getId))
                    .forEach(log -> tBillIds.put(text(log.getsBillId()), log.gettBillId()));
            Map<String, Map<String, Object>> tBills = query(tTenantId, tAccountId, rule.gettEntityKey(), tKeys, "id",
                    new ArrayList<>(tBillIds.values())).stream().collect(Collectors.toMap(bill -> text(bill.get("id")), bill -> bill, (a, b) -> a));
            tBillIds.forEach((sBillId, tBillId) -> targets.put(sBillId, tBills.get(text(tBillId))));
        }
        if (compareTypes.contains("1") && !basis.isEmpty()) {
            List<Object> values = sBills.stream().map(bill -> bill.get(basis.get(0).getsFieldKey())).filter(Objects::nonNull).collect(Collectors.toList());
            Map<String, Map<String, Object>> tBills = new HashMap<>();
            for (Map<String, Object> tBill : query(tTenantId, tAccountId, rule.gettEntityKey(), tKeys, basis.get(0).gettFieldKey(), values)) {
                tBills.putIfAbsent(basis.stream().map(item -> text(tBill.get(item.gettFieldKey()))).collect(Collectors.joining("\u0001")), tBill);
            }
            for (Map<String, Object> sBill : sBills) {
                String key = basis.stream().map(item -> text(sBill.get(item.getsFieldKey()))).collect(Collectors.joining("\u0001"));
                targets.putIfAbsent(text(sBill.get("id")), tBills.get(key));
            }
        }

        List<Object[]> rows = new ArrayList<>();
        Date now = new Date();
        for (Map<String, Object> sBill : sBills) {
            Map<String, Object> tBill = targets.get(text(sBill.get("id")));
            String status = CtCpBillTaskStatus.N.name();
            String cprst = null;
            if (tBill != null) {
                List<CtCpBillTaskRst> rsts = new ArrayList<>();
                for (CtCpFieldItem item : fields) {
                    CtCpBillTaskRst rst = new CtCpBillTaskRst();
                    rst.setsFieldKey(item.getsFieldKey());
                    rst.settFieldKey(item.gettFieldKey());
                    rst.setsFieldVal(text(sBill.get(item.getsFieldKey())));
                    rst.settFieldVal(text(tBill.get(item.gettFieldKey())));
                    rst.setFieldCpStatus(rst.getsFieldVal().equals(rst.gettFieldVal()) ? CtCpBillTaskStatus.S.name() : CtCpBillTaskStatus.F.name());
                    rsts.add(rst);
                }
                status = rsts.stream().allMatch(rst -> CtCpBillTaskStatus.S.name().equals(rst.getFieldCpStatus()))
                        ? CtCpBillTaskStatus.S.name() : CtCpBillTaskStatus.F.name();
                cprst = SerializationUtils.toJsonString(rsts);
            }
            rows.add(new Object[]{ID.genLongId(), args.getTaskId(), rule.getId(), rule.getsEntityKey(), text(sBill.get(BILLNO)),
                    sBill.get("id"), tTenantId, tAccountId, rule.gettEntityKey(), tBill == null ? null : tBill.get("id"),
                    tBill == null ? null : text(tBill.get(BILLNO)), status, args.getBatchNo(), now, now, rule.getCurrentVerId(), cprst});
        }
        return rows;
    }

    // The given fields of the bills (of that tenant) whose filter field has one of the values, through its open API.
    private static List<Map<String, Object>> query(String tenantId, String accountId, String entity, List<String> fields,
            String filterField, List<Object> values) {
        if (values.isEmpty()) {
            return new ArrayList<>();
        }
        CtQueryBillParam param = new CtQueryBillParam();
        param.setEntityNumber(entity);
        param.setSelectFields(fields);
        param.setFilterField(filterField);
        param.setFilterValues(values);
        String result = CtBotpApiUtils.post(tenantId, accountId, CtApiUrlEnum.QUERYBILLS, SerializationUtils.toJsonString(param));
        Map<String, Object> openApiResult = SerializationUtils.fromJsonString(result, Map.class);
        return (List<Map<String, Object>>) openApiResult.get("data");
    }

    // A value as compared and shown: numbers without trailing zeros, null as "".
    private static String text(Object value) {
        return value == null ? "" : value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros().toPlainString() : value.toString();
    }
}
