// Stand-in for the platform (not the real platform): locks on business data, exclusive within this process.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.mutex.impl.MutexLockInfo;

/**
 * Locks one record (data id) of one form (entity key) for an operation, held by the current user.
 * A record is held by at most one lock at a time; the lock stays until released, whatever handle
 * released it, and closing a handle does not release it.
 */
public class DataMutex implements Closeable {

    // "entity key|data id" -> {operation key, user id} of the lock held on that record
    private static final Map<String, String[]> LOCKS = new ConcurrentHashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    /**
     * Takes the lock; false when the record is already locked.
     */
    public boolean require(MutexLockInfo lockInfo) {
        String[] held = {lockInfo.getOperationKey(), RequestContext.get().getUserId()};
        return LOCKS.putIfAbsent(key(lockInfo.getDataObjId(), lockInfo.getEntityKey()), held) == null;
    }

    /**
     * The holder of the lock on the record ("userid"); empty when it is not locked.
     */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        Map<String, String> info = new HashMap<>();
        String[] held = LOCKS.get(key(dataObjId, entityKey));
        if (held != null) {
            info.put("userid", held[1]);
        }
        return info;
    }

    /**
     * Releases the lock taken on the record for the operation; false when there was none.
     */
    public boolean release(String dataObjId, String entityKey, String operationKey) {
        String key = key(dataObjId, entityKey);
        String[] held = LOCKS.get(key);
        return held != null && held[0].equals(operationKey) && LOCKS.remove(key, held);
    }

    // The handle holds nothing of its own: locks live until released. It declares IOException as Closeable
    // does, which the callers catch.
    @Override
    public void close() throws IOException {
    }

    private static String key(String dataObjId, String entityKey) {
        return entityKey + "|" + dataObjId;
    }
}
