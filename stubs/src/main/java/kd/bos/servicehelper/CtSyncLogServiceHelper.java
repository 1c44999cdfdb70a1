// Stand-in for the platform (not the real platform): reads cross-tenant sync logs.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.entity.ctbotp.sync.SyncLog;

public class CtSyncLogServiceHelper {

    private CtSyncLogServiceHelper() {
    }

    // The sync logs whose source bill is one of the given ids.
    public static List<SyncLog> getSSyncLogsBySbillIds(List<Long> sBillIds) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}
