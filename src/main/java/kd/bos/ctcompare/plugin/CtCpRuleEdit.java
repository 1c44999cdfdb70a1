/*
 * Drives an edit form for a cross-tenant comparison scheme between a source bill entity and a
 * target bill entity. On open it either loads a stored scheme by the cpSchemeId parameter and
 * fills the header fields, the basis and field entries, the filter grid and the configs, or starts
 * a new scheme with a fresh id built from the passed source, target and tenant path. Opening first
 * takes an edit lock keyed by the scheme id; the id is kept in the page cache and the lock is
 * released in pageRelease. Field and entity pickers return their choices through closedCallBack,
 * and saving validates the form, rebuilds the metadata from the model, saves it and then syncs a
 * scheduled job.
 */
package kd.bos.ctcompare.plugin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.ctcompare.entity.CtCpAutoCpsConfig;
import kd.bos.ctcompare.entity.CtCpBasis;
import kd.bos.ctcompare.entity.CtCpBasisItem;
import kd.bos.ctcompare.entity.CtCpCondition;
import kd.bos.ctcompare.entity.CtCpField;
import kd.bos.ctcompare.entity.CtCpFieldItem;
import kd.bos.ctcompare.entity.CtCpSchemaConfig;
import kd.bos.ctcompare.entity.CtCpScore;
import kd.bos.ctcompare.entity.monitor.CtCpFailSendMessage;
import kd.bos.ctcompare.entity.monitor.CtCpSperiod;
import kd.bos.ctcompare.metadata.CtCpRuleMetadata;
import kd.bos.ctcompare.metadata.CtCpRuleTemplate;
import kd.bos.ctcompare.servicehelper.CpRuleMetaServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.ctbotp.CtGetRuleHelper;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ctbotp.CtConvertRuleElement;
import kd.bos.entity.ctbotp.dto.CtBotpEntityDto;
import kd.bos.entity.ctbotp.dto.MainEntityTypeDto;
import kd.bos.entity.ctbotp.tenant.TenantInfo;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.PictureProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.isv.ISVService;
import kd.bos.metadata.devportal.EnvTypeHelper;
import kd.bos.metadata.treebuilder.FilterFieldBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.service.ctbotp.utils.CtBotpTenantUtils;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;
import kd.bos.servicehelper.CtConvertMetaServiceHelper;
import kd.bos.svc.schedule.JobUtil;
import kd.bos.svc.schedule.RunCycle;
import kd.bos.svc.schedule.ScheduleInfo;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * Form plugin whose state between events lives in the data model and the page cache: the scheme id
 * under PAGECACHE_SCHEME_ID and the locked id under NetWorkCtrKey.
 */
public class CtCpRuleEdit extends AbstractFormPlugin {
    /**
     * Form id of the tenant entity list that showTenantEntityObjList opens.
     */
    private final static String FORMID_ENTITY_LIST = "ct_botp_tenant_entity";
    /**
     * Form id of the modal that takes a time range when the scheme is run at once from the
     * excutenow toolbar item.
     */
    private final static String BOS_CTCP_TIMERANGE="bos_ctcp_timerange";
    /**
     * Page cache key for the scheme id whose edit lock this page holds; pageRelease reads it to
     * release that lock.
     */
    private final static String NetWorkCtrKey = "NetWorkCtrKey";
    /**
     * Page cache key for the id of the scheme being edited. createRule, the excutenow item and the
     * number check all read it, so it must be set in afterCreateNewData before any of them run.
     */
    private final static String PAGECACHE_SCHEME_ID="pagecache_scheme_id";

