/*
 * Counts the latest compare result of each source bill and target tenant over the last N days, for
 * the schemes of one monitor setting. getBillSummaryDataSet builds one UNION ALL query with a
 * branch for each result table used by the setting's schemes of a given source bill type. count
 * folds the returned rows into S, N and F tallies keyed by target tenant and account.
 * getBillSummary reads one tenant's tallies for one bill type, while getBillTenantSummaryRealTime
 * runs the query once per distinct source bill type and adds everything into one shared map.
 */
package kd.bos.ctcompare.monitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.ctcompare.cptable.CtCpTableUtils;
import kd.bos.ctcompare.entity.CtCpDbInfo;
import kd.bos.ctcompare.entity.CtCpTanantInfo;
import kd.bos.ctcompare.entity.monitor.CtCpBillSummaryArgs;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskTenantSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTenantSummaryArgs;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorSetting;
import kd.bos.ctcompare.enums.CtCpBillTaskStatus;
import kd.bos.ctcompare.utils.CtCpDbInfoUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * Monitoring counts from the result tables of a monitor setting's schemes: over the last N days,
 * the latest result of each source bill per target tenant, by target tenant and source bill type.
 */
public class CtCpSummaryServiceHelper {

    /**
     * The column aliases (status, ttenantid, taccountid) are the names count reads. The table name
     * is appended after FROM in each union branch, and R is the alias that the filters and the NOT
     * EXISTS clause rely on.
     */
    private static final String SELECT = "SELECT R.FID id, R.FCPSCHEMEID cpschemeid, R.FSENTITYKEY sentitykey, "
            + "R.FSBILLNO sbillno, R.FSBILLID sbillid, R.FTTENANTID ttenantid, R.FTACCOUNTID taccountid, R.FTENTITYKEY tentitykey, "
            + "R.FTBILLNO tbillno, R.FSTATUS status, R.FTRYSTATUS trystatus, R.FCREATETIME createtime FROM ";

    private CtCpSummaryServiceHelper() {
    }

    // Counts of one target tenant and source bill type.
    public static CtCpBillTaskSummary getBillSummary(CtCpBillSummaryArgs args) {
        Map<CtCpTanantInfo, CtCpBillTaskSummary> summaries = new HashMap<>();
        count(getBillSummaryDataSet(args), summaries);
        // When the tenant has no rows, or no scheme matched and the data set was null, a new empty
        // summary is returned instead of null.
        return summaries.getOrDefault(new CtCpTanantInfo(args.getTenantId(), args.getAccountId()), new CtCpBillTaskSummary());
    }

    // Counts per target tenant over all source bill types of the setting.
    public static CtCpBillTaskTenantSummary getBillTenantSummaryRealTime(CtCpBillTenantSummaryArgs args) {
        // The linked map keeps tenants in first-seen order. A tenant that appears under several
        // bill types has all its counts added into one summary.
        Map<CtCpTanantInfo, CtCpBillTaskSummary> summaries = new LinkedHashMap<>();
        CtCpMonitorSetting setting = CtCpMonitorServiceHelper.buildCtCpMonitorSetting(args.getMonitorSchemeId());
        Set<String> sEntityIds = new LinkedHashSet<>();
        if (setting != null) {
            // The set drops duplicates, so a source bill type shared by several schemes is queried
            // only once.
            setting.getCompareScheme().forEach(scheme -> sEntityIds.add(scheme.getString("fbasedataid.sentitykey_id")));
        }
        for (String sEntityId : sEntityIds) {
            // Each call reloads the setting inside getBillSummaryDataSet, so the setting is read
            // once here and again for each bill type.
            count(getBillSummaryDataSet(new CtCpBillSummaryArgs(args.getMonitorSchemeId(), args.getDays(), sEntityId, null, null)), summaries);
        }
        CtCpBillTaskTenantSummary tenantSummary = new CtCpBillTaskTenantSummary();
        tenantSummary.setTenantBillTaskSummaryMap(summaries);
        return tenantSummary;
    }

