// Stand-in for the platform (not the real platform): what a DataMutex.require call asks to lock.
package kd.bos.mutex.impl;

public class MutexLockInfo {

    private final String dataObjId;
    private final String lockKey;
    private final String groupId;
    private final String entityKey;
    private final String operationKey;
    private final boolean strict;
    private final String userId;

    public MutexLockInfo(String dataObjId, String lockKey, String groupId, String entityKey,
            String operationKey, boolean strict, String userId) {
        this.dataObjId = dataObjId;
        this.lockKey = lockKey;
        this.groupId = groupId;
        this.entityKey = entityKey;
        this.operationKey = operationKey;
        this.strict = strict;
        this.userId = userId;
    }

    public String getDataObjId() {
        return dataObjId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
