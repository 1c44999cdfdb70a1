/*
 * Supplies the data set for the monitoring result report. It reads the scheme id, tenant, source
 * entity, day window, account and status filter from the query's custom parameters, using defaults
 * for any that are missing or empty. All of these are passed together to CtCpSummaryServiceHelper
 * to build the bill summary.
 */
package kd.bos.ctcompare.plugin;

import java.util.Arrays;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.ctcompare.entity.monitor.CtCpBillSummaryArgs;
import kd.bos.ctcompare.monitor.CtCpSummaryServiceHelper;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CtCpMonitorRstListPlugin extends AbstractReportListDataPlugin {
    private static final String CACHE_KEY_MONITOR_SETTING_ID = "CACHEKEY_MONITOR_SETTING_ID";
    private static final String CACHE_KEY_CURRENT_TENANT_ID = "CACHE_KEY_CURRENT_TENANT_ID";
    private static final String CACHE_KEY_CURRENT_S_ENTITY_ID = "CACHE_KEY_CURRENT_S_ENTITY_ID";
    private static final String CACHE_KEY_NEAR_DAYS = "CACHE_KEY_NEAR_DAYS";
    private static Log log = LogFactory.getLog(CtCpMonitorRstListPlugin.class);

    
    
    @Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable {
        Map<String, Object> customParam = queryParam.getCustomParam();

        // These are the defaults when a parameter is absent: scheme id 0, empty strings and a
        // one-day window.
        long monitorSchemeId = 0L;
        String tenantId = "";
        String sEntityId = "";
        int nearDays = 1;
        String accountId = "";
        String statusFilterStr = "";

        Object monitorSchemeIdObj = customParam.get(CACHE_KEY_MONITOR_SETTING_ID);
        Object tenantIdObj = customParam.get(CACHE_KEY_CURRENT_TENANT_ID);
        Object sEntityIdObj = customParam.get(CACHE_KEY_CURRENT_S_ENTITY_ID);
        Object nearDaysObj = customParam.get(CACHE_KEY_NEAR_DAYS);
        Object accountIdObj = customParam.get("accountid");
        Object statusFilterObj = customParam.get("statusfilter");
        if (!ObjectUtils.isEmpty(monitorSchemeIdObj)) {
            // Values arrive as objects and are parsed through their string form, so a non-numeric
            // id or day count throws NumberFormatException.
            monitorSchemeId = Long.parseLong(String.valueOf((monitorSchemeIdObj)));
        }

        if (!ObjectUtils.isEmpty(tenantIdObj)) {
            tenantId = String.valueOf(tenantIdObj);
        }

        if (!ObjectUtils.isEmpty(sEntityIdObj)) {
            sEntityId = String.valueOf(sEntityIdObj);
        }

        if (!ObjectUtils.isEmpty(nearDaysObj)) {
            nearDays = Integer.parseInt(String.valueOf(nearDaysObj));
        }

        if (!ObjectUtils.isEmpty(accountIdObj)) {
            accountId = String.valueOf(accountIdObj);
        }

        if (!ObjectUtils.isEmpty(statusFilterObj)) {
            statusFilterStr = String.valueOf(statusFilterObj);
        }

        // statusfilter is a comma-separated list, and blank entries are dropped. For example,
        // "A,,B" yields [A, B], and an empty filter yields an empty array rather than one empty
        // string.
        String[] status = Arrays.stream(statusFilterStr.split(",")).filter(StringUtils::isNotBlank).toArray(String[]::new);

        DataSet dataSet =
                CtCpSummaryServiceHelper.getBillSummaryDataSet(new CtCpBillSummaryArgs(monitorSchemeId, nearDays, sEntityId, tenantId, accountId, status));
        // A null result is only logged and is still returned to the caller.
        if (dataSet == null) {
            log.error("The comparison query result is empty.");
        }
        return dataSet;
    }
}
