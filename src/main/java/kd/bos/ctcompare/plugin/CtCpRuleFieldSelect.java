/*
 * Opens a modal field picker so a user can choose an entity field for a rule, feeding it a tree of
 * that entity's fields. Four click handlers fill a CtGetBillFieldParam with an entity key,
 * forbidden and visible field-type class names and an optional matched class type. They post it as
 * JSON through CtBotpApiUtils to one of two tenants: the current request's tenant and account, or
 * the tenant and account held in the "targettenant" of the tenant path named by the view. The
 * "data" part of the reply becomes a TreeNode. A fifth handler builds the tree locally from cached
 * metadata, limited to DateTimeProp. The view shared by all handlers supplies the "sentitykey" and
 * "tenantpathnumber" model values and shows the form, while the plugin receives the close
 * callback.
 */
package kd.bos.ctcompare.plugin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.BillTreeBuildParameter;
import kd.bos.designer.botp.EntityParseHelper;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ctbotp.apiparam.CtGetBillFieldParam;
import kd.bos.entity.ctbotp.constants.CtApiUrlEnum;
import kd.bos.entity.ctbotp.dto.TargetFieldPropInfo;
import kd.bos.entity.property.AddressProp;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.AttachmentCountProp;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BaseUnitqtyProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.ExchangeRateProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.FormulaProp;
import kd.bos.entity.property.GeoPointProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.PrintCountProp;
import kd.bos.entity.property.PrivacyProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.RefBillProp;
import kd.bos.entity.property.StepperProp;
import kd.bos.entity.property.SubEntryTextProp;
import kd.bos.entity.property.TelephoneProp;
import kd.bos.entity.property.TextAreaProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.service.ctbotp.utils.BasedataPropUtil;
import kd.bos.service.ctbotp.utils.CtBotpApiUtils;
import kd.bos.service.ctbotp.utils.CtTenantPathUtils;

/**
 * Holds no state besides the host view and plugin, so one instance can serve any number of clicks;
 * every handler builds a fresh parameter object.
 */
public class CtCpRuleFieldSelect {
    /**
     * Used to read model values and to show the picker form; it must not be null, because every
     * handler that reads the model dereferences it.
     */
    private IFormView iFormView;
    /**
     * Becomes the target of each picker's close callback, so the selected field is delivered back
     * to this plugin.
     */
    private IFormPlugin iFormPlugin;

    public CtCpRuleFieldSelect(IFormView iFormView,IFormPlugin iFormPlugin){
        this.iFormView = iFormView;
        this.iFormPlugin = iFormPlugin;
    }

    /**
     * Lists the fields of entityKey in the current tenant and account, using the narrower basis
     * type lists; when the remote call yields no tree, no form is shown.
     */
    public void doClickCtBasisSourceField(String entityKey, String sourceCtrlKey, String matchedClassType) {
        CtGetBillFieldParam parameter = new CtGetBillFieldParam();
        setBasisGetBillFieldParam(parameter, entityKey, sourceCtrlKey, matchedClassType);
        // Both tenant and account come from the current RequestContext, so this queries the tenant
        // the user is logged into.
        TreeNode treeNode = this.getSourceTreeNode(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(), parameter);
        if (treeNode == null) {
            return;
        }
        this.showSelectFieldForm(treeNode, sourceCtrlKey);
    }

