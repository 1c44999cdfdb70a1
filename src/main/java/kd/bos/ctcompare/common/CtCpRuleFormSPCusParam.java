/*
 * Custom-parameter keys passed to the comparison scheme form: the scheme id, the source and target
 * info entries, and per-side app, bill, tenant, data centre and account keys.
 */
package kd.bos.ctcompare.common;

/**
 * 对比方案-表单插件Custom参数
 **/
public interface CtCpRuleFormSPCusParam {

    // 方案id
    String Cus_CpSchemeId = "cpSchemeId";
    String Cus_SourceInfo = "sourceInfo";
    String Cus_TargetInfo = "targetInfo";


    /**
     * Source-side keys; each has a Target twin below that differs only in its prefix, so both
     * sides are read the same way.
     */
    String ParamKey_SourceAppId = "SourceAppId";
    String ParamKey_SourceAppName = "SourceAppName";
    String ParamKey_SourceBill = "SourceBill";
    String ParamKey_SourceBillName = "SourceBillName";
    String ParamKey_SourceTenant = "SourceTenant";
    String ParamKey_SourceDataCenter = "SourceDataCenter";
    String ParamKey_SourceAccountNumber = "SourceAccountNumber";


    String ParamKey_TargetAppId = "TargetAppId";
    String ParamKey_TargetAppName = "TargetAppName";
    String ParamKey_TargetBill = "TargetBill";
    String ParamKey_TargetBillName = "TargetBillName";
    String ParamKey_TargetTenant = "TargetTenant";
    String ParamKey_TargetDataCenter = "TargetDataCenter";
    String ParamKey_TargetAccountNumber = "TargetAccountNumber";

    /**
     * 新窗口打开操作机,标识
     */
    String ParamKey_TenantPathNumber = "tenantPathNumber";
}
