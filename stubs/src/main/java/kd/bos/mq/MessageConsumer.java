// Stand-in for the platform (not the real platform): a queue's consumer.
package kd.bos.mq;

/**
 * A queue's consumer: the queue configuration (classpath mq/queues.json) names a class implementing
 * this, with a public no-arg constructor.
 */
public interface MessageConsumer {
    void onMessage(Object message);
}