    /**
     * Fills the parameter for basis fields. Amount, quantity, price, formula and similar numeric
     * types are forbidden here, whereas the field variant shows amount, quantity, price and date
     * types. Only entityKey itself is put in the selected entity set.
     */
    private void setBasisGetBillFieldParam(CtGetBillFieldParam parameter, String entityKey, String sourceCtrlKey, String matchedClassType) {
        HashSet<String> selectedEntity = new HashSet<>(16);
        selectedEntity.add(entityKey);
        // When matchedClassType is null or blank, the parameter's matched class type is left at
        // whatever value it already had.
        if (StringUtils.isNotBlank(matchedClassType)) {
            parameter.setMatchedClassType(matchedClassType);
        }

        parameter.setEntityNumber(entityKey);
        parameter.setSelectedEntitys(selectedEntity);
        parameter.getForbidFieldTypes().add(AttachmentProp.class.getName());
        parameter.getForbidFieldTypes().add(PictureProp.class.getName());
        parameter.getForbidFieldTypes().add(BasedataProp.class.getName());
        parameter.getForbidFieldTypes().add(MulBasedataProp.class.getName());
        parameter.getForbidFieldTypes().add(FlexProp.class.getName());
        parameter.getForbidFieldTypes().add(LargeTextProp.class.getName());
        parameter.getForbidFieldTypes().add(ItemClassTypeProp.class.getName());
        parameter.getForbidFieldTypes().add(RefBillProp.class.getName());
        parameter.getForbidFieldTypes().add(AddressProp.class.getName());
        parameter.getForbidFieldTypes().add(AdminDivisionProp.class.getName());
        parameter.getForbidFieldTypes().add(GeoPointProp.class.getName());
        parameter.getForbidFieldTypes().add(MuliLangTextProp.class.getName());
        parameter.getForbidFieldTypes().add(PrivacyProp.class.getName());
        parameter.getForbidFieldTypes().add(SubEntryTextProp.class.getName());
        parameter.getForbidFieldTypes().add(TelephoneProp.class.getName());
        parameter.getForbidFieldTypes().add(TextAreaProp.class.getName());
        parameter.getForbidFieldTypes().add(AttachmentCountProp.class.getName());
        parameter.getForbidFieldTypes().add(PrintCountProp.class.getName());
        parameter.getForbidFieldTypes().add(AmountProp.class.getName());
        parameter.getForbidFieldTypes().add(QtyProp.class.getName());
        parameter.getForbidFieldTypes().add(BaseUnitqtyProp.class.getName());
        parameter.getForbidFieldTypes().add(ExchangeRateProp.class.getName());
        parameter.getForbidFieldTypes().add(FormulaProp.class.getName());
        parameter.getForbidFieldTypes().add(PriceProp.class.getName());
        parameter.getForbidFieldTypes().add(StepperProp.class.getName());
        // The primary key field is offered as a choice in both remote variants; the local date
        // picker turns it off.
        parameter.setIncludePKField(true);
        // Visible types are added after the forbidden ones, but the two lists share no class, so
        // the order of these calls does not matter.
        parameter.getVisibleFieldTypes().add(TextProp.class.getName());
        parameter.getVisibleFieldTypes().add(IntegerProp.class.getName());
        parameter.getVisibleFieldTypes().add(LongProp.class.getName());
        parameter.getVisibleFieldTypes().add(BigIntProp.class.getName());
        parameter.getVisibleFieldTypes().add(BooleanProp.class.getName());
        parameter.getVisibleFieldTypes().add(DecimalProp.class.getName());
        parameter.getVisibleFieldTypes().add(BillStatusProp.class.getName());
    }

    /**
     * Picks a basis field in the other tenant. The class of field sFieldKey on the entity in
     * "sentitykey" becomes the matched class type; for example, when that field is a TextProp,
     * matchedClassType is TextProp's full class name. The query then goes to the tenant path's
     * "targettenant".
     */
    public void doClickCtBasisTargetField(String entityKey, String sourceCtrlKey, String sFieldKey) {
        CtGetBillFieldParam parameter = new CtGetBillFieldParam();
        String sEntityKey = (String) this.iFormView.getModel().getValue("sentitykey");
        TargetFieldPropInfo targetFieldPropInfo = this.findProperty(sEntityKey, sFieldKey);
        String matchedClassType = null;
        // findProperty returns null when the entity or the field is missing, and the guard below
        // also skips a blank class name; in both cases no matched type is sent.
        if (targetFieldPropInfo != null && StringUtils.isNotBlank(targetFieldPropInfo.getTargetProperty())) {
            matchedClassType = targetFieldPropInfo.getTargetProperty();
        }

        this.setBasisGetBillFieldParam(parameter, entityKey, sourceCtrlKey, matchedClassType);
        // The tenant path is looked up by the "tenantpathnumber" model value, and its
        // "targettenant" is dereferenced without a null check, so both must exist before this
        // handler is clicked.
        DynamicObject tenantPath = CtTenantPathUtils.getTenantPath((String) this.iFormView.getModel().getValue("tenantpathnumber"));
        DynamicObject targetTenant = (DynamicObject) tenantPath.get("targettenant");
        // The "tenantid" and "accountid" of the target tenant become the tenant and account the
        // request is posted to.
        String targetTenantCode = targetTenant.getString("tenantid");
        String targetAccountId = targetTenant.getString("accountid");
        TreeNode treeNode = this.getSourceTreeNode(targetTenantCode, targetAccountId, parameter);
        if (treeNode == null) {
            return;
        }

        this.showSelectFieldForm(treeNode, sourceCtrlKey);
    }

