package kd.bos.ctcompare.service.task.mq;

import kd.bos.ctcompare.entity.CtCpBillTaskArgs;
import kd.bos.mq.MessagePublisher;

public class CtCpBillTaskPublisher {

    // the queue whose consumer (CtCpBillTaskConsumer, see mq/queues.json) compares a batch
    private static final String QUEUE = "bos_ctcompare_billtask";

    private CtCpBillTaskPublisher() {
    }

    // Publishes one message for a batch task; its consumer compares the batch's bills.
    public static void publishMessage(CtCpBillTaskArgs args) {
        MessagePublisher.publish(QUEUE, args);
    }
}
