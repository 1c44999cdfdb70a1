// Stand-in for the platform (not the real platform): locks on business data, exclusive within this process.
package kd.bos.mutex;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.mutex.impl.MutexLockInfo;

/**
 * Locks one record (data id) of one form (entity key) for an operation. A record is held by at
 * most one lock at a time; the lock stays until released, whatever handle released it, and
 * closing a handle does not release it.
 */
public abstract class DataMutex implements Closeable {

    public static DataMutex create() {
        return new InProcessDataMutex();
    }

    /**
     * Takes the lock; false when the record is already locked.
     */
    public abstract boolean require(MutexLockInfo lockInfo);

    /**
     * Information on the lock held on the record ("dataobjid", "lockkey", "groupid",
     * "entitykey", "operationkey", "userid"); empty when it is not locked.
     */
    public abstract Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey);

    /**
     * Releases the lock taken on the record for the operation; false when there was none.
     */
    public abstract boolean release(String dataObjId, String entityKey, String operationKey);

    private static final class InProcessDataMutex extends DataMutex {

        private static final Map<String, MutexLockInfo> LOCKS = new ConcurrentHashMap<>();

        @Override
        public boolean require(MutexLockInfo lockInfo) {
            MutexLockInfo held = new MutexLockInfo(lockInfo.getDataObjId(), lockInfo.getLockKey(),
                    lockInfo.getGroupId(), lockInfo.getEntityKey(), lockInfo.getOperationKey(),
                    lockInfo.isStrict(), lockInfo.getUserId() != null ? lockInfo.getUserId()
                            : RequestContext.get().getUserId());
            return LOCKS.putIfAbsent(key(lockInfo.getDataObjId(), lockInfo.getEntityKey()), held) == null;
        }

        @Override
        public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
            Map<String, String> info = new HashMap<>();
            MutexLockInfo held = LOCKS.get(key(dataObjId, entityKey));
            if (held != null && (groupId == null || groupId.equals(held.getGroupId()))) {
                info.put("dataobjid", held.getDataObjId());
                info.put("lockkey", held.getLockKey());
                info.put("groupid", held.getGroupId());
                info.put("entitykey", held.getEntityKey());
                info.put("operationkey", held.getOperationKey());
                info.put("userid", held.getUserId());
            }
            return info;
        }

        @Override
        public boolean release(String dataObjId, String entityKey, String operationKey) {
            String key = key(dataObjId, entityKey);
            MutexLockInfo held = LOCKS.get(key);
            if (held == null || (operationKey != null && !operationKey.equals(held.getOperationKey()))) {
                return false;
            }
            return LOCKS.remove(key, held);
        }

        @Override
        public void close() {
            // The handle holds nothing of its own: locks live until released.
        }

        private static String key(String dataObjId, String entityKey) {
            return entityKey + "|" + dataObjId;
        }
    }
}
