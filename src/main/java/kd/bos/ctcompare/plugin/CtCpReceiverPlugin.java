/*
 * Form plugin for choosing message receivers of two kinds, individual users and relation persons,
 * and handing the chosen list back to the form that opened it. The page cache holds the full JSON
 * list per type under "<type>_receiver", and the model holds a count and a display string per
 * type. At bind time any receivers passed in by the caller are loaded. Clicks open a user list
 * picker or the relation receiver form, and their close callbacks rebuild the cache and fields.
 * The OK button reads the cache back, returns it to the parent and closes the view.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiverType;
import kd.bos.ctcompare.entity.monitor.CtCpRelationReceiver;
import kd.bos.ctcompare.enums.CtCpMessageReceiverTypeEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.collections4.CollectionUtils;

public class CtCpReceiverPlugin extends AbstractFormPlugin {

    private static final String PARAM_DATA_SOURCE = "dataSource";
    private static final String PARAM_TYPES_DATA = "types";
    /**
     * Model field keys holding how many receivers are selected per type; returnData only includes
     * a type when its amount is above zero.
     */
    private static final String USER_TYPE_AMOUNT = "userselectamount";
    private static final String EXTERNAL_TYPE_AMOUNT = "externalselectamount";
    private static final String ROLE_TYPE_AMOUNT = "roleselectamount";
    private static final String ORG_TYPE_AMOUNT = "orgselectamount";
    private static final String USERGROUP_TYPE_AMOUNT = "usergroupselectamount";
    private static final String RELATION_TYPE_AMOUNT = "relationselectamount";
    /**
     * Model field keys holding the comma-joined display text of selected receiver names per type.
     */
    private static final String USER_TYPE_VALUE = "userselectvalue";
    private static final String EXTERNAL_TYPE_VALUE = "externalselectvalue";
    private static final String ROLE_TYPE_VALUE = "roleselectvalue";
    private static final String ORG_TYPE_VALUE = "orgselectvalue";
    private static final String USERGROUP_TYPE_VALUE = "usergroupselectvalue";
    private static final String RELATION_TYPE_VALUE = "relationselectvalue";
    private static final String CUSTOM_TYPE_VALUE = "customselectvalue";
    /**
     * Button control keys; click routes only the user, relation and OK keys, so the others are
     * registered but trigger no action here.
     */
    private static final String USER_TYPE_NEW = "userbuttonnew";
    private static final String EXTERNAL_TYPE_NEW = "externalbuttonnew";
    private static final String ROLE_TYPE_NEW = "rolebuttonnew";
    private static final String ORG_TYPE_NEW = "orgbuttonnew";
    private static final String USERGROUP_TYPE_NEW = "usergroupbuttonnew";
    private static final String RELATION_TYPE_NEW = "relationbuttonnew";
    private static final String USER_TYPE_EDIT = "userbuttonedit";
    private static final String EXTERNAL_TYPE_EDIT = "externalbuttonedit";
    private static final String ROLE_TYPE_EDIT = "rolebuttonedit";
    private static final String ORG_TYPE_EDIT = "orgbuttonedit";
    private static final String USERGROUP_TYPE_EDIT = "usergroupbuttonedit";
    private static final String RELATION_TYPE_EDIT = "relationbuttonedit";
    private static final String BTN_OK = "btnok";
    private static final String BOS_USER_TREE_LIST_F7 = "bos_usertreelistf7";
    private static final String BOS_TEMPLATE_TREE_LIST_F7 = "bos_templatetreelistf7";
    private static final String BOS_ROLE_LIST_CALLBACK = "bos_role_tree_list_callback_id";
    private static final String BOS_ORG_RECEIVER_FORM = "bos_warn_org_receiver";
    private static final String BOS_USERGROUP_TREE_LIST_F7 = "bos_usrgrptreelistf7";
    private static final String BOS_RELATION_RECEIVER_FORM = "bos_ctcp_externalreceiver";
    private static final String BOS_EXTERNAL_RECEIVER_FORM = "bos_warn_externalreceiver";

    @Override
    public void registerListener(EventObject e) {
        // Every listed button must be registered here, or click never receives its event.
        addClickListeners(USER_TYPE_NEW, ROLE_TYPE_NEW, ORG_TYPE_NEW, USERGROUP_TYPE_NEW, RELATION_TYPE_NEW,
                USER_TYPE_EDIT, ROLE_TYPE_EDIT, ORG_TYPE_EDIT, USERGROUP_TYPE_EDIT, RELATION_TYPE_EDIT, BTN_OK, EXTERNAL_TYPE_NEW, EXTERNAL_TYPE_EDIT);
    }

    @Override
    public void beforeBindData(EventObject e) {
        // Runs before binding so the amount and value fields already hold the preset receivers
        // when the form first renders.
        initReceiverTypesCard();
    }

    private void initReceiverTypesCard() {
        initCustomReceiverComboItem(); // 自定义接收人下拉选项初始化
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The caller passes preset receivers as a JSON list of CtCpMessageReceiverType under this
        // key; a missing or blank value leaves all fields at their defaults.
        Object typeData = formShowParameter.getCustomParam("existed_relation_receivers");
        if (StringUtils.isBlank(typeData)) {
            return;
        }
        List<CtCpMessageReceiverType> selectedItems = SerializationUtils.fromJsonStringToList((String) typeData,
                CtCpMessageReceiverType.class);
        for (CtCpMessageReceiverType receiverType : selectedItems) {
            this.setReceiverTypeData(receiverType);
        }
    }

    private void initCustomReceiverComboItem() {
    }

    /**
     * Writes one type's selection into the count field, the page cache and the display field; a
     * null type is ignored, and an empty or null receiver list clears that type instead.
     */
    private void setReceiverTypeData(CtCpMessageReceiverType receiverType) {
        if (receiverType == null) {
            return;
        }
        List<CtCpMessageReceiver> receivers = receiverType.getReceivers();
        String type = receiverType.getType();
        if (CollectionUtils.isEmpty(receivers)) {
            this.clearReceiverTypeData(type);
            return;
        }
        // The count is the full list size, while the display text below shows at most 20 names.
        this.getModel().setValue(this.getTypeAmountField(type), receivers.size());
        Map<CtCpMessageReceiver, String> receiverNames = new LinkedHashMap<>(20);
        handlereceivers(receivers, receiverNames);
        // Caching after handlereceivers matters, because that method writes the looked-up names
        // into the receiver objects, so the cached JSON keeps them and later reads need no lookup.
        this.getPageCache().put(this.getCacheTypeKey(type), SerializationUtils.toJsonString(receivers));
        // Joins with a full-width comma; for example three receivers named A, B, C display as
        // "A，B，C", while 25 receivers display the first 20 names followed by "，...".
        String fieldValue = String.join("，", receiverNames.values());
        if (receivers.size() > 20) {
            fieldValue = fieldValue + "，...";
        }

        this.getModel().setValue(this.getTypeValueField(type), fieldValue);
    }

    // Collects up to 20 receivers and fills in missing names from the user cache
    private void handlereceivers(List<CtCpMessageReceiver> receivers, Map<CtCpMessageReceiver, String> receiverNames) {
        Set<Long> emptyNameReceiverIds = new HashSet<>(20);
        int count = 0;
        String receiverId;
        // count only stops the loop at 20, so receivers past the 20th are neither displayed nor
        // name-resolved here, though the caller still caches them.
        for(Iterator receiverIterator = receivers.iterator(); receiverIterator.hasNext(); ++count) {
            CtCpMessageReceiver receiver = (CtCpMessageReceiver)receiverIterator.next();
            if (count == 20) {
                break;
            }

            receiverId = receiver.getId();
            String name = receiver.getName();
            if (name == null) {
                // Only receivers without a name are looked up, and their id must parse as a long
                // or Long.parseLong throws NumberFormatException.
                emptyNameReceiverIds.add(Long.parseLong(receiverId));
            }

            receiverNames.put(receiver, name);
        }

        if (!emptyNameReceiverIds.isEmpty()) {
            QFilter qFilter = new QFilter("id", "in", emptyNameReceiverIds);
            // One batched cache read of bos_user names for all unnamed ids, instead of a lookup
            // per receiver.
            Map<Object, DynamicObject> emptyNameReceivers = BusinessDataServiceHelper.loadFromCache("bos_user", "name", new QFilter[]{qFilter});
            Iterator idIterator = emptyNameReceivers.keySet().iterator();

            while(idIterator.hasNext()) {
                Object emptyNameReceiverId = idIterator.next();
                Iterator receiverIterator = receiverNames.keySet().iterator();

                while(receiverIterator.hasNext()) {
                    CtCpMessageReceiver receiver = (CtCpMessageReceiver)receiverIterator.next();
                    receiverId = receiver.getId();
                    // Cache keys are compared through toString against the string ids, since the
                    // key type of the returned map is not a String.
                    if (StringUtils.equals(emptyNameReceiverId.toString(), receiverId)) {
                        String name = emptyNameReceivers.get(emptyNameReceiverId).getString("name");
                        receiverNames.replace(receiver, name);
                        // Both the map value and the receiver itself are updated; the receiver
                        // change is what reaches the page cache.
                        receiver.setName(name);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Removing the cache entry is what makes getCacheReceiver return an empty list for this type
     * afterwards.
     */
    private void clearReceiverTypeData(String type) {
        this.getPageCache().remove(this.getCacheTypeKey(type));
        this.getModel().setValue(this.getTypeAmountField(type), 0);
        this.getModel().setValue(this.getTypeValueField(type), "");
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control)evt.getSource();
        String key = control.getKey();
        // The nested negations amount to: user new/edit opens the user picker, relation new/edit
        // opens the relation form, OK returns data, anything else does nothing.
        if (!StringUtils.equals(USER_TYPE_NEW, key) && !StringUtils.equals(USER_TYPE_EDIT, key)) {
            if (!StringUtils.equals(RELATION_TYPE_NEW, key) && !StringUtils.equals(RELATION_TYPE_EDIT, key)) {
                if (StringUtils.equals(BTN_OK, key)) {
                    this.returnData();
                }
            } else {
               showRelationForm();
            }
        } else {
            this.showUserForm();
        }
    }

    /**
     * Builds the result from the page cache, not from the display fields, because the display text
     * is cut at 20 names while the cache holds every receiver.
     */
    private void returnData() {
        List<CtCpMessageReceiverType> types = new ArrayList<>();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        for (CtCpMessageReceiverTypeEnum typeEnum : CtCpMessageReceiverTypeEnum.values()) {
            String typeId = typeEnum.getId();
            // Types whose amount field is zero are left out, so an empty selection returns an
            // empty list to the parent.
            if (dataEntity.getInt(this.getTypeAmountField(typeId)) > 0) {
                CtCpMessageReceiverType receiverType = new CtCpMessageReceiverType();
                receiverType.setType(typeId);
                receiverType.setReceivers(this.getCacheReceiver(typeId));
                types.add(receiverType);
            }
        }
        // The view is closed only after the data is handed to the parent, so the parent's close
        // callback receives this list.
        this.getView().returnDataToParent(types);
        this.getView().close();
    }

    /**
     * User ids map to the user amount field and relation person ids to the relation amount field;
     * any other id falls back to the user amount field.
     */
    private String getTypeAmountField(String typeId) {
        if (StringUtils.equals(CtCpMessageReceiverTypeEnum.User.getId(), typeId)) {
            return USER_TYPE_AMOUNT;
        } else {
            return StringUtils.equals(CtCpMessageReceiverTypeEnum.RelationPerson.getId(), typeId)
                    ? RELATION_TYPE_AMOUNT : USER_TYPE_AMOUNT;
        }
    }

    /**
     * Maps the user and relation person type ids to their display fields; any other id falls back
     * to the user display field.
     */
    private String getTypeValueField(String typeId) {
        if (StringUtils.equals(CtCpMessageReceiverTypeEnum.User.getId(), typeId)) {
            return USER_TYPE_VALUE;
        } else {
            return StringUtils.equals(CtCpMessageReceiverTypeEnum.RelationPerson.getId(), typeId) ? RELATION_TYPE_VALUE
                    : USER_TYPE_VALUE;
        }
    }


    private void showUserForm() {
        List<Object> pkIds = new ArrayList<>();
        // The ids already cached are passed as preselected rows, so reopening the picker shows the
        // current selection ticked.
        List<CtCpMessageReceiver> cacheReceiver = this.getCacheReceiver(CtCpMessageReceiverTypeEnum.User.getId());
        if (CollectionUtils.isNotEmpty(cacheReceiver)) {
            cacheReceiver.forEach((receiver) -> {
                pkIds.add(receiver.getId());
            });
        }

        ListShowParameter param = this.getCommonListShowParameter();
        param.setFormId(BOS_USER_TREE_LIST_F7);
        param.setBillFormId("bos_user");
        param.setSelectedRows(pkIds.toArray(new Object[0]));
        // The action id "bos_usertreelistf7" is the one closedCallBack matches to route the picked
        // rows back as user receivers.
        param.setCloseCallBack(new CloseCallBack(this, BOS_USER_TREE_LIST_F7));
        this.getView().showForm(param);
    }


    private void showRelationForm() {
        List<CtCpMessageReceiver> cacheReceiver = this.getCacheReceiver(CtCpMessageReceiverTypeEnum.RelationPerson.getId());
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(BOS_RELATION_RECEIVER_FORM);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // The caller's dataSource parameter is passed through unchanged so the relation form works
        // on the same data source.
        parameter.setCustomParam(PARAM_DATA_SOURCE, this.getView().getFormShowParameter().getCustomParam(PARAM_DATA_SOURCE));
        // Current relation receivers go under the same key this plugin reads at startup, letting
        // the relation form show the existing selection.
        parameter.setCustomParam("existed_relation_receivers", SerializationUtils.toJsonString(cacheReceiver));
        parameter.setCloseCallBack(new CloseCallBack(this, BOS_RELATION_RECEIVER_FORM));
        this.getView().showForm(parameter);
    }

    /**
     * Shared settings for list pickers: a modal 960 by 580 pixel lookup with multi-select and no
     * required selection.
     */
    private ListShowParameter getCommonListShowParameter() {
        ListShowParameter parameter = new ListShowParameter();
        StyleCss css = new StyleCss();
        css.setWidth("960px");
        css.setHeight("580px");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.getOpenStyle().setInlineStyleCss(css);
        parameter.setShowTitle(false);
        parameter.setMultiSelect(true);
        parameter.setLookUp(true);
        parameter.setMustInput(false);
        parameter.setCustomParam("isFromCommonFilterColumn", true);
        return parameter;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        // A blank action id or null return data means the child form was closed without returning
        // anything, so the current selection is kept.
        if (!StringUtils.isBlank(actionId) && returnData != null) {
            if (StringUtils.equals(BOS_USER_TREE_LIST_F7, actionId)) {
                this.handleListReturnData((ListSelectedRowCollection) returnData, CtCpMessageReceiverTypeEnum.User);
            } else if (StringUtils.equals(BOS_RELATION_RECEIVER_FORM, actionId)) {
                this.handleRelationReturnData((List)returnData);
            }

        }
    }

    /**
     * Turns picked list rows into receivers of the given type, using the row's primary key as id
     * and its name as receiver name.
     */
    private void handleListReturnData(ListSelectedRowCollection returnData, CtCpMessageReceiverTypeEnum receiverType) {
        CtCpMessageReceiverType type = new CtCpMessageReceiverType();
        type.setType(receiverType.getId());
        // An empty selection builds a type with no receivers, which setReceiverTypeData treats as
        // a request to clear that type.
        if (CollectionUtils.isEmpty(returnData)) {
            this.setReceiverTypeData(type);
        } else {
            List<CtCpMessageReceiver> receivers = new ArrayList<>();
            Iterator rowIterator = returnData.iterator();

            while(rowIterator.hasNext()) {
                ListSelectedRow selectedRow = (ListSelectedRow)rowIterator.next();
                String id = String.valueOf(selectedRow.getPrimaryKeyValue());
                String name = selectedRow.getName();
                CtCpMessageReceiver receiver = new CtCpMessageReceiver();
                receiver.setReceiverType(receiverType.getId());
                receiver.setId(id);
                receiver.setName(name);
                receivers.add(receiver);
            }
            // Selections over 50 rows are rejected whole with an error, leaving the earlier
            // selection in cache and fields untouched; for example 51 picked users change nothing,
            // while 50 are accepted.
            if (receivers.size() > 50) {
                String msg = ResManager.loadKDString("最多只能选择50个用户。", "CtCpReceiverPlugin_0", "bos-ctcompare-formplugin", new Object[0]);
                this.getView().showErrorNotification(msg);

            } else {
                type.setReceivers(receivers);
                this.setReceiverTypeData(type);
            }

        }

    }

    /**
     * Turns rows returned by the relation form into relation person receivers of a single type.
     */
    private void handleRelationReturnData(List<CtCpRelationReceiver> returnData) {
        CtCpMessageReceiverType type = new CtCpMessageReceiverType();
        String relationType = CtCpMessageReceiverTypeEnum.RelationPerson.getId();
        type.setType(relationType);
        if (CollectionUtils.isEmpty(returnData)) {
            this.setReceiverTypeData(type);
        }
        List<CtCpMessageReceiver> receivers = new ArrayList<>(16);
        Iterator relationReceiverIterator = returnData.iterator();
        while(relationReceiverIterator.hasNext()) {
            CtCpRelationReceiver relationReceiver = (CtCpRelationReceiver)relationReceiverIterator.next();
            CtCpMessageReceiver receiver = new CtCpMessageReceiver();
            // The id is built as dataSource plus "." plus field, so a relation on data source ds1
            // and field creator gets the id "ds1.creator".
            receiver.setId(relationReceiver.getDataSource() + "." + relationReceiver.getField());
            receiver.setReceiverType(relationType);
            receiver.setField(relationReceiver.getField());
            receiver.setFieldName(relationReceiver.getFieldName());
            receiver.setDataSource(relationReceiver.getDataSource());
            // The field's display name doubles as the receiver name, so these receivers normally
            // skip the bos_user name lookup.
            receiver.setName(relationReceiver.getFieldName());
            receiver.setRelationshipType(relationReceiver.getRelationTypeEnum().getId());
            receivers.add(receiver);
        }
        type.setReceivers(receivers);
        this.setReceiverTypeData(type);
    }

    /**
     * One cache key per receiver type, for example the user type id followed by "_receiver".
     */
    private String getCacheTypeKey(String type) {
        return type + "_receiver";
    }

    private List<CtCpMessageReceiver> getCacheReceiver(String type) {
        String cacheValue =this.getPageCache().get(this.getCacheTypeKey(type));
        // A blank or missing entry yields a new empty list rather than null, so callers can
        // iterate or serialize the result without a null check.
        return StringUtils.isBlank(cacheValue) ? new ArrayList<>() : SerializationUtils.fromJsonStringToList(cacheValue, CtCpMessageReceiver.class);
    }
}
