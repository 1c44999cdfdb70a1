/*
 * Guards work on one compare rule with a network mutex keyed by the rule id, in group
 * ctcp_rule_goupid on form bos_ctcompare_rule with operation ctcpRuleSave. startNetworkCtrl takes
 * the lock in strict mode and returns "" on success. When the lock is held elsewhere, it returns a
 * message naming the holder if one can be found. releasePushMutex frees the lock once the work is
 * done. I/O failures while taking or freeing the lock are rethrown as KDException with code
 * MUTEX_REQUIRE_ERROR.
 */
package kd.bos.ctcompare.plugin;

import java.io.IOException;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mutex.DataMutex;
import kd.bos.mutex.impl.MutexLockInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.collections.MapUtils;

/**
 * 网络互斥控制类
 */
public class CtCpRuleNetWorkCtrl {

    private static final String DATA_MUTEX_GROUPID = "ctcp_rule_goupid";
    private static final String DATA_OPERATION_KEY = "ctcpRuleSave";
    private static final String FORMID = "bos_ctcompare_rule";

    // 启动网络互斥控制

    public static String startNetworkCtrl(String ruleId){
        // A blank id returns "", the same value as a successful lock, so callers cannot tell the
        // two apart.
        if (StringUtils.isBlank(ruleId)){
            return "";
        }
        boolean strict = true;
        return requirePushMutex(ruleId,strict);
    }

    // 申请网络互斥

    private static String requirePushMutex(String ruleId, boolean isStrict) {
        if (StringUtils.isBlank(ruleId)){
            return null;
        }
        // 确定操作的单据范围
        String formId = FORMID;
        String key = ruleId;
        // The rule id serves as both the data id and the lock key.
        MutexLockInfo mutexLockInfo = new MutexLockInfo(key, key,
                DATA_MUTEX_GROUPID, formId, DATA_OPERATION_KEY, isStrict, null);
        // try-with-resources closes the DataMutex handle on every path, including failures.
        try (DataMutex dataMutex = DataMutex.create()) {
            boolean mutexResult = dataMutex.require(mutexLockInfo);
            // On refusal, the current lock info for the key is read so the message can name its
            // holder.
            return mutexResult ? "" : showErrorMessage(dataMutex
                    .getLockInfo(key, DATA_MUTEX_GROUPID, formId),ruleId);
        } catch (IOException e) {
            ErrorCode ec = new ErrorCode("MUTEX_REQUIRE_ERROR", String.format(
                    ResManager.loadKDString("申请互斥锁出错;err:%s","CtCpRuleNetWorkCtrl_0","bos-ctcompare-formplugin"), e.getMessage()));
            throw new KDException(e, ec, new Object[0]);
        }
    }

    // 释放网络互斥

    public static void releasePushMutex(String ruleId) {
        // 释放前已经取用了互斥锁，这里只用释放就行了
        try (DataMutex dataMutex = DataMutex.create()) {
            dataMutex.release(ruleId, FORMID, DATA_OPERATION_KEY);
        } catch (IOException e) {
            ErrorCode ec = new ErrorCode("MUTEX_REQUIRE_ERROR",
                    String.format(ResManager.loadKDString("释放互斥锁出错;err:%s", "CtCpRuleNetWorkCtrl_2", "bos-ctcompare-formplugin"), e.getMessage()));
            throw new KDException(e, ec, new Object[0]);
        }
    }

    // 返回错误提示信息

    public static String showErrorMessage(Map<String, String> lockInfo,String ruleId) {
        String failMessage = String.format(ResManager.loadKDString("对比方案%s申请网络互斥失败，其他人正在处理，请稍后再试。","CtCpRuleNetWorkCtrl_3","bos-ctcompare-formplugin"),ruleId);
        // The holder is only named when the lock info has a non-blank userid. A non-numeric userid
        // makes Long.parseLong throw NumberFormatException.
        if (MapUtils.isNotEmpty(lockInfo) && lockInfo.get("userid")!= null && StringUtils.isNotBlank(lockInfo.get("userid"))) {
            DynamicObject userObj = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(lockInfo.get("userid")),
                    "bos_user", "name");
            // If no user is found, the generic message built above is returned.
            if (userObj != null) {
                failMessage = String.format(ResManager.loadKDString("对比方案%1$s申请网络互斥失败，%2$s正在处理，请稍后再试。","CtCpRuleNetWorkCtrl_4","bos-ctcompare-formplugin"),ruleId,userObj.getString("name"));
            }
        }
        return failMessage;
    }

}