    /**
     * Same flow as doClickCtBasisSourceField against the current tenant, but built with the wider
     * field type lists of setFieldGetBillFieldParam.
     */
    public void doClickCtFieldSourceField(String entityKey, String sourceCtrlKey,String matchedClassType) {
        CtGetBillFieldParam parameter = new CtGetBillFieldParam();
        setFieldGetBillFieldParam(parameter, entityKey,matchedClassType);
        TreeNode treeNode = this.getSourceTreeNode(RequestContext.get().getTenantId(), RequestContext.get().getAccountId(), parameter);
        if (treeNode == null) {
            return;
        }
        this.showSelectFieldForm(treeNode, sourceCtrlKey);
    }

    /**
     * Same flow as doClickCtBasisTargetField with the field type lists. Here the tenant path is
     * read before findProperty runs, but neither step uses the other's result, so that order has
     * no effect.
     */
    public void doClickCtFieldTargetField(String entityKey, String sourceCtrlKey, String sFieldKey) {
        CtGetBillFieldParam parameter = new CtGetBillFieldParam();
        DynamicObject tenantPath = CtTenantPathUtils.getTenantPath((String) this.iFormView.getModel().getValue("tenantpathnumber"));
        DynamicObject targetTenant = (DynamicObject) tenantPath.get("targettenant");
        String sEntityKey = (String) this.iFormView.getModel().getValue("sentitykey");
        TargetFieldPropInfo targetFieldPropInfo = this.findProperty(sEntityKey, sFieldKey);
        String matchedClassType = null;
        if (targetFieldPropInfo != null && StringUtils.isNotBlank(targetFieldPropInfo.getTargetProperty())) {
            matchedClassType = targetFieldPropInfo.getTargetProperty();
        }

        // As in the basis variant, the target tenant's ids decide where the field tree is fetched
        // from.
        String targetTenantCode = targetTenant.getString("tenantid");
        String targetAccountId = targetTenant.getString("accountid");
        this.setFieldGetBillFieldParam(parameter, entityKey,matchedClassType);
        TreeNode treeNode = this.getSourceTreeNode(targetTenantCode, targetAccountId, parameter);
        if (treeNode == null) {
            return;
        }
        this.showSelectFieldForm(treeNode, sourceCtrlKey);
    }

