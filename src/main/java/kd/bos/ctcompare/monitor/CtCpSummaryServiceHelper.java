package kd.bos.ctcompare.monitor;

import kd.bos.algo.DataSet;
import kd.bos.ctcompare.entity.monitor.CtCpBillSummaryArgs;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTaskTenantSummary;
import kd.bos.ctcompare.entity.monitor.CtCpBillTenantSummaryArgs;

public class CtCpSummaryServiceHelper {

    private static final String NOT_YET = "not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)";

    private CtCpSummaryServiceHelper() {
    }

    public static CtCpBillTaskSummary getBillSummary(CtCpBillSummaryArgs args) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static CtCpBillTaskTenantSummary getBillTenantSummaryRealTime(CtCpBillTenantSummaryArgs args) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public static DataSet getBillSummaryDataSet(CtCpBillSummaryArgs args) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
