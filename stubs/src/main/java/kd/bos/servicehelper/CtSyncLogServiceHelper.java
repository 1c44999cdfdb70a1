// Stand-in for the platform (not the real platform): reads cross-tenant sync logs (bos_ctbotp_synclog of the current tenant).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ctbotp.sync.SyncLog;
import kd.bos.orm.query.QFilter;

public class CtSyncLogServiceHelper {

    // The sync logs whose source bill is one of the given ids.
    public static List<SyncLog> getSSyncLogsBySbillIds(List<Long> sBillIds) {
        List<SyncLog> syncLogs = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("bos_ctbotp_synclog", "id,ruleid,opuser,sourceoperate,sbillid,tentitynumber,tbillid",
                new QFilter[]{new QFilter("sbillid", "in", sBillIds)})) {
            SyncLog syncLog = new SyncLog();
            syncLog.setId(row.getLong("id"));
            syncLog.setRuleId(row.getString("ruleid"));
            syncLog.setOpUser((Long) row.get("opuser"));
            syncLog.setSourceOperate(row.getString("sourceoperate"));
            syncLog.setsBillId((Long) row.get("sbillid"));
            syncLog.settEntityNumber(row.getString("tentitynumber"));
            syncLog.settBillId((Long) row.get("tbillid"));
            syncLogs.add(syncLog);
        }
        return syncLogs;
    }
}