    /**
     * Registers the toolbars for itemClick and the clickable fields for click; every key
     * registered here must have a branch in click, or clicks on it do nothing.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("tbar_main", "tbar_cpfield", "tbar_cpbasis");
        this.addClickListeners("sentityname", "tentityname");
        this.addClickListeners("sfieldname", "tfieldname", "scpfieldname", "tcpfieldname");
        this.addClickListeners("tenantpath");
        // monitordatefield is registered through its TextEdit control directly rather than through
        // addClickListeners, but both routes deliver the click to this plugin.
        TextEdit textEdit = this.getControl("monitordatefield");
        textEdit.addClickListener(this);
        this.addClickListeners("autocpsplan");
        this.addClickListeners("failsendmsg");
    }

    /**
     * Runs on a new model and takes one of two paths: edit an existing scheme when the cpSchemeId
     * parameter is present, or create a new one from the sourceInfo, targetInfo and
     * tenantPathNumber parameters.
     */
    @Override
    public void afterCreateNewData(EventObject e)   {
        // If the parameter key exists but its value is null, the method returns early, so
        // setBasisTabVisible at the end is skipped as well.
        if (this.getView().getFormShowParameter().getCustomParams() != null && this.getView().getFormShowParameter().getCustomParams().containsKey("cpSchemeId")) {
            Object cpSchemeId = this.getView().getFormShowParameter().getCustomParam("cpSchemeId");
            if(cpSchemeId==null)            {
                return;
            }
            // The lock must be taken before anything is filled; on failure the form is switched to
            // view mode and stays empty, and no lock id is cached, so pageRelease has nothing to
            // release.
            if (!startNetworkCtrl(cpSchemeId.toString())) {
                this.getView().setStatus(OperationStatus.VIEW);
                return;
            }
            // The scheme id is cached before loading so that createRule saves back under the same
            // id.
            this.getView().getPageCache().put(PAGECACHE_SCHEME_ID,cpSchemeId.toString());
            // The cast assumes the parameter is a String; toString is used above only for the lock
            // and cache keys.
            CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta((String) cpSchemeId, false);
            // A missing scheme or rule element leaves the form unfilled except for the cached id
            // and the held lock.
            if (ctCpRuleMetadata == null || ctCpRuleMetadata.getRuleElement() == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("未查询到对比方案信息。", "CtCpRuleEdit_0", "bos-ctcompare-formplugin", new Object[0]));
                return;
            }
            //源单与目标单实体信息
            CtGetEntityInfoInView ctGetEntityInfoInView = new CtGetEntityInfoInView(this.getView());
            MainEntityTypeDto tMainEntityTypeDto = ctGetEntityInfoInView.getTMainEntityType(ctCpRuleMetadata.getRuleElement());
            MainEntityTypeDto sMainEntityTypeDto = ctGetEntityInfoInView.getSMainEntityType(ctCpRuleMetadata.getRuleElement());


            // 填充基本信息、对比依据、对比字段、过滤字段及配置
            setBase(ctCpRuleMetadata, sMainEntityTypeDto, tMainEntityTypeDto);
            // The order matters only for the filter grid: fillFilterGridFields sets its columns
            // here, and afterBindData later applies the saved condition through setScope.
            setBasis(ctCpRuleMetadata, sMainEntityTypeDto, tMainEntityTypeDto);
            setField(ctCpRuleMetadata, sMainEntityTypeDto, tMainEntityTypeDto);
            fillFilterGridFields(ctCpRuleMetadata.getRuleElement().getsEntityKey());
            setSchemaConfig( ctCpRuleMetadata);
            // setAutoSperiodConfig sets syncrule again after setBase has already set it, with the
            // same value from the auto config.
            setAutoSperiodConfig(ctCpRuleMetadata);
        } else {
            // A new scheme gets a generated long id; when createRule later finds no stored
            // metadata under this id, it starts from a blank template.
            String  id= String.valueOf(ID.genLongId());
            if (!startNetworkCtrl(id)) {
                this.getView().setStatus(OperationStatus.VIEW);
                return;
            }
            this.getView().getPageCache().put(PAGECACHE_SCHEME_ID,id);
            // The sourceInfo and targetInfo maps are expected to be present with the keys
            // SourceBill, SourceBillName, TargetBill and TargetBillName; a missing map fails with
            // a NullPointerException on the next line.
            Map<String, String> sourceMap = (Map<String, String>) this.getView().getFormShowParameter().getCustomParam("sourceInfo");
            Map<String, String> targetMap = (Map<String, String>) this.getView().getFormShowParameter().getCustomParam("targetInfo");
            this.getModel().setValue("sentitykey", sourceMap.get("SourceBill"));
            this.getModel().setValue("sentityname", new LocaleString(sourceMap.get("SourceBillName")));
            this.getModel().setValue("tentitykey", targetMap.get("TargetBill"));
            this.getModel().setValue("tentityname", new LocaleString(targetMap.get("TargetBillName")));
            String pathNumber = (String) this.getView().getFormShowParameter().getCustomParam("tenantPathNumber");
            // The tenant path record supplies the source and target tenant records, whose tenantid
            // and accountid drive the conversion rule lookup below.
            DynamicObject tenantPath = CtTenantPathUtils.getTenantPath(pathNumber);
            DynamicObject sourceTenant = (DynamicObject) tenantPath.get("sourcetenant");
            DynamicObject targetTenant = (DynamicObject) tenantPath.get("targettenant");
            this.getModel().setValue("tenantpath", tenantPath.getPkValue());
            this.getModel().setValue("stenant", sourceTenant.getPkValue());
            this.getModel().setValue("ttenant", targetTenant.getPkValue());
            this.getModel().setValue("tenantpathnumber", pathNumber);
            // A new scheme gets a generated number; beforeSaveCheck later rejects it if another
            // scheme already uses that number.
            this.getModel().setValue("number",  ID.genStringId());
            // Defaults the two table names from the source entity alias, then builds the filter
            // columns from the source entity.
            setAddSchemaConfig(sourceMap.get("SourceBill"));
            fillFilterGridFields(sourceMap.get("SourceBill"));

            String sourceTenantCode=sourceTenant.getString("tenantid");
            String sourceAccountId=sourceTenant.getString("accountid");
            String targetTenantCode=targetTenant.getString("tenantid");
            String targetAccountId=targetTenant.getString("accountid");
            ComboEdit comboEdit = this.getView().getControl("syncrule");
            // The sync rule combo lists only the conversion rules between this source and target
            // entity pair across the two tenants; each item shows the rule name and stores the
            // rule id.
            List<ComboItem> properties = new ArrayList<>(16);
            //加载源单与目标单之间已有的转换规则
            List<CtConvertRuleElement> ctConvertRuleElements= CtConvertMetaServiceHelper.loadRules(sourceTenantCode,sourceAccountId, sourceMap.get("SourceBill"),targetTenantCode,targetAccountId, targetMap.get("TargetBill"));
            for (CtConvertRuleElement ctConvertRuleElement : ctConvertRuleElements) {
                properties.add(new ComboItem(ctConvertRuleElement.getName(),ctConvertRuleElement.getId()));
            }
            comboEdit.setComboItems(properties);
        }
        // Runs on both paths so the basis tab matches the comparetype value just loaded or left
        // empty.
        setBasisTabVisible();
    }

    /**
     * 对比方案编辑互斥控制，加锁失败时提示并返回false
     */
    private boolean startNetworkCtrl(String cpSchemeId)    {
        // The helper returns a message when the lock is not taken and a blank value on success;
        // the id is cached only on success, so pageRelease releases only locks this page actually
        // holds.
        String rst=  CtCpRuleNetWorkCtrl.startNetworkCtrl(cpSchemeId);
        if(StringUtils.isNotBlank(rst)){
            this.getView().showErrorNotification(rst);
            return false;
        }
        getPageCache().put(NetWorkCtrKey,cpSchemeId);
        return true;
    }

    /**
     * Loads the scheme a second time after binding and applies its saved filter condition to the
     * grid; new schemes have no cpSchemeId parameter and skip this.
     */
    @Override
    public void afterBindData(EventObject e)  {
        super.afterBindData(e);
        Object cpSchemeId = this.getView().getFormShowParameter().getCustomParam("cpSchemeId");
        if(cpSchemeId == null)          return;
        // 绑定数据后设置比较范围
        CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta((String) cpSchemeId, false);
        setScope(ctCpRuleMetadata);
    }

    /**
     * Releases the edit lock when the page closes, using the id cached by startNetworkCtrl.
     */
    @Override
    public void pageRelease(EventObject e)      {
        super.pageRelease(e);
        String ruleId= getPageCache().get(NetWorkCtrKey);
        if(StringUtils.isNotBlank(ruleId))            {
            CtCpRuleNetWorkCtrl.releasePushMutex(ruleId);
        }
    }

    /**
     * 填充基本信息
     */
    private void setBase(CtCpRuleMetadata ctCpRuleMetadata, MainEntityTypeDto sMainEntityTypeDto, MainEntityTypeDto tMainEntityTypeDto) {
        // Copies the header fields from the rule element; each value is written to the model field
        // with the matching key.
        this.getModel().setValue("name", ctCpRuleMetadata.getName());
        this.getModel().setValue("number", ctCpRuleMetadata.getRuleElement().getNumber());
        this.getModel().setValue("sentitykey", ctCpRuleMetadata.getRuleElement().getsEntityKey());
        // A stored entity name that is empty falls back to the display name of the entity type,
        // and the same rule applies to the target name below.
        LocaleString sEntityName = ctCpRuleMetadata.getRuleElement().getsEntityName().isEmpty() ? new LocaleString(sMainEntityTypeDto.getDisplayName()) :  ctCpRuleMetadata.getRuleElement().getsEntityName();
        this.getModel().setValue("sentityname", sEntityName);
        this.getModel().setValue("tentitykey", ctCpRuleMetadata.getRuleElement().gettEntityKey());
        LocaleString tEntityName=  ctCpRuleMetadata.getRuleElement().gettEntityName().isEmpty() ?  new LocaleString(tMainEntityTypeDto.getDisplayName()) :  ctCpRuleMetadata.getRuleElement().gettEntityName() ;
        this.getModel().setValue("tentityname",    tEntityName);
        String pathNumber = ctCpRuleMetadata.getRuleElement().getTenantPathNumber();
        // The tenant path is resolved again from its stored number, both to refill the tenant
        // fields and to get tenant ids and account ids for the conversion rule lookup.
        DynamicObject tenantPath = CtTenantPathUtils.getTenantPath(pathNumber);
        DynamicObject sourceTenant = (DynamicObject) tenantPath.get("sourcetenant");
        String sourceTenantCode=sourceTenant.getString("tenantid");
        String sourceAccountId=sourceTenant.getString("accountid");
        DynamicObject targetTenant = (DynamicObject) tenantPath.get("targettenant");
        String targetTenantCode=targetTenant.getString("tenantid");
        String targetAccountId=targetTenant.getString("accountid");
        this.getModel().setValue("tenantpath", tenantPath.getPkValue());
        this.getModel().setValue("stenant", sourceTenant.getPkValue());
        this.getModel().setValue("ttenant", targetTenant.getPkValue());
        this.getModel().setValue("tenantpathnumber", pathNumber);
        // The model stores the monitor date field twice: the caption looked up from the source
        // entity's field names, shown to the user, and the raw key in monitordatefieldkey, which
        // is what createRule saves.
        this.getModel().setValue("monitordatefield", sMainEntityTypeDto.getSourceFieldNames().get(ctCpRuleMetadata.getRuleElement().getMonitordatefield()));
        this.getModel().setValue("monitordatefieldkey", ctCpRuleMetadata.getRuleElement().getMonitordatefield());
        this.getModel().setValue("syncrulekey", ctCpRuleMetadata.getRuleElement().getSyncRuleKey());
        if(StringUtils.isNotEmpty( ctCpRuleMetadata.getRuleElement().getCompareTypes())) {
            String compareTypes=ctCpRuleMetadata.getRuleElement().getCompareTypes();
            this.getModel().setValue("comparetype",compareTypes);
        }
        // The enabled field holds "1" or "0"; createRule maps "1" back to true and any other value
        // to false.
        String enable=  ctCpRuleMetadata.getRuleElement().isEnabled()?"1":"0";
        this.getModel().setValue("enabled",enable);
        ComboEdit comboEdit = this.getView().getControl("syncrule");
        List<ComboItem> properties = new ArrayList<>(16);
        //加载源单与目标单之间已有的转换规则
        List<CtConvertRuleElement> ctConvertRuleElements= CtConvertMetaServiceHelper.loadRules(sourceTenantCode,sourceAccountId, ctCpRuleMetadata.getRuleElement().getsEntityKey(),targetTenantCode,targetAccountId, ctCpRuleMetadata.getRuleElement().gettEntityKey());
        // The combo items are loaded first and the saved sync rule id is then selected among them;
        // an id with no matching item has no entry to show.
        for (CtConvertRuleElement ctConvertRuleElement : ctConvertRuleElements) {
            properties.add(new ComboItem(ctConvertRuleElement.getName(),ctConvertRuleElement.getId()));
        }
        comboEdit.setComboItems(properties);
        this.getModel().setValue("syncrule",ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getSyncRule());
    }

    /**
     * 获取实体类型的显示名称
     * @param entityKey
     * @return
     */
    private String getEntityTypeName(String entityKey){
        // Resolves an entity's display name from the metadata cache; an unknown entity key throws
        // a RuntimeException with a localized message, and a null display name yields an empty
        // string.
        MainEntityType mainEntityType =EntityMetadataCache.getDataEntityType(entityKey);
        if  (mainEntityType == null)
        {
            throw new RuntimeException(ResManager.loadKDString("实体类型不存在。", "CtCpRuleEdit_1", "bos-ctcompare-formplugin", new Object[0]));
        }
        if(mainEntityType.getDisplayName()==null)        {
            return "";
        }
        return  mainEntityType.getDisplayName().getLocaleValue();
    }


    /**
     * 初始化对比依据
     */
    private void setBasis(CtCpRuleMetadata ctCpRuleMetadata, MainEntityTypeDto sMainEntityTypeDto, MainEntityTypeDto tMainEntityTypeDto) {
        // Nothing is created when the rule element, its basis or its item list is null or empty,
        // so the entry keeps its default rows.
        if( ctCpRuleMetadata.getRuleElement()==null||ctCpRuleMetadata.getRuleElement().getCpBasis()==null)        {return;        }
        if (CollectionUtils.isEmpty( ctCpRuleMetadata.getRuleElement().getCpBasis().getCtCpBasisItems()))            return;
        List< CtCpBasisItem> ctCpBasisItems = ctCpRuleMetadata.getRuleElement().getCpBasis().getCtCpBasisItems();
        // Creates all rows in one call and then fills them by position, so item i goes into row i;
        // this lines up only when the entry had no rows before.
        this.getModel().batchCreateNewEntryRow("cpbasicentry", ctCpBasisItems.size());
        for(int i = 0; i < ctCpBasisItems.size(); ++i) {
            this.basisRow(ctCpBasisItems.get(i), i, sMainEntityTypeDto, tMainEntityTypeDto);
        }

    }

    /**
     * 初始化对比依据实体行
     */
    private void basisRow( CtCpBasisItem ctCpBasisItem, int rowIndex, MainEntityTypeDto sMainEntityTypeDto, MainEntityTypeDto tMainEntityTypeDto) {
        // The field key is stored alongside its caption, which is looked up from the entity's
        // field name map; a key missing from the map leaves the caption null.
        this.getModel().setValue("sfieldkey", ctCpBasisItem.getsFieldKey(), rowIndex);
        this.getModel().setValue("sfieldname", sMainEntityTypeDto.getSourceFieldNames().get(ctCpBasisItem.getsFieldKey()), rowIndex);
        this.getModel().setValue("tfieldkey", ctCpBasisItem.gettFieldKey(), rowIndex);
        this.getModel().setValue("tfieldname", tMainEntityTypeDto.getSourceFieldNames().get(ctCpBasisItem.gettFieldKey()), rowIndex);
    }


    /**
     * 初始化对比字段
     */
    private void setField(CtCpRuleMetadata ctCpRuleMetadata, MainEntityTypeDto sMainEntityTypeDto, MainEntityTypeDto tMainEntityTypeDto) {
        // Same pattern as setBasis, for the comparison field entry.
        if( ctCpRuleMetadata.getRuleElement()==null||ctCpRuleMetadata.getRuleElement().getCpField()==null)   {  return;   }
        if (CollectionUtils.isEmpty( ctCpRuleMetadata.getRuleElement().getCpField().getCtCpFieldItems()))            return;
        List< CtCpFieldItem> ctCpFieldItems = ctCpRuleMetadata.getRuleElement().getCpField().getCtCpFieldItems();
        // Row i receives item i, including the compare mode that fieldRow writes.
        this.getModel().batchCreateNewEntryRow("cpfieldentry", ctCpFieldItems.size());
        for(int i = 0; i < ctCpFieldItems.size(); ++i) {
            this.fieldRow(ctCpFieldItems.get(i), i, sMainEntityTypeDto, tMainEntityTypeDto);
        }
    }

    //对比表名称默认为来源表名称_cp ,批处理表名称默认为来源表名称_bcp
    private void setAddSchemaConfig(String entityKey) {
        // Example: a source entity whose alias is T_X gets T_X_cp as the comparison table and
        // T_X_bcp as the batch table; the entity type must exist, because its alias is read
        // without a null check.
        MainEntityType mainEntityType =EntityMetadataCache.getDataEntityType(entityKey);
        this.getModel().setValue("billcptasktb",  mainEntityType.getAlias()+"_cp" );
        this.getModel().setValue("cptaskbatchtb",  mainEntityType.getAlias()+"_bcp" );
    }

    /**
     * Overwrites the table names with the stored ones; without a stored schema config the fields
     * stay empty, because setAddSchemaConfig runs only for new schemes.
     */
    private void  setSchemaConfig(CtCpRuleMetadata ctCpRuleMetadata){
        if(ctCpRuleMetadata.getRuleElement()==null)            return;
        if(ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig()==null)  return;
        this.getModel().setValue("billcptasktb", ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getBillCpTaskTb());
        this.getModel().setValue("cptaskbatchtb", ctCpRuleMetadata.getRuleElement().getCtCpSchemaConfig().getCpTaskBatchTb());
    }

    /**
     * The auto plan and the fail message are stored as JSON strings and copied to the model as
     * they are; closedCallBack writes the same JSON form.
     */
    private void  setAutoSperiodConfig(CtCpRuleMetadata ctCpRuleMetadata){
        if(ctCpRuleMetadata.getRuleElement()==null)            return;
        if(ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig()==null)  return;
        this.getModel().setValue("autocpsplan", ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getAutoCpsPlan());
        this.getModel().setValue("syncrule", ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getSyncRule());
        this.getModel().setValue("failsendmsg", ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getFailSendMsg());
    }

    /**
     * 初始化对比字段实体行
     */
    private void fieldRow( CtCpFieldItem ctCpFieldItem, int rowIndex, MainEntityTypeDto sMainEntityTypeDto, MainEntityTypeDto tMainEntityTypeDto) {
        // The compare mode is written after the field pair, and setFieldEntry drops any row whose
        // compare mode is blank.
        this.getModel().setValue("scpfieldkey", ctCpFieldItem.getsFieldKey(), rowIndex);
        this.getModel().setValue("scpfieldname", sMainEntityTypeDto.getSourceFieldNames().get(ctCpFieldItem.getsFieldKey()), rowIndex);
        this.getModel().setValue("tcpfieldkey", ctCpFieldItem.gettFieldKey(), rowIndex);
        this.getModel().setValue("tcpfieldname", tMainEntityTypeDto.getSourceFieldNames().get(ctCpFieldItem.gettFieldKey()), rowIndex);
        this.getModel().setValue("comparemode", ctCpFieldItem.getCpType(), rowIndex);
    }



    /**
     * 初始化比较范围
     */
    private void setScope(CtCpRuleMetadata ctCpRuleMetadata) {
        // With no stored scheme, score or condition, the grid keeps whatever state it already had.
        if( ctCpRuleMetadata == null || ctCpRuleMetadata.getRuleElement()==null||ctCpRuleMetadata.getRuleElement().getCpScore()==null)   {  return;   }
        if (ctCpRuleMetadata.getRuleElement().getCpScore().getCondition() == null)  return;
        CtCpCondition ctCpCondition =  ctCpRuleMetadata.getRuleElement().getCpScore().getCondition();
        FilterCondition filterCondition=null;
        // A condition with no stored filter condition gets an empty FilterCondition, so the grid
        // is still given a value.
        if(ctCpCondition.getFilterCondition()!=null)
        {
            filterCondition=ctCpCondition.getFilterCondition();
        }
        else{
            filterCondition=new FilterCondition();
        }
        FilterGrid filterGrid =this.getView().getControl("filtergrid");
        filterGrid.SetValue(filterCondition);
    }

    /**
     * 获取过滤字段列表并设置到filterGrid
     * @param entityKey
     */
    public void fillFilterGridFields(String entityKey) {
        // Unknown entity keys leave the grid without columns; otherwise the columns are built from
        // the entity type and trimmed before they are set.
        MainEntityType mainType= EntityMetadataCache.getDataEntityType(entityKey);
        if (mainType == null) return;
        // The options turn on the compatible product mode and hide base data entry fields and base
        // data flex fields from the filter columns.
        FilterFieldBuildOption option = new FilterFieldBuildOption();
        option.setCompatibleProductMode(true);
        option.setNotShowBaseDataEntryField(true);
        option.setNotShowBaseDataFlexField(true);
        List<Map<String, Object>> cols = FormTreeBuilder.buildFilterColumns(mainType, option);
        // Removes picture columns before the grid sees them, so they cannot be used in a filter.
        removeInvalidFilterColumns(mainType, cols);
        FilterGrid filterGrid = this.getView().getControl("filtergrid");
        // The grid is bound to the entity's name and then to the trimmed column list.
        filterGrid.setEntityNumber(mainType.getName());
        filterGrid.setFilterColumns(cols);
    }

    /**
     * Edits the list in place through its iterator, which is the only way to remove items while
     * looping without a ConcurrentModificationException.
     */
    private void removeInvalidFilterColumns( MainEntityType entityType,  List<Map<String, Object>> cols){
        Map<String, IDataEntityProperty> fields = entityType.getAllFields();

        // A column is kept only when it is non-null, has a fieldName and that field is not a
        // PictureProp. A fieldName unknown to getAllFields gives null, and null is not an instance
        // of PictureProp, so such a column is kept.
        for(Iterator<Map<String, Object>> iterator = cols.iterator(); iterator.hasNext(); ) {
            Map<String, Object> col = iterator.next();
            if (col != null && col.get("fieldName") != null && !(fields.get((String) col.get("fieldName")) instanceof PictureProp)) {
                continue;
            }
            iterator.remove();
        }
    }
    /**
     * Dispatches on the clicked control key; every picker it opens returns through closedCallBack
     * using the same key as its action id.
     */
    @Override
    public void click(EventObject evt)
    {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // The entity keys are read up front for the field pickers; the other branches do not use
        // them.
        String sEntityKey = (String) this.getModel().getValue("sentitykey");
        String tEntityKey = (String) this.getModel().getValue("tentitykey");
        // Created on every click because it holds the current view and this plugin for the picker
        // it opens.
        CtCpRuleFieldSelect ctCpRuleFieldSelect = new CtCpRuleFieldSelect(this.getView(), this);
        if (source.getKey().equals("monitordatefield"))
        {
            ctCpRuleFieldSelect.doClickSourceDateField("monitordatefield");
        }
        else if (source.getKey().equals("sfieldname"))
        {
            ctCpRuleFieldSelect.doClickCtBasisSourceField(sEntityKey, source.getKey(), null);
        }
        else if (source.getKey().equals("tfieldname"))
        {
            // A target field is chosen only after a source field in the same row; the source key
            // is passed on to the picker.
            if(!clickBasisTFieldNameCheck(  ))            return;
            int row = this.getModel().getEntryCurrentRowIndex("cpbasicentry");
            String sFieldKey = (String) this.getModel().getValue("sfieldkey", row);
            ctCpRuleFieldSelect.doClickCtBasisTargetField(tEntityKey, source.getKey(), sFieldKey);
        }
        else if (source.getKey().equals("scpfieldname"))
        {
            ctCpRuleFieldSelect.doClickCtFieldSourceField(sEntityKey, source.getKey(), null);
        }
        else if (source.getKey().equals("tcpfieldname"))
        {
            if(!clickFieldTFieldNameCheck(  ))            return;
            int row = this.getModel().getEntryCurrentRowIndex("cpfieldentry");
            String sFieldKey = (String) this.getModel().getValue("scpfieldkey", row);
            ctCpRuleFieldSelect.doClickCtFieldTargetField(tEntityKey, source.getKey(), sFieldKey);
        }
        else if (source.getKey().equals("sentityname"))
        {
            // Source entities are listed from the current request's tenant and account; target
            // entities come from the tenant number that propertyChanged writes when ttenant
            // changes.
            showTenantEntityObjList(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(), "sentityname");
        }
        else if (source.getKey().equals("tentityname"))
        {
            // A blank ttenantnumber leads to whatever getTenantInfoByNumber returns for it;
            // showTenantEntityObjList then shows an error if the tenant id or account id is blank.
            String tenantNumber = (String) this.getModel().getValue("ttenantnumber");
            TenantInfo tenantInfo = CtBotpTenantUtils.getTenantInfoByNumber(tenantNumber);
            this.showTenantEntityObjList(tenantInfo.getTenantId(), tenantInfo.getAccountId(), "tentityname");
        }
        else if( source.getKey().equals("autocpsplan")  )  {
            showAutoCpsPlan("autocpsplan");
        }
        else if( source.getKey().equals("failsendmsg")   ) {
            showFailSendMsg("failsendmsg");
        }
    }


    /**
     * Opens the modal that edits the failure message settings, passing the current JSON in two
     * parameters; the result is written back in closedCallBack under the failsendmsg action.
     */
    private void showFailSendMsg( String actionId) {
        Object failSendMsg = this.getModel().getValue("failsendmsg");
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_ctcp_msgconfig");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // existed_relation_receivers is always set, even when null, while fail_send_msg is added
        // only when the value is not blank.
        showParameter.setCustomParam("existed_relation_receivers",failSendMsg);
        showParameter.setCustomParam("dataSource", this.getModel().getValue("sentitykey"));
        if(StringUtils.isNotBlank(failSendMsg)) {
            showParameter.setCustomParam("fail_send_msg", failSendMsg);
        }
        showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
        this.getView().showForm(showParameter);
    }

    /**
     * Opens the modal that edits the auto comparison plan with the stored JSON and the source
     * entity; closedCallBack serializes the returned CtCpSperiod back into autocpsplan.
     */
    private void showAutoCpsPlan( String actionId) {
        String autoCpsPlan = (String) this.getModel().getValue("autocpsplan");

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_ctcp_cpsperiod");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cpsperiod_data",autoCpsPlan);
        showParameter.setCustomParam("dataSource", this.getModel().getValue("sentitykey"));
        showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
        this.getView().showForm(showParameter);
    }
    /**
     * Checks the current row of the basis entry; both this and clickFieldTFieldNameCheck show an
     * error and return false when the row's source key is blank.
     */
    private boolean clickBasisTFieldNameCheck( ) {
        int row = this.getModel().getEntryCurrentRowIndex("cpbasicentry");
        Object sFieldKey  = this.getModel().getValue("sfieldkey", row);
        if(StringUtils.isBlank(sFieldKey))        {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择源单字段。", "CtCpRuleEdit_2", "bos-ctcompare-formplugin", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * Same check as clickBasisTFieldNameCheck, applied to the current row of the comparison field
     * entry.
     */
    private boolean clickFieldTFieldNameCheck(  ) {
        int row = this.getModel().getEntryCurrentRowIndex("cpfieldentry");
        Object sFieldKey  = this.getModel().getValue("scpfieldkey", row);
        if(StringUtils.isBlank(sFieldKey))        {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择源单字段。", "CtCpRuleEdit_3", "bos-ctcompare-formplugin", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * 租户单据列表
     */
    private void showTenantEntityObjList(String tenant, String accountId, String actionId) {
        // Both the tenant and the account id must be non-blank; otherwise only an error is shown
        // and no form opens.
        if (!StringUtils.isBlank(tenant) && !StringUtils.isBlank(accountId)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId(FORMID_ENTITY_LIST);
            // Opens as a new main tab rather than a modal, and the close callback still carries
            // actionId back to closedCallBack.
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setCustomParam("tenant", tenant);
            showParameter.setCustomParam("accountId", accountId);
            // Passes this form's app id so the list form can check rights against it.
            showParameter.getCustomParams().put("checkRightAppId", this.getView().getFormShowParameter().getAppId());
            showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
            this.getView().showForm(showParameter);
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择租户路线。", "CtCpRuleEdit_4", "bos-ctcompare-formplugin", new Object[0]));
        }
    }

    /**
     * Handles the two toolbar items; save runs its validation before building and saving the
     * metadata.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {

        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("btnsave".equals(itemKey)) {
            // A failed check has already shown its own message, so the method just stops.
            if(!beforeSaveCheck())   return;
            CtCpRuleMetadata ctCpRuleMetadata = this.getCtCpRuleMetadata();
            // 调用接口去保存规则
            Map<String, Object> result = CpRuleMetaServiceHelper.save(ctCpRuleMetadata);
            // The scheduled job is synced only after a successful save, and syncJobAndPlan saves
            // the metadata a second time with the plan id it gets back.
            if (doSaveRst(result)){
                syncJobAndPlan(ctCpRuleMetadata);
                this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "CtCpRuleEdit_6", "bos-ctcompare-formplugin", new Object[0]));
            }
        } else if ("excutenow".equals(itemKey)) {
            // Runs the scheme currently cached for this page, which for a new scheme is the
            // generated id even if it has not been saved yet.
            String cpSchemeId = this.getPageCache().get(PAGECACHE_SCHEME_ID);
            ShowDateRangeForm( cpSchemeId);
        }

    }

    /**
     * Interprets the save result map: true only when "success" parses as true. An empty map, a
     * false value or a missing message each show a generic failure, and a map without a "success"
     * key returns false with no notification.
     */
    public boolean doSaveRst(Map<String, Object> result) {
        if (MapUtils.isEmpty(result)) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败。", "CtCpRuleEdit_5", "bos-ctcompare-formplugin", new Object[0]));
            return false;
        }
        if (result.containsKey("success")) {
            // Boolean.parseBoolean accepts only "true" in any case, so a value such as "TRUE"
            // passes and "1" or "yes" count as failure.
            boolean success = StringUtils.isBlank(result.get("success")) ? false : Boolean.parseBoolean(result.get("success").toString());
            if (success) {
                return true;
            } else {
                if (result.containsKey("message")) {
                    Object message = result.get("message");
                    if (StringUtils.isBlank(message)) {
                        this.getView().showErrorNotification(ResManager.loadKDString("保存失败。", "CtCpRuleEdit_5", "bos-ctcompare-formplugin", new Object[0]));
                    } else {
                        this.getView().showErrorNotification(result.get("message").toString());
                    }
                } else {
                    this.getView().showErrorNotification(ResManager.loadKDString("保存失败。", "CtCpRuleEdit_5", "bos-ctcompare-formplugin", new Object[0]));
                }
            }
        }
        return false;
    }

    /**
     * Builds and syncs the scheduled job only when both a sync rule and an auto plan are set;
     * otherwise it does nothing, and any existing schedule is left as it is.
     */
    public void syncJobAndPlan(CtCpRuleMetadata ctCpRuleMetadata){
       boolean isCreateSchedule=true;
        if(StringUtils.isBlank(ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getSyncRule()))
        {
            isCreateSchedule=false;
        }
        if(StringUtils.isBlank( ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getAutoCpsPlan()))
        {
            isCreateSchedule=false;
        }
        // The job is synced even for a disabled scheme, carrying enabled=false into the schedule.
        if(isCreateSchedule)        {
            String appid = this.getView().getFormShowParameter().getAppId();
            String autoCpsPlan = ctCpRuleMetadata.getRuleElement().getCtCpAutoCpsConfig().getAutoCpsPlan();
            // The plan JSON was written by closedCallBack from a CtCpSperiod, so it deserializes
            // back into the same type.
            CtCpSperiod ctCpSperiod = SerializationUtils.fromJsonString(autoCpsPlan, CtCpSperiod.class);
            ScheduleInfo scheduleInfo = new ScheduleInfo();
            scheduleInfo.setEnabled(ctCpRuleMetadata.getRuleElement().isEnabled());
            scheduleInfo.setTaskClassName("kd.bos.ctcompare.schedule.CtCpReTryCtPushTask");
            // The job and plan ids come from createRule, which generates them when blank, so
            // repeated saves reuse the same ids.
            scheduleInfo.setJobId(ctCpRuleMetadata.getRuleElement().getJobId());
            scheduleInfo.setPlanId(ctCpRuleMetadata.getRuleElement().getPlanId());
            scheduleInfo.setJobName(ctCpRuleMetadata.getName());
            scheduleInfo.setBizAppId( appid );
            // Example: a scheme numbered 0001 gets the job number cp_0001.
            scheduleInfo.setJobNumber("cp_"+ctCpRuleMetadata.getRuleElement().getNumber());
            Map<String, Object> params = new HashMap<>(1);
            // The scheduled task finds its scheme through the cpschemeid parameter.
            params.put("cpschemeid", ctCpRuleMetadata.getId());
            scheduleInfo.setParams(params);
            RunCycle runCycle = new RunCycle();
            // Every sync sets the start date to today, in the yyyy-MM-dd form.
            runCycle.setStartDate(getCurrentDateFormatted("yyyy-MM-dd"));
            runCycle.setRunTime(ctCpSperiod.getRunTime());
            runCycle.setPeriod(ctCpSperiod.getPeriodRepeat());
            runCycle.setPeriodType(ctCpSperiod.getSperiod());
            scheduleInfo.setRunCycle(runCycle);
            // syncSchedule returns the plan id; it is written back and the metadata is saved again
            // so the stored plan id matches the schedule.
            String planId=  JobUtil.syncSchedule(scheduleInfo);

            ctCpRuleMetadata.getRuleElement().setPlanId(planId);
            CpRuleMetaServiceHelper.save(ctCpRuleMetadata);

        }
    }

    /**
     * Formats today's local date with the given DateTimeFormatter pattern; for yyyy-MM-dd that is
     * a four-digit year and a zero-padded month and day joined by hyphens.
     */
    public static String getCurrentDateFormatted(String format) {
        LocalDate date = LocalDate.now();

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);

        return date.format(formatter);
    }
    /**
     * Blocks adding an eleventh row to either entry; the check runs before the row exists, so a
     * size of 10 is already over the limit (10 > 9) and the add is cancelled, while 9 rows still
     * allow one more.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate)args.getSource();
        if ("cpbasis_newentry".equals(operate.getOperateKey())) {
            DynamicObjectCollection basisRows = this.getModel().getEntryEntity("cpbasicentry");
            if (basisRows != null && basisRows.size() > 9) {
                this.getView().showErrorNotification(ResManager.loadKDString("最多支持配置10个对比依据字段。", "CtCpRuleEdit_8", "bos-ctcompare-formplugin", new Object[0]));
                args.setCancel(true);
            }
        } else if ("cpfield_newentry".equals(operate.getOperateKey())) {
            DynamicObjectCollection fieldRows = this.getModel().getEntryEntity("cpfieldentry");
            if (fieldRows != null && fieldRows.size() > 9) {
                this.getView().showErrorNotification(ResManager.loadKDString("最多支持配置10个对比字段。", "CtCpRuleEdit_9", "bos-ctcompare-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }

    /**
     * Validation for save, run in this order: deployment in progress, the basis requirement for
     * comparetype, the 10-row caps, blank keys in any row, then a unique number.
     */
    private boolean beforeSaveCheck() {
        if (EnvTypeHelper.isDeploying()) {
            this.getView().showMessage(ResManager.loadKDString("平台正在进行系统升级，请稍后再试。", "FormController_9", "bos-form-mvc", new Object[0]));
            return false;
        }
        Object compareTypeValue = this.getModel().getValue("comparetype");
        // A null comparetype skips only the basis requirement; the later checks still run.
        String compareType = compareTypeValue == null ? "" : compareTypeValue.toString();
        // Example: a comparetype containing "1" but not "2" requires at least one basis row, while
        // a value containing both skips this check.
        if (compareType.contains("1") && !compareType.contains("2")) {
            DynamicObjectCollection rows = this.getModel().getEntryEntity("cpbasicentry");
            if (CollectionUtils.isEmpty(rows)) {
                this.getView().showErrorNotification(ResManager.loadKDString("对比方式为“字段对比”，请配置对比依据。", "CtCpRuleEdit_7", "bos-ctcompare-formplugin", new Object[0]));
                return false;
            }
        }

        DynamicObjectCollection basisRows = this.getModel().getEntryEntity("cpbasicentry");
        DynamicObjectCollection fieldRows = this.getModel().getEntryEntity("cpfieldentry");
        // A second cap at save time, allowing 10 rows where beforeDoOperation stops the eleventh,
        // for rows that did not come through the new-row operation.
        if (basisRows != null && basisRows.size() > 10) {
            this.getView().showErrorNotification(ResManager.loadKDString("最多支持配置10个对比依据字段。", "CtCpRuleEdit_8", "bos-ctcompare-formplugin", new Object[0]));
            return false;
        }
        if (fieldRows != null && fieldRows.size() > 10) {
            this.getView().showErrorNotification(ResManager.loadKDString("最多支持配置10个对比字段。", "CtCpRuleEdit_9", "bos-ctcompare-formplugin", new Object[0]));
            return false;
        }

        // Any row missing either key fails the whole save, even though setBasisEntry and
        // setFieldEntry would skip such rows.
        if (CollectionUtils.isNotEmpty(basisRows)) {
            for (DynamicObject row : basisRows) {
                if (StringUtils.isBlank(row.getString("sfieldkey")) || StringUtils.isBlank(row.getString("tfieldkey"))) {

                    this.getView().showErrorNotification(ResManager.loadKDString("请检查对比依据，有空行或者未配置字段。", "CtCpRuleEdit_12", "bos-ctcompare-formplugin", new Object[0]));
                    return false;
                }
            }
        }
        if (CollectionUtils.isNotEmpty(fieldRows)) {
            for (DynamicObject row : fieldRows) {
                if (StringUtils.isBlank(row.getString("scpfieldkey")) || StringUtils.isBlank(row.getString("tcpfieldkey"))) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请检查对比字段，有空行或者未配置字段。", "CtCpRuleEdit_13", "bos-ctcompare-formplugin", new Object[0]));
                    return false;
                }
            }
        }
        //判断编码是否已存在，检查时加分布式锁
        if(checkNumberIsExist(getPageCache().get(PAGECACHE_SCHEME_ID),this.getModel().getValue("number").toString() ))        {
            this.getView().showErrorNotification(ResManager.loadKDString("编码已存在,请修改编码。", "CtCpRuleEdit_14", "bos-ctcompare-formplugin", new Object[0]));
            return false;
        }

        return true;
    }


    /**
     * Runs the number lookup while holding a distributed lock shared by the tenant and account, so
     * that two saves do not check at the same moment; the lock is released in finally, even when
     * the lookup throws.
     */
    private boolean checkNumberIsExist(String id,String number) {
        DLock lock = null;
        try {
            lock = DLock.create(getUniqueTaskKey());
            lock.lock();
           return  CpRuleMetaServiceHelper.isCpSchemeNumberExist(id,number);
        } catch (Exception exception) {
            // The exception is rethrown unchanged after the finally block releases the lock.
            throw exception;
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }


    /**
     * Example: tenant t1 and account a1 give the lock key t1a1_checkCpSchemeBillNoIsExist, one key
     * per tenant and account for all schemes.
     */
    private static String getUniqueTaskKey() {
        StringBuilder uniqueTaskKey = new StringBuilder();
        uniqueTaskKey.append(RequestContext.get().getTenantId());
        uniqueTaskKey.append(RequestContext.get().getAccountId());
        uniqueTaskKey.append("_");
        uniqueTaskKey.append("checkCpSchemeBillNoIsExist");
        return uniqueTaskKey.toString();
    }

    /**
     * The time range form takes the scheme ids as a JSON array, so the single id is wrapped in a
     * one-item list before it is serialized.
     */
    private void ShowDateRangeForm(String cpSchemeId) {
         List<String> cpSchemeIds = new ArrayList<String>(1);
        cpSchemeIds.add(cpSchemeId);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(BOS_CTCP_TIMERANGE);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cpSchemeId", SerializationUtils.toJsonString(cpSchemeIds));
        this.getView().showForm(showParameter);
    }

    /**
     * Every call builds fresh metadata from the current model state.
     */
    private CtCpRuleMetadata getCtCpRuleMetadata() {
        return this.createRule();
    }

    /**
     * 根据界面数据创建对比方案元数据
     * @return
     */
    private CtCpRuleMetadata createRule() {
        // Starts from the stored scheme when there is one, so parts the form does not edit keep
        // their stored values; otherwise it starts from a blank template marked with the current
        // ISV id.
        String schemeId = this.getView().getPageCache().get(PAGECACHE_SCHEME_ID);
        CtCpRuleMetadata ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(schemeId, false);
        if (ctCpRuleMetadata == null) {
            CtCpRuleTemplate template = new CtCpRuleTemplate();
            ctCpRuleMetadata = template.CreateBlankRule();
            String currentIsv = ISVService.getISVInfo().getId();
            ctCpRuleMetadata.setIsv(currentIsv);
        } else {
            ctCpRuleMetadata = CpRuleMetaServiceHelper.loadMeta(schemeId, false);
        }
        // Blank job and plan ids are generated here, so syncJobAndPlan always has ids to pass to
        // the schedule.
        if (StringUtils.isBlank(ctCpRuleMetadata.getRuleElement().getJobId())) {
            ctCpRuleMetadata.getRuleElement().setJobId(ID.genStringId());
        }
        if (StringUtils.isBlank(ctCpRuleMetadata.getRuleElement().getPlanId())) {
            ctCpRuleMetadata.getRuleElement().setPlanId(ID.genStringId());
        }

        // The header fields are copied from the model; the model keys match the ones setBase
        // writes.
        ctCpRuleMetadata.setModifyDate(new Date());
        ctCpRuleMetadata.getRuleElement().setId(schemeId);
        ctCpRuleMetadata.getRuleElement().setsEntityKey((String) this.getModel().getValue("sentitykey"));
        ctCpRuleMetadata.getRuleElement().setNumber((String) this.getModel().getValue("number"));
        String enableStr=(String)  this.getModel().getValue("enabled");
        boolean  enable="1".equals(enableStr);
        ctCpRuleMetadata.getRuleElement().setEnabled(enable);
        ctCpRuleMetadata.getRuleElement().settEntityKey((String) this.getModel().getValue("tentitykey"));
        // putAll merges the model's locale values into the stored name, so a locale that is
        // present only in the stored name keeps its old text; the entity names below work the same
        // way.
        ctCpRuleMetadata.getRuleElement().getName().putAll((OrmLocaleValue) this.getModel().getValue("name"));
        ctCpRuleMetadata.getRuleElement().setMonitordatefield((String) this.getModel().getValue("monitordatefieldkey"));
        ctCpRuleMetadata.getRuleElement().setTenantPathNumber((String) this.getModel().getValue("tenantpathnumber"));
        //单据名称
        ctCpRuleMetadata.getRuleElement().getsEntityName().putAll((OrmLocaleValue) this.getModel().getValue("sentityname"));
        ctCpRuleMetadata.getRuleElement().gettEntityName().putAll((OrmLocaleValue) this.getModel().getValue("tentityname"));
        ctCpRuleMetadata.getRuleElement().setSyncRuleKey((String) this.getModel().getValue("syncrulekey"));
        String compareTypes=(String) this.getModel().getValue("comparetype");
        // A blank comparetype leaves the stored compare types unchanged.
        if( StringUtils.isNotBlank(compareTypes)) {
            ctCpRuleMetadata.getRuleElement().setCompareTypes(compareTypes);
        }

        // All three version stamps take the current time in milliseconds, each read separately.
        ctCpRuleMetadata.getRuleElement().setCacheVersion(String.valueOf(System.currentTimeMillis()));
        ctCpRuleMetadata.getRuleElement().setCurrentVerId(System.currentTimeMillis());
        ctCpRuleMetadata.getRuleElement().setCheckVersionTimeMillis(System.currentTimeMillis());

        // The entries and configs are rebuilt from scratch from the model and replace the stored
        // ones.
        this.setBasisEntry(ctCpRuleMetadata);
        this.setFieldEntry(ctCpRuleMetadata);
        this.setcpScoreEntry(ctCpRuleMetadata);
        this.setCpSchemaConfig(ctCpRuleMetadata);
        this.setCtCpAutoCpsConfig(ctCpRuleMetadata);
        return ctCpRuleMetadata;
    }
    /**
     * Builds the basis item list from the entry rows and keeps only rows with both keys; the row
     * order is kept.
     */
    private void setBasisEntry(CtCpRuleMetadata ruleMeta) {
        CtCpBasis ctCpBasis = new CtCpBasis();
        List<CtCpBasisItem> ctCpBasisItems = new ArrayList<CtCpBasisItem>(16);
        DynamicObjectCollection rows = this.getModel().getEntryEntity("cpbasicentry");
        for (DynamicObject row : rows) {
            CtCpBasisItem item = new CtCpBasisItem();
            // A row id that is blank or "0" gets a new generated id; an existing row keeps its id
            // across saves.
            String id = row.getString("id");
            if(StringUtils.isBlank(id)||"0".equals(id))
            {
                item.setId(ID.genStringId());
            }
            else {
                item.setId(id);
            }
            String sFieldKey = row.getString("sfieldkey");
            // The id is assigned before these checks, so a skipped row still uses up a generated
            // id but is never added.
            if (StringUtils.isBlank(sFieldKey)) {
                continue;
            }
            item.setsFieldKey(sFieldKey);
            String tFieldKey = row.getString("tfieldkey");
            if (StringUtils.isBlank(tFieldKey)) {
                continue;
            }
            item.settFieldKey(tFieldKey);
            ctCpBasisItems.add(item);
        }
        ctCpBasis.setCtCpBasisItems(ctCpBasisItems);
        ruleMeta.getRuleElement().setCpBasis(ctCpBasis);
    }

    /**
     * Same pattern as setBasisEntry, for the comparison field entry; a row is also dropped when
     * its compare mode is blank.
     */
    private void setFieldEntry(CtCpRuleMetadata ruleMeta) {
        CtCpField ctCpField =new CtCpField();
        List<CtCpFieldItem> ctCpFieldItems = new ArrayList<CtCpFieldItem>(16);
        DynamicObjectCollection rows = this.getModel().getEntryEntity("cpfieldentry");
        for (DynamicObject row : rows) {
            CtCpFieldItem item = new CtCpFieldItem();
            String id = row.getString("id");
            if(StringUtils.isBlank(id)||"0".equals(id))
            {
                item.setId(ID.genStringId());
            }
            else {
                item.setId(id);
            }
            String sFieldKey = row.getString("scpfieldkey");
            if (StringUtils.isBlank(sFieldKey)) {
                continue;
            }
            item.setsFieldKey(sFieldKey);
            String tFieldKey = row.getString("tcpfieldkey");
            if (StringUtils.isBlank(tFieldKey)) {
                continue;
            }
            item.settFieldKey(tFieldKey);

            //对比类型
            String compareMode = row.getString("comparemode");
            // beforeSaveCheck does not check the compare mode, so a row with both keys but no mode
            // passes validation and is then dropped here.
            if (StringUtils.isBlank(compareMode)) {
                continue;
            }
            item.setCpType(compareMode);

            ctCpFieldItems.add(item);
        }
        ctCpField.setCtCpFieldItems(ctCpFieldItems);
        ruleMeta.getRuleElement().setCpField(ctCpField);
    }

    /**
     * Always replaces the score with a new one holding the grid's current filter condition.
     */
    private void setcpScoreEntry(CtCpRuleMetadata ruleMeta) {
        CtCpScore ctCpScore=new CtCpScore();
        FilterGrid filterGrid =this.getView().getControl("filtergrid");
        FilterGrid.FilterGridState filterGridState= filterGrid.getFilterGridState();
        ctCpScore.getCondition().setFilterCondition(filterGridState.getFilterCondition());
        ruleMeta.getRuleElement().setCpScore(ctCpScore);
    }

    /**
     * The table names are copied from the model as they are, so blank values are saved as blank.
     */
    private void setCpSchemaConfig(CtCpRuleMetadata ruleMeta) {
        CtCpSchemaConfig ctCpSchemaConfig= new CtCpSchemaConfig();
        ctCpSchemaConfig.setBillCpTaskTb((String) this.getModel().getValue("billcptasktb"));
        ctCpSchemaConfig.setCpTaskBatchTb((String) this.getModel().getValue("cptaskbatchtb"));
        ruleMeta.getRuleElement().setCtCpSchemaConfig(ctCpSchemaConfig);
    }

    /**
     * Replaces the auto config with the model's sync rule, plan JSON and fail message JSON;
     * syncJobAndPlan reads these right after the save.
     */
    private void  setCtCpAutoCpsConfig( CtCpRuleMetadata ruleMeta){
        CtCpAutoCpsConfig ctCpAutoCpsConfig=   new CtCpAutoCpsConfig();
        ctCpAutoCpsConfig.setSyncRule(   (String) this.getModel().getValue("syncrule"));
        ctCpAutoCpsConfig.setAutoCpsPlan(   (String) this.getModel().getValue("autocpsplan"));
        ctCpAutoCpsConfig.setFailSendMsg(   (String) this.getModel().getValue("failsendmsg"));
        ruleMeta.getRuleElement().setCtCpAutoCpsConfig(ctCpAutoCpsConfig);
    }

    /**
     * Handles every picker's result by action id; the action ids match the ones click and the show
     * methods pass to CloseCallBack.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The tenant path is resolved for every callback, because the target field captions must
        // be read in the target tenant and account.
        DynamicObject tenantPath = CtTenantPathUtils.getTenantPath((String) this.getModel().getValue("tenantpathnumber"));
        DynamicObject sourceTenant = (DynamicObject) tenantPath.get("sourcetenant");
        DynamicObject targetTenant = (DynamicObject) tenantPath.get("targettenant");
        String tTenantCode = targetTenant.getString("tenantid");
        String tAccountId = targetTenant.getString("accountid");
        String sEntityKey = (String) this.getModel().getValue("sentitykey");
        String tEntityKey = (String) this.getModel().getValue("tentitykey");
        // Source field captions are read with the current request's tenant and account, while
        // target field captions use the target tenant from the path.
        if (closedCallBackEvent.getActionId().equalsIgnoreCase("sfieldname"))
        {
            int row = this.getModel().getEntryCurrentRowIndex("cpbasicentry");
            CtGetRuleHelper ctGetRuleHelper = new CtGetRuleHelper(this.getView(), this);
            String fieldKey = (String) closedCallBackEvent.getReturnData();
            // A blank result means the picker closed with no choice, and the row stays unchanged.
            if (StringUtils.isBlank(fieldKey))
            {
                return;
            }
            String fieldCaption = ctGetRuleHelper.getFieldCaption(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(), sEntityKey, fieldKey);
            // The key is written before the caption. Writing the caption fires propertyChanged,
            // which keeps the key because the caption is not blank and clears the target field
            // pair of the same row.
            this.getModel().setValue("sfieldkey", fieldKey, row);
            this.getModel().setValue("sfieldname", fieldCaption, row);
        }
        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("tfieldname"))
        {
            int row = this.getModel().getEntryCurrentRowIndex("cpbasicentry");
            CtGetRuleHelper ctGetRuleHelper = new CtGetRuleHelper(this.getView(), this);
            String fieldKey = (String) closedCallBackEvent.getReturnData();
            if (StringUtils.isBlank(fieldKey))
            {
                return;
            }
            String fieldCaption = ctGetRuleHelper.getFieldCaption(tTenantCode, tAccountId, tEntityKey, fieldKey);
            this.getModel().setValue("tfieldkey", fieldKey, row);
            this.getModel().setValue("tfieldname", fieldCaption, row);
        }
        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("scpfieldname"))
        {
            int row = this.getModel().getEntryCurrentRowIndex("cpfieldentry");
            CtGetRuleHelper ctGetRuleHelper = new CtGetRuleHelper(this.getView(), this);
            String fieldKey = (String) closedCallBackEvent.getReturnData();
            if (StringUtils.isBlank(fieldKey))
            {
                return;
            }
            String fieldCaption = ctGetRuleHelper.getFieldCaption(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(), sEntityKey, fieldKey);
            this.getModel().setValue("scpfieldkey", fieldKey, row);
            this.getModel().setValue("scpfieldname", fieldCaption, row);
        }
        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("tcpfieldname"))
        {
            int row = this.getModel().getEntryCurrentRowIndex("cpfieldentry");
            CtGetRuleHelper ctGetRuleHelper = new CtGetRuleHelper(this.getView(), this);
            String fieldKey = (String) closedCallBackEvent.getReturnData();
            if (StringUtils.isBlank(fieldKey))
            {
                return;
            }
            String fieldCaption = ctGetRuleHelper.getFieldCaption(tTenantCode, tAccountId, tEntityKey, fieldKey);
            this.getModel().setValue("tcpfieldkey", fieldKey, row);
            this.getModel().setValue("tcpfieldname", fieldCaption, row);
        }
        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("sentityname"))
        {
            // Entity pickers return a CtBotpEntityDto, from which the name and number are written
            // to the model; a picker closed with no choice leaves both unchanged.
            CtBotpEntityDto dto = (CtBotpEntityDto) closedCallBackEvent.getReturnData();
            if (dto == null)
            {
                return;
            }
            this.getModel().setValue("sentityname", dto.getName());
            this.getModel().setValue("sentitykey", dto.getNumber());
        }
        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("tentityname"))
        {
            CtBotpEntityDto dto = (CtBotpEntityDto) closedCallBackEvent.getReturnData();
            if (dto == null)
            {
                return;
            }
            this.getModel().setValue("tentityname", dto.getName());
            this.getModel().setValue("tentitykey", dto.getNumber());
        }
        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("monitordatefield"))
        {
            // Same as the field pickers, but the caption and key go to the header fields, not to
            // an entry row.
            String fieldKey = (String) closedCallBackEvent.getReturnData();
            if (StringUtils.isBlank(fieldKey))
            {
                return;
            }
            CtGetRuleHelper ctGetRuleHelper = new CtGetRuleHelper(this.getView(), this);
            String fieldCaption = ctGetRuleHelper.getFieldCaption(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(), sEntityKey, fieldKey);
            this.getModel().setValue("monitordatefield", fieldCaption);
            this.getModel().setValue("monitordatefieldkey", fieldKey);
        }  else if (closedCallBackEvent.getActionId().equalsIgnoreCase("autocpsplan"))
        {
            // The returned CtCpSperiod object is stored as JSON so that syncJobAndPlan can
            // deserialize it later.
            Object returnData = closedCallBackEvent.getReturnData();
            if (StringUtils.isBlank(returnData))
            {
                return;
            }
            CtCpSperiod ctCpSperiod = (CtCpSperiod)returnData;
            this.getModel().setValue("autocpsplan", SerializationUtils.toJsonString(ctCpSperiod));
        }        else if (closedCallBackEvent.getActionId().equalsIgnoreCase("failsendmsg")) {
            // The returned CtCpFailSendMessage is stored as JSON in the same way.
            Object returnData = closedCallBackEvent.getReturnData();
            if (StringUtils.isBlank(returnData)) {
                return;
            }
            CtCpFailSendMessage ctCpFailSendMessage = (CtCpFailSendMessage) returnData;
            this.getModel().setValue("failsendmsg", SerializationUtils.toJsonString(ctCpFailSendMessage));
        }
    }

    /**
     * 数据包发生变化事件
     */
    public void propertyChanged(PropertyChangedArgs e){
        // Keeps the derived fields in step with the ones the user edits; some other methods rely
        // on the derived values.
        String key = e.getProperty().getName();
        if ("ttenant".equalsIgnoreCase(key)) {
            Object targetTenant = this.getModel().getValue("ttenant");
            if(targetTenant ==null ){
                this.getView().showErrorNotification(ResManager.loadKDString("租户信息不能为空。", "CtCpRuleEdit_10", "bos-ctcompare-formplugin", new Object[0]));
                return;
            }
            String number=((DynamicObject)targetTenant).getString("number");
            // Caches the target tenant number that click reads when opening the target entity
            // list.
            this.getModel().setValue("ttenantnumber",number);
        }
        else if ("tenantpath".equalsIgnoreCase(key)) {
            // Updates tenantpathnumber, which closedCallBack and createRule use to resolve the
            // tenant path.
            Object tenantPath = this.getModel().getValue("tenantpath");
            if(tenantPath ==null ){
                this.getView().showErrorNotification(ResManager.loadKDString("租户路线不能为空。", "CtCpRuleEdit_11", "bos-ctcompare-formplugin", new Object[0]));
                return;
            }
            String number=((DynamicObject)tenantPath).getString("number");
            this.getModel().setValue("tenantpathnumber",number);
        }  else if ("comparetype".equalsIgnoreCase(key)) {
            // Re-evaluates the basis tab whenever comparetype changes.
            setBasisTabVisible();
        }
        else if ("sfieldname".equalsIgnoreCase(key)) {
            int row = this.getModel().getEntryCurrentRowIndex("cpbasicentry");
            Object caption = this.getModel().getValue("sfieldname",row);
            // Clearing a caption also clears its key, so createRule never saves a key whose
            // caption was removed.
            if(StringUtils.isBlank(caption))            {
                this.getModel().setValue("sfieldkey",null,row) ;
            }
            // Any change to the source field clears the target pair in the row, because the target
            // was picked for the previous source field.
            this.getModel().setValue("tfieldname",null,row);
            this.getModel().setValue("tfieldkey",null,row) ;
        }else if ("tfieldname".equalsIgnoreCase(key)) {
            int row = this.getModel().getEntryCurrentRowIndex("cpbasicentry");
            Object caption = this.getModel().getValue("tfieldname",row);
            if(StringUtils.isBlank(caption))            {
                this.getModel().setValue("tfieldkey",null,row) ;
            }
        }else if ("scpfieldname".equalsIgnoreCase(key)) {
            // Same rules as the basis entry: a blank caption clears its key, and a source change
            // clears the target pair.
            int row = this.getModel().getEntryCurrentRowIndex("cpfieldentry");
            Object caption = this.getModel().getValue("scpfieldname",row);
            if(StringUtils.isBlank(caption))            {
                this.getModel().setValue("scpfieldkey",null,row) ;
            }
            this.getModel().setValue("tcpfieldname",null,row);
            this.getModel().setValue("tcpfieldkey",null,row) ;
        }
        else if ("tcpfieldname".equalsIgnoreCase(key)) {
            int row = this.getModel().getEntryCurrentRowIndex("cpfieldentry");
            Object caption = this.getModel().getValue("tcpfieldname",row);
            if(StringUtils.isBlank(caption))            {
                this.getModel().setValue("tcpfieldkey",null,row) ;
            }
        }
    }

    /**
     * Shows the basis tab only when comparetype contains "1"; a null or other value hides it.
     */
    private  void setBasisTabVisible(){
        Object compareType  = this.getModel().getValue("comparetype");
        if(compareType == null)
        {
            this.getView().setVisible(false, new String[]{"tbpage_basis"});
        }else {
            if(compareType.toString().contains("1"))            {
                this.getView().setVisible(true, new String[]{"tbpage_basis"});
            }
            else {
                this.getView().setVisible(false, new String[]{"tbpage_basis"});
            }
        }
    }



}
