// Stand-in for the platform (not the real platform): the message queue, delivering each message in process.
package kd.bos.mq;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Delivers a published message at once, on the publishing thread and in its RequestContext, to a
 * new instance of the consumer class that the queue configuration (classpath mq/queues.json:
 * {"queue name": "consumer class"}) names for the queue. As on the platform, a consumer's failure
 * does not reach the publisher: it is logged.
 */
public class MessagePublisher {

    private static final Log LOG = LogFactory.getLog(MessagePublisher.class);
    private static Map<String, String> consumers;

    private MessagePublisher() {
    }

    public static void publish(String queue, Object message) {
        String className = consumers().get(queue);
        MessageConsumer consumer;
        try {
            consumer = (MessageConsumer) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create consumer " + className, e);
        }
        try {
            consumer.onMessage(message);
        } catch (RuntimeException e) {
            LOG.error("consumer " + className + " of queue " + queue + " failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> consumers() {
        if (consumers == null) {
            try (InputStream in = MessagePublisher.class.getClassLoader().getResourceAsStream("mq/queues.json")) {
                consumers = new ObjectMapper().readValue(in, Map.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read mq/queues.json", e);
            }
        }
        return consumers;
    }
}
