package kd.bos.ctcompare.monitor.mq;

import kd.bos.ctcompare.entity.monitor.CtCpMonitorlSummaryArgs;

public class CtCpMonitorSummaryPublisher {

    private CtCpMonitorSummaryPublisher() {
    }

    public static void publishMessage(CtCpMonitorlSummaryArgs args) {
        throw new UnsupportedOperationException("not yet: Monitoring: setting, dashboard, monitor report, monitor tasks, monitor jobs (J15, J16, J17 without retry, J18, J21, J22)");
    }
}