    // The latest result rows of the source bill type, of the target tenant when one is given and with
    // the given statuses when any; null when no scheme of the setting has that source bill type.
    public static DataSet getBillSummaryDataSet(CtCpBillSummaryArgs args) {
        // The setting is reloaded on every call; if it is missing, both maps stay empty and the
        // method returns null.
        CtCpMonitorSetting setting = CtCpMonitorServiceHelper.buildCtCpMonitorSetting(args.getMonitorSchemeId());
        Map<String, List<Object>> schemeIdsByTable = new LinkedHashMap<>();
        Map<String, CtCpDbInfo> dbInfos = new HashMap<>();
        if (setting != null) {
            for (DynamicObject scheme : setting.getCompareScheme()) {
                // StringUtils.equals is null-safe, so a null source bill type matches only schemes
                // whose type is also null.
                if (!StringUtils.equals(args.getsEntityId(), scheme.getString("fbasedataid.sentitykey_id"))) {
                    continue;
                }
                String schemeId = scheme.getString("fbasedataid_id");
                CtCpDbInfo dbInfo = CtCpDbInfoUtils.getDbInfo(schemeId);
                // Schemes can share a result table. Grouping by table name gives one union branch
                // per table, with all of that table's scheme ids in one IN list; for example, s1
                // and s2 on table T plus s3 on U give two branches.
                dbInfos.putIfAbsent(dbInfo.getBillTaskTbName(), dbInfo);
                schemeIdsByTable.computeIfAbsent(dbInfo.getBillTaskTbName(), tb -> new ArrayList<>()).add(schemeId);
            }
        }
        if (schemeIdsByTable.isEmpty()) {
            return null;
        }
        // The window starts exactly N days before now, not at midnight; days=3 at 10:00 includes
        // results from 10:00 three days earlier.
        Date since = DateUtils.addDays(new Date(), -args.getDays());
        SqlBuilder sql = new SqlBuilder();
        // The whole union runs on a single route, the one of the last table visited, so every
        // table in it must be reachable through that route.
        String route = null;
        for (Map.Entry<String, List<Object>> entry : schemeIdsByTable.entrySet()) {
            CtCpDbInfo dbInfo = dbInfos.get(entry.getKey());
            CtCpTableUtils.ensureTables(dbInfo);
            route = dbInfo.getDbRouteKey();
            // The separator goes only between branches, because the first branch starts from empty
            // SQL.
            sql.append(sql.getSql().isEmpty() ? "" : " UNION ALL ");
            sql.append(SELECT + entry.getKey() + " R WHERE R.FCREATETIME >= ? AND ", since).appendIn("R.FCPSCHEMEID", entry.getValue());
            // The tenant filter applies only when a tenant id is given, and the account id is then
            // bound alongside it.
            if (StringUtils.isNotBlank(args.getTenantId())) {
                sql.append(" AND R.FTTENANTID = ? AND R.FTACCOUNTID = ?", args.getTenantId(), args.getAccountId());
            }
            // A null or empty status array means no status filter.
            if (args.getStatus() != null && args.getStatus().length > 0) {
                sql.append(" AND ").appendIn("R.FSTATUS", Arrays.asList(args.getStatus()));
            }
            // only the latest result of the bill for that tenant
            sql.append(" AND NOT EXISTS (SELECT 1 FROM " + entry.getKey() + " L WHERE L.FSBILLID = R.FSBILLID AND L.FTTENANTID = R.FTTENANTID"
                    + " AND L.FTACCOUNTID = R.FTACCOUNTID AND (L.FCREATETIME > R.FCREATETIME OR L.FCREATETIME = R.FCREATETIME AND L.FID > R.FID) AND ")
                    .appendIn("L.FCPSCHEMEID", entry.getValue()).append(")");
        }
        // The NOT EXISTS clause keeps a row only when no row for the same source bill, tenant and
        // account among the same schemes is newer, with equal create times broken by the higher
        // FID (rows at 09:00 with ids 5 and 7 keep only id 7). The status filter applies to R
        // only, so when a bill's latest result has another status the bill is left out rather than
        // falling back to an older matching row.
        return DB.queryDataSet("algo-ctcpMonitorSummary", new DBRoute(route), sql);
    }

    // Adds the rows' S, N and F counts to the summary of their target tenant.
    private static void count(DataSet rows, Map<CtCpTanantInfo, CtCpBillTaskSummary> summaries) {
        // A null data set, meaning no scheme matched, adds nothing.
        if (rows == null) {
            return;
        }
        // try-with-resources closes the data set once iteration ends, including when a row throws.
        try (DataSet dataSet = rows) {
            for (Row row : dataSet) {
                // The tenant's summary is created before the status is checked, so a tenant whose
                // rows are all status A or another unknown value still appears with zero counts.
                CtCpBillTaskSummary summary = summaries.computeIfAbsent(new CtCpTanantInfo(row.getString("ttenantid"), row.getString("taccountid")),
                        tenant -> new CtCpBillTaskSummary());
                String status = row.getString("status");
                if (CtCpBillTaskStatus.S.name().equals(status)) {
                    summary.setSuccessCount(summary.getSuccessCount() + 1);
                } else if (CtCpBillTaskStatus.N.name().equals(status)) {
                    summary.setNoDownBillCount(summary.getNoDownBillCount() + 1);
                } else if (CtCpBillTaskStatus.F.name().equals(status)) {
                    summary.setExceptionCount(summary.getExceptionCount() + 1);
                }
            }
        }
    }
}