    /**
     * Fills the parameter for general fields. Unlike the basis lists, AmountProp, QtyProp and
     * PriceProp are absent from the forbidden list and appear among the visible types, and
     * DateTimeProp is visible too, so numeric and date fields can be picked.
     */
    private void setFieldGetBillFieldParam(CtGetBillFieldParam parameter, String entityKey,String matchedClassType) {
        HashSet<String> selectedEntity = new HashSet<>(16);
        selectedEntity.add(entityKey);
        parameter.setEntityNumber(entityKey);
        parameter.setSelectedEntitys(selectedEntity);
        parameter.getForbidFieldTypes().add(AttachmentProp.class.getName());
        parameter.getForbidFieldTypes().add(PictureProp.class.getName());
        parameter.getForbidFieldTypes().add(BasedataProp.class.getName());
        parameter.getForbidFieldTypes().add(MulBasedataProp.class.getName());
        parameter.getForbidFieldTypes().add(FlexProp.class.getName());
        parameter.getForbidFieldTypes().add(LargeTextProp.class.getName());
        parameter.getForbidFieldTypes().add(ItemClassTypeProp.class.getName());
        parameter.getForbidFieldTypes().add(RefBillProp.class.getName());
        parameter.getForbidFieldTypes().add(AddressProp.class.getName());
        parameter.getForbidFieldTypes().add(AdminDivisionProp.class.getName());
        parameter.getForbidFieldTypes().add(GeoPointProp.class.getName());
        parameter.getForbidFieldTypes().add(MuliLangTextProp.class.getName());
        parameter.getForbidFieldTypes().add(PrivacyProp.class.getName());
        parameter.getForbidFieldTypes().add(SubEntryTextProp.class.getName());
        parameter.getForbidFieldTypes().add(TelephoneProp.class.getName());
        parameter.getForbidFieldTypes().add(TextAreaProp.class.getName());
        parameter.getForbidFieldTypes().add(AttachmentCountProp.class.getName());
        parameter.getForbidFieldTypes().add(PrintCountProp.class.getName());
        parameter.getForbidFieldTypes().add(BaseUnitqtyProp.class.getName());
        parameter.getForbidFieldTypes().add(ExchangeRateProp.class.getName());
        parameter.getForbidFieldTypes().add(FormulaProp.class.getName());
        parameter.getForbidFieldTypes().add(StepperProp.class.getName());
        parameter.setIncludePKField(true);
        parameter.getVisibleFieldTypes().add(TextProp.class.getName());
        parameter.getVisibleFieldTypes().add(IntegerProp.class.getName());
        parameter.getVisibleFieldTypes().add(LongProp.class.getName());
        parameter.getVisibleFieldTypes().add(BigIntProp.class.getName());
        parameter.getVisibleFieldTypes().add(BooleanProp.class.getName());
        parameter.getVisibleFieldTypes().add(DecimalProp.class.getName());
        parameter.getVisibleFieldTypes().add(BillStatusProp.class.getName());
        parameter.getVisibleFieldTypes().add(AmountProp.class.getName());
        parameter.getVisibleFieldTypes().add(QtyProp.class.getName());
        parameter.getVisibleFieldTypes().add(PriceProp.class.getName());
        parameter.getVisibleFieldTypes().add(DateTimeProp.class.getName());
        parameter.getVisibleFieldTypes().add(PriceProp.class.getName());
        parameter.getVisibleFieldTypes().add(PriceProp.class.getName());
        // The matched class type is set last here, unlike the basis builder, but it writes a
        // separate property of the parameter, so the result is the same.
        if (StringUtils.isNotBlank(matchedClassType)) {
            parameter.setMatchedClassType(matchedClassType);
        }
    }

    /**
     * Builds a date field tree for the "sentitykey" entity without any remote call, reading
     * metadata from EntityMetadataCache. The passed key serves as the callback action id.
     */
    public void doClickSourceDateField(String key) {
        String sEntityKey = (String) this.iFormView.getModel().getValue("sentitykey");
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(sEntityKey);
        HashSet<String> selectedEntity = new HashSet<>(16);
        // Both the entity type's name and the raw "sentitykey" value are placed in the selected
        // entity set before building.
        selectedEntity.add(mainEntityType.getName());
        // DateTimeProp is passed as the class type of the tree build parameter, on top of the
        // forbidden classes added below.
        BillTreeBuildParameter parameter = new BillTreeBuildParameter(mainEntityType, selectedEntity, DateTimeProp.class);
        parameter.getSelectedEntity().add(sEntityKey);
        parameter.getForbidClassTypes().add(AttachmentProp.class);
        parameter.getForbidClassTypes().add(PictureProp.class);
        parameter.getForbidClassTypes().add(BasedataProp.class);
        parameter.getForbidClassTypes().add(MulBasedataProp.class);
        parameter.getForbidClassTypes().add(FlexProp.class);
        parameter.getForbidClassTypes().add(LargeTextProp.class);
        parameter.getForbidClassTypes().add(ItemClassTypeProp.class);
        parameter.getForbidClassTypes().add(RefBillProp.class);
        parameter.getForbidClassTypes().add(AddressProp.class);
        parameter.getForbidClassTypes().add(AdminDivisionProp.class);
        parameter.getForbidClassTypes().add(GeoPointProp.class);
        // The primary key is left out of this tree, unlike the remote variants, which include it.
        parameter.setIncludePKField(false);
        // The tree is built locally by EntityParseHelper and shown without a null check, unlike
        // the remote handlers.
        TreeNode srcBillNode = EntityParseHelper.buildBillTreeNodes(parameter);
        this.showSelectFieldForm(srcBillNode, key);
    }

