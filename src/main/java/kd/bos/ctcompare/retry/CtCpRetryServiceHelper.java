/*
 * Re-pushes the source bills of one compare scheme whose latest result says no target bill was
 * found, and records the outcome. autoPushCpData reads the scheme's result table, keeps the newest
 * row per source bill, filters to status N with a retry status other than S, and sends them in one
 * forward push through the scheme's sync rule. collectRst splits the push result into successes
 * and failure messages. From that split the code updates retry statuses in the result table, saves
 * one retry record per bill, and calls sendFailMessage when any bill failed.
 */
package kd.bos.ctcompare.retry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.ctcompare.cptable.CtCpTableUtils;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.CtCpRuleElement;
import kd.bos.ctcompare.entity.monitor.CtCpFailSendMessage;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiverType;
import kd.bos.ctcompare.enums.CtCpBillReTryStatus;
import kd.bos.ctcompare.enums.CtCpBillTaskStatus;
import kd.bos.ctcompare.enums.CtCpMessageReceiverTypeEnum;
import kd.bos.ctcompare.service.task.CtCpBillTaskService;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.ctbotp.constants.SourceOperateEnum;
import kd.bos.entity.ctbotp.constants.SyncTypeEnum;
import kd.bos.entity.ctbotp.runtime.CtConvertOperationResult;
import kd.bos.entity.ctbotp.runtime.CtPushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.CtConvertServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class CtCpRetryServiceHelper {

    private static final String RETRY_ENTITY = "bos_ctcp_retry";

    private CtCpRetryServiceHelper() {
    }

    // Fills successIds with the pushed bills that succeeded and failedMap with the message per failed bill pk.
    public static void collectRst(List<ListSelectedRow> billRows, CtConvertOperationResult result,
            Map<Long, String> failedMap, List<Long> successIds) {
        for (ListSelectedRow row : billRows) {
            Long pk = (Long) row.getPrimaryKeyValue();
            // A bill missing from the success ids counts as failed even if no failure message
            // names it; its text then falls back to the overall result message.
            if (result.getSuccessIds().contains(pk)) {
                successIds.add(pk);
            } else {
                failedMap.put(pk, StringUtils.isNotBlank(result.getFailMessages().get(pk)) ? result.getFailMessages().get(pk) : result.getMessage());
            }
        }
    }

    // Pushes the scheme's not-pushed (N) bills again through its sync rule: the bills whose latest result is N
    // and whose retry status is not S. Writes their retry status and one retry record each, and sends the
    // failures to the scheme's failure-message receivers.
    public static void autoPushCpData(String cpSchemeId) {
        CtCpRuleElement rule = CpRuleMetaServiceHelper.loadMeta(cpSchemeId, false).getRuleElement();
        CtCpDbInfo dbInfo = CtCpDbInfoUtils.getDbInfo(cpSchemeId);
        CtCpTableUtils.ensureTables(dbInfo);
        Map<Long, Row> latest = new LinkedHashMap<>();
        // Rows are ordered by create time and then FID, so each later put overwrites the earlier
        // one and every map value ends as that bill's newest row, using the same tie-break as the
        // monitor query. The LinkedHashMap keeps the position of each bill's first row.
        try (DataSet ds = DB.queryDataSet("algo-ctcpRetryBills", new DBRoute(dbInfo.getDbRouteKey()), new SqlBuilder().append(
                "SELECT FSBILLID, FSBILLNO, FSTATUS, FTRYSTATUS, FTTENANTID, FTACCOUNTID FROM " + dbInfo.getBillTaskTbName()
                        + " WHERE FCPSCHEMEID = ? ORDER BY FCREATETIME, FID", cpSchemeId))) {
            ds.forEach(row -> latest.put(row.getLong(0), row));
        }
        // Filtering happens after the newest row is picked, so a bill whose older row was N but
        // whose latest row is S or F is skipped. A null retry status is not S, so such a bill
        // stays in.
        latest.values().removeIf(row -> !CtCpBillTaskStatus.N.name().equals(row.getString(2))
                || CtCpBillReTryStatus.S.name().equals(row.getString(3)));
        if (latest.isEmpty()) {
            return;
        }
        // The target tenant and account come from the first kept row only, and every bill is
        // pushed to that one tenant.
        Row first = latest.values().iterator().next();
        CtPushArgs args = new CtPushArgs();
        args.setSyncType(SyncTypeEnum.FORWARD.getValue());
        args.setSourceEntityNumber(rule.getsEntityKey());
        args.setTargetEntityNumber(rule.gettEntityKey());
        args.settTenantCode(first.getString(4));
        args.settAccountId(first.getString(5));
        args.setRuleId(rule.getCtCpAutoCpsConfig().getSyncRule());
        args.setAutoTry(true);
        List<ListSelectedRow> billRows = new ArrayList<>();
        latest.keySet().forEach(id -> billRows.add(new ListSelectedRow(id)));
        CtConvertOperationResult result = CtConvertServiceHelper.ctPush(CtPushArgs.copyAndSet(args, billRows));
        List<Long> successIds = new ArrayList<>();
        Map<Long, String> failedMap = new HashMap<>();
        collectRst(billRows, result, failedMap, successIds);
        // Sends at most two updates: S with the success ids and F with the failed ids, skipping
        // any empty list.
        for (CtCpBillReTryStatus status : CtCpBillReTryStatus.values()) {
            List<Long> ids = status == CtCpBillReTryStatus.S ? successIds : new ArrayList<>(failedMap.keySet());
            if (!ids.isEmpty()) {
                CtCpBillTaskService.updateTryStatus(dbInfo.getDbRouteKey(), dbInfo.getBillTaskTbName(), rule.getsEntityKey(), cpSchemeId, ids, status.name());
            }
        }
        List<DynamicObject> records = new ArrayList<>();
        // Writes one record per pushed bill. Because collectRst puts every non-success bill in
        // failedMap, containsKey marks exactly the failures as F. desc_tag holds the failure text
        // and is null for successes.
        latest.forEach((id, row) -> {
            DynamicObject record = BusinessDataServiceHelper.newDynamicObject(RETRY_ENTITY);
            record.set("cpschemeid", cpSchemeId);
            record.set("sentitykey", rule.getsEntityKey());
            record.set("sbillid", id);
            record.set("sbillno", row.getString(1));
            record.set("tentitykey", rule.gettEntityKey());
            record.set("ttenantid", args.gettTenantCode());
            record.set("status", (failedMap.containsKey(id) ? CtCpBillReTryStatus.F : CtCpBillReTryStatus.S).name());
            record.set("createtime", new Date());
            record.set("desc_tag", failedMap.get(id));
            records.add(record);
        });
        SaveServiceHelper.save(records.toArray(new DynamicObject[0]));
        // Receivers are notified only when at least one bill failed.
        if (!failedMap.isEmpty()) {
            sendFailMessage(rule, latest, failedMap);
        }
    }

    // Sends one message about the failed bills through the scheme's send type to its users and to the values of
    // the relation fields of the failed source bills.
    private static void sendFailMessage(CtCpRuleElement rule, Map<Long, Row> bills, Map<Long, String> failedMap) {
        // The failure-message config is stored as JSON; if there is no config, no send type or no
        // receiver types, nothing is sent.
        CtCpFailSendMessage config = SerializationUtils.fromJsonString(rule.getCtCpAutoCpsConfig().getFailSendMsg(), CtCpFailSendMessage.class);
        if (config == null || StringUtils.isBlank(config.getSendType()) || config.getCtCpMessageReceiverTypes() == null) {
            return;
        }
        // The select list is id plus every relation receiver's field, so one load fetches all the
        // values needed; receivers on fields creator and org give "id,creator,org".
        StringBuilder select = new StringBuilder("id");
        for (CtCpMessageReceiverType type : config.getCtCpMessageReceiverTypes()) {
            if (CtCpMessageReceiverTypeEnum.RelationPerson.getId().equals(type.getType())) {
                type.getReceivers().forEach(receiver -> select.append(',').append(receiver.getField()));
            }
        }
        DynamicObject[] failedBills = BusinessDataServiceHelper.load(rule.getsEntityKey(), select.toString(),
                new QFilter[]{new QFilter("id", "in", new ArrayList<>(failedMap.keySet()))});
        // The linked set drops duplicates while keeping insertion order, so a user named both
        // directly and through a bill field is added once.
        Set<String> receivers = new LinkedHashSet<>();
        for (CtCpMessageReceiverType type : config.getCtCpMessageReceiverTypes()) {
            for (CtCpMessageReceiver receiver : type.getReceivers()) {
                // A User-type receiver adds its own id once. A relation receiver adds, for each
                // failed bill, the field's value: each fbasedataid_id of a multi-value collection,
                // the primary key of a single referenced object, or otherwise any non-blank plain
                // value as text.
                if (!CtCpMessageReceiverTypeEnum.RelationPerson.getId().equals(type.getType())) {
                    receivers.add(receiver.getId());
                    continue;
                }
                for (DynamicObject bill : failedBills) {
                    Object value = bill.get(receiver.getField());
                    if (value instanceof DynamicObjectCollection) {
                        ((DynamicObjectCollection) value).forEach(item -> receivers.add(item.getString("fbasedataid_id")));
                    } else if (value instanceof DynamicObject) {
                        receivers.add(String.valueOf(((DynamicObject) value).getPkValue()));
                    } else if (StringUtils.isNotBlank(value)) {
                        receivers.add(value.toString());
                    }
                }
            }
        }
        // If no receiver was resolved, no message is sent.
        if (receivers.isEmpty()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Adds one line per failed bill in the form "billno: message". The bill number is column 1
        // of the result row, which always exists because failedMap keys come from the same kept
        // bills.
        failedMap.forEach((id, msg) -> content.append(bills.get(id).getString(1)).append(": ").append(msg).append('\n'));
        MessageInfo message = new MessageInfo();
        message.setNotifyType(config.getSendType());
        message.setReceivers(new ArrayList<>(receivers));
        // The title is filled with the scheme number and the number of failed bills.
        message.setTitle(String.format("对比方案%s重推失败%s张单据", rule.getNumber(), failedMap.size()));
        message.setContent(content.toString());
        MessageCenterServiceHelper.sendMessage(message);
    }
}
