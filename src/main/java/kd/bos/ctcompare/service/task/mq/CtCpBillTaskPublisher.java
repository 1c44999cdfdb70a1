package kd.bos.ctcompare.service.task.mq;

import kd.bos.ctcompare.entity.CtCpBillTaskArgs;

public class CtCpBillTaskPublisher {

    private CtCpBillTaskPublisher() {
    }

    // Publishes one message for a batch task; its consumer compares the batch's bills.
    public static void publishMessage(CtCpBillTaskArgs args) {
        throw new UnsupportedOperationException("not yet: Comparison run end to end (J9), batch compensation (J27), and other tenants");
    }
}
