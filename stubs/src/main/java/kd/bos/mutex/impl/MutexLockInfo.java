// Stand-in for the platform (not the real platform): what a DataMutex.require call asks to lock.
package kd.bos.mutex.impl;

public class MutexLockInfo {

    private String dataObjId;
    private String lockKey;
    private String groupId;
    private String entityKey;
    private String operationKey;
    private boolean strict;
    // The holder's user id; null means the user of the current request context.
    private String userId;

    public MutexLockInfo() {
    }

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

    public void setDataObjId(String dataObjId) {
        this.dataObjId = dataObjId;
    }

    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