    /**
     * Describes field targetField of entity targetNumber. It returns null when targetNumber is
     * blank, when no entity type is found or when the entity has no such field. Otherwise it
     * returns the property's class name and, for base data fields, the master entity numbers.
     */
    public TargetFieldPropInfo findProperty(String targetNumber, String targetField) {
        TargetFieldPropInfo targetFieldPropInfo = new TargetFieldPropInfo();
        MainEntityType targetMainType = null;
        if (StringUtils.isNotBlank(targetNumber)) {
            targetMainType = EntityMetadataCache.getDataEntityType(targetNumber);
        }

        // A blank targetNumber leaves targetMainType null and lands here, the same as an unknown
        // entity.
        if (targetMainType == null) {
            return null;
        } else {
            IDataEntityProperty targetProperty = targetMainType.findProperty(targetField);
            if (targetProperty == null) {
                return null;
            } else {
                // Only base data properties carry entity numbers, taken from
                // BasedataPropUtil.parseMasterEntity; for any other property the entity numbers
                // stay unset.
                if (targetProperty instanceof BasedataProp) {
                    BasedataProp bdProp = (BasedataProp) targetProperty;
                    Set<String> entityNumbers = BasedataPropUtil.parseMasterEntity(bdProp);
                    targetFieldPropInfo.setEntityNumbers(entityNumbers);
                }

                // The full class name is stored so callers can pass it on unchanged as the matched
                // class type of the field request.
                targetFieldPropInfo.setTargetProperty(targetProperty.getClass().getName());
                return targetFieldPropInfo;
            }
        }
    }

    /**
     * Sends the serialized parameter to GETBILLFIELDS on the given tenant and account and returns
     * the field tree from the reply's "data" entry.
     */
    private TreeNode getSourceTreeNode(String tenant, String accountId, CtGetBillFieldParam ctGetBillFieldParam) {
        String result = CtBotpApiUtils.post(tenant, accountId, CtApiUrlEnum.GETBILLFIELDS,
                SerializationUtils.toJsonString(ctGetBillFieldParam));
        // The reply is read as a generic map first because the tree sits inside a wrapper object
        // rather than being the whole body.
        Map<String, Object> openApiResult = SerializationUtils.fromJsonString(result, Map.class);
        // The "data" value arrives as generic maps and lists, so it is written back to JSON and
        // read again to get a typed TreeNode.
        String json = SerializationUtils.toJsonString(openApiResult.get("data"));
        return SerializationUtils.fromJsonString(json, TreeNode.class);
    }

    /**
     * Shows "botp_selectfield" as a modal window, handing it the tree as a JSON string in the
     * "treenodes" custom parameter.
     */
    private void showSelectFieldForm(TreeNode srcBillNode, String sourceCtrlKey) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_selectfield");
        String nodesJson = SerializationUtils.toJsonString(srcBillNode);
        showParameter.getCustomParams().put("treenodes", nodesJson);
        // sourceCtrlKey becomes the callback's action id, which lets the plugin tell which control
        // started the selection when the picker closes.
        showParameter.setCloseCallBack(new CloseCallBack(this.iFormPlugin, sourceCtrlKey));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.iFormView.showForm(showParameter);
    }
}
