package kd.bos.ctcompare.monitor.mq;

import kd.bos.ctcompare.entity.monitor.CtCpMonitorlSummaryArgs;
import kd.bos.mq.MessagePublisher;

public class CtCpMonitorSummaryPublisher {

    // the queue whose consumer (CtCpMonitorSummaryConsumer, see mq/queues.json) sums up a monitor task
    private static final String QUEUE = "bos_ctcp_monitorsummary";

    private CtCpMonitorSummaryPublisher() {
    }

    public static void publishMessage(CtCpMonitorlSummaryArgs args) {
        MessagePublisher.publish(QUEUE, args);
    }
}
