/*
 * Handles a monitor-summary message. It reads the setting's execution frequency as a day count and
 * gets per-tenant counts over all the setting's source bill types through
 * CtCpSummaryServiceHelper.getBillTenantSummaryRealTime. It then rewrites the monitor task's
 * tenantentry rows from those counts and saves the task.
 */
package kd.bos.ctcompare.monitor.mq;

import java.util.Map;

import kd.bos.ctcompare.entity.CtCpTanantInfo;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTenantSummaryArgs;
import kd.bos.ctcompare.entity.monitor.CtCpMonitorlSummaryArgs;
import kd.bos.ctcompare.monitor.CtCpSummaryServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.mq.MessageConsumer;

/**
 * Stores on a finished monitor task its per-tenant counts over the days of its setting's
 * frequency (one row per target tenant in tenantentry).
 */
public class CtCpMonitorSummaryConsumer implements MessageConsumer {

    @Override
    public void onMessage(Object message) {
        // The message must be a CtCpMonitorlSummaryArgs; any other type throws ClassCastException.
        CtCpMonitorlSummaryArgs args = (CtCpMonitorlSummaryArgs) message;
        DynamicObject setting = BusinessDataServiceHelper.loadSingle(args.getMonitorScheme(), "bos_ctcp_keyboard_setting");
        CtCpBillTenantSummaryArgs summaryArgs = new CtCpBillTenantSummaryArgs();
        summaryArgs.setMonitorSchemeId(args.getMonitorScheme());
        // The stored frequency id is the day count itself ("1" or "3"), so it parses straight to
        // days. A missing setting or a non-numeric value throws here, before anything is written.
        summaryArgs.setDays(Integer.parseInt(setting.getString("execution_frequency")));
        Map<CtCpTanantInfo, CtCpBillTaskSummary> summaries = CtCpSummaryServiceHelper.getBillTenantSummaryRealTime(summaryArgs)
                .getTenantBillTaskSummaryMap();
        DynamicObject monitorTask = BusinessDataServiceHelper.loadSingle(args.getMonitorTaskId(), "bos_ctcp_monitortask");
        DynamicObjectCollection rows = monitorTask.getDynamicObjectCollection("tenantentry");
        // Clearing first replaces the rows of any earlier summary of this task instead of adding
        // to them, so handling the same message twice yields the same rows.
        rows.clear();
        summaries.forEach((tenant, summary) -> {
            DynamicObject row = new DynamicObject();
            row.set("ttenantid", tenant.getTenantId());
            row.set("taccountid", tenant.getAccountId());
            row.set("successcount", summary.getSuccessCount());
            row.set("nodowncount", summary.getNoDownBillCount());
            row.set("exceptioncount", summary.getExceptionCount());
            rows.add(row);
        });
        // Only the entry rows change; the task's status is not touched here.
        SaveServiceHelper.save(new DynamicObject[]{monitorTask});
    }
}
