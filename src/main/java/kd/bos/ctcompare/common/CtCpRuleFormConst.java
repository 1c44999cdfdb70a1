/*
 * Keys of the controls, header fields, entry grids and tabs on the comparison scheme form, grouped
 * in layout order: toolbars, header, comparison-basis entry, comparison-field entry, scope filter,
 * task table configuration and auto-compensation tab. Both entry grids use "id" as their row key,
 * so the entity key constants (cpbasicentry, cpfieldentry) are what tell the grids apart. Several
 * header keys pair a display field with a separate key field, such as sentityname with sentitykey
 * and tentityname with tentitykey.
 */
package kd.bos.ctcompare.common;

/**
 * 对比方案-表单常量
 **/
public interface CtCpRuleFormConst {

    // 工具栏——主
    String BarMain = "tbar_main";
    // 工具栏——对比字段
    String BarCpField = "tbar_cpfield";
    // 工具栏——对比基础
    String BarCpBasis = "tbar_cpbasis";

    // 按钮__保存
    String Key_Btn_Save = "btnsave";
    // 按钮-立即执行
    String Key_Btn_ExcuteNow = "excutenow";
    // 表头：编号
    String Key_Number = "number";
    // 表头：名称
    String Key_Name = "name";
    // 表头：启用状态
    String Key_Enabled = "enabled";
    // 表头：源基础资料
    String Key_SEntityName  = "sentityname";
    // 表头：源基础资料名称
    String Key_SEntityKey  = "sentitykey";
    // 表头：目标基础资料
    String Key_TentityName = "tentityname";
    // 表头：目标实体标识名称
    String Key_TentityKey = "tentitykey";
    // 表头：目标租户
    String Key_TTenant = "ttenant";
    // 表头：源租户
    String Key_STenant = "stenant";
    // 表头：租户Path
    String Key_TenantPath = "tenantpath";
    // 表头：目标租户编号
    String Key_TTenantNumber = "ttenantnumber";
    // 表头：对比方式
    String Key_CompareType = "comparetype";
    // 表头：单据监控日期字段
    String Key_MonitorDateField = "monitordatefield";
    // 表头：单据监控日期字段名称
    String Key_MonitorDateFieldKey = "monitordatefieldkey";
    // 表头：租户Path转编号
    String Key_TenantPathNumber = "tenantpathnumber";
    // 表头：同步规则
    String Key_SyncRuleKey = "syncrulekey";

    // 分录页签：对比基础
    String Tab_Basis = "tbpage_basis";

    // 工具栏——新增entry
    String Btn_Basis_Add = "bar_cpbasis_newentry";
    // 工具栏——删除entry
    String Btn_Basis_Del = "bar_cpbasis_delentry";

    // 对比基础-entity
    String Key_Basis_Entity = "cpbasicentry";
    // 对比基础-id
    String Key_Basis_Id = "id";
    // 对比基础-源基础字段
    String Key_Basis_SFieldName = "sfieldname";
    // 对比基础-源基础字段名称
    String Key_Basis_SFieldKey = "sfieldkey";
    // 对比基础-目标基础字段
    String Key_Basis_TFieldName = "tfieldname";
    // 对比基础-目标基础字段名称
    String Key_Basis_TFieldKey = "tfieldkey";


    // 对比字段-entity
    String Key_Field_Entity = "cpfieldentry";
    // 分录页签：对比字段
    String Tab_Field = "tbpage_field";

    // 工具栏——新增entry
    String Btn_Field_Add = "bar_field_newentry";
    // 工具栏——删除entry
    String Btn_Field_Del = "bar_field_delentry";

    // 对比字段-id
    String Key_Field_Id = "id";
    // 对比字段-源基础资料当前值字段
    String Key_Field_SCpFieldName = "scpfieldname";
    // 对比字段-源基础资料当前值字段名称
    String Key_Field_SCpFieldkey = "scpfieldkey";
    // 对比字段-对比方式
    String Key_Field_CompareMode = "comparemode";
    // 对比字段-目标基础资料对比值字段
    String Key_Field_TCpFieldname = "tcpfieldname";
    // 对比字段-目标基础资料对比值字段名称
    String Key_Field_TCpFieldkey = "tcpfieldkey";


    // 筛选-单据分录对比字段筛选分录
    String Tab_Scope =  "tabpage_scope";

    /**
     * Filter grid control placed on the scope tab declared just above it. Like every key in this
     * interface, it is a plain string that has to equal the control key defined on the form for
     * view lookups to reach it.
     */
    String Key_FilterGrid = "filtergrid";

    // 单据分录对比对应 相关表类型配置  对比任务 批次任务
    // 源单据转目标单据任务记录表
    String Key_SchemaConfig_BillCpTaskTb = "billcptasktb";

    // 源单据转目标单据任务批次记录表
    String Key_SchemaConfig_CpTaskBatchTb = "cptaskbatchtb";


    // 自动补偿相关
    String Tab_Compensation = "tabpage_autocps";

    // 是否自动同步同步
    String Key_Compensation_SyncRule = "syncrule";

    // 自动补偿计划
    String Key_Compensation_AutoCpsPlan = "autocpsplan";

    // 发送故障消息
    String Key_Compensation_FailSendMsg = "failsendmsg";

}
