/*
 * Lets a user choose which fields of a form, named by the parent view, identify message receivers,
 * and hands the chosen ones back. On creation it reads the form key from the dataSource parameter
 * and scans that form's fields for person, organization, phone and email fields. It fills the
 * field combo with them and caches their descriptions as JSON in the page cache. Receivers passed
 * in the existed_relation_receivers parameter are then written back into entry rows. Pressing OK
 * reads the cached descriptions back, matches each row's chosen field, returns the matches to the
 * parent view and closes it.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpRelationReceiver;
import kd.bos.ctcompare.enums.CtCpRelationReceiverTypeEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.UserProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.TelephoneField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 说明：关联接收单位插件
 */
public class CtCpRelationReceiverPlugin extends AbstractFormPlugin {
    private static final String FIELD_RELATION_TYPE = "relationtype";
    private static final String FIELD_FIELD = "field";
    private static final String RELATION_ENTRY = "relationentry";
    private static final String BTN_OK = "btnok";
    private static final String BTN_CLEAR = "buttonclear";
    private static final String PARAM_DATA_SOURCE = "dataSource";
    private static final String BOS_USER = "bos_user";
    private static final String BOS_OPERATOR = "bd_operator";
    private static final String BOS_ORG = "bos_org";
    /**
     * Custom parameter holding a JSON list of CtCpMessageReceiver objects that were chosen earlier
     * and are shown again as entry rows.
     */
    private static final String CUSTOM_PARAM = "existed_relation_receivers";
    /**
     * Page-cache key for the JSON list written by initRelationFieldCombo; the cache is what
     * carries the field descriptions from form creation to the later OK click.
     */
    private static final String FIELD_CACHE_KEY = "relation_all_fields";

    @Override
    public void registerListener(EventObject event) {
        addClickListeners(BTN_OK, BTN_CLEAR);
    }

    @Override
    public void afterCreateNewData(EventObject event) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String dataSource = (String) parameter.getCustomParam(PARAM_DATA_SOURCE);
        // Without a form key there are no fields to offer, so the combo stays empty and any OK
        // click returns an empty list.
        if (StringUtils.isBlank(dataSource)) {
            return;
        }
        // The combo must be filled before saved receivers are restored, because comboValues is the
        // only check that a saved field still exists on the form.
        List<String> comboValues = this.initRelationFieldCombo(dataSource);
        Object objReceivers = parameter.getCustomParam(CUSTOM_PARAM);
        if (StringUtils.isBlank(objReceivers)) {
            return;
        }
        List<CtCpMessageReceiver> receivers = SerializationUtils.fromJsonStringToList(objReceivers.toString(), CtCpMessageReceiver.class);
        if (CollectionUtils.isEmpty(receivers)) {
            return;
        }
        StringBuilder notExistField = new StringBuilder();
        int index = 0;
        for (CtCpMessageReceiver receiver : receivers) {
            String field = receiver.getField();
            if (!comboValues.contains(field)) {
                notExistField.append(receiver.getFieldName()).append('(').append(field).append(")、");
                continue;
            }
            // The first accepted receiver goes into row 0 and later ones each get a new row, so
            // the entry is assumed to already hold one empty row; skipped receivers do not advance
            // index.
            int newEntryRow = 0;
            if (index > 0) {
                newEntryRow = this.getModel().createNewEntryRow(RELATION_ENTRY);
            }
            this.getModel().setValue(FIELD_FIELD, field, newEntryRow);
            index++;
        }
        if (notExistField.length() > 0) {
            // Drops the trailing separator, so missing fields a and b with names A and B are
            // reported as "A(a)、B(b)".
            notExistField.deleteCharAt(notExistField.length() - 1);
            this.getView().showTipNotification(String.format(ResManager.loadKDString("单据字段：%s不在下拉列表中，请重新选择。", "CtCpRelationReceiverPlugin_1", "bos-ctcompare-formplugin"), notExistField.toString()));
        }
    }

    /**
     * 初始化字段下拉框
     *
     * @param dataSource -
     */
    private List<String> initRelationFieldCombo(String dataSource) {
        List<String> comboValues = new ArrayList<>();
        // Telephone and email fields are recognised from the designer metadata items, since the
        // runtime properties checked below are only tested for user and org types.
        EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(dataSource, MetaCategory.Entity), MetaCategory.Entity);
        List<EntityItem<?>> items = entityMetadata.getItems();
        Map<String, CtCpRelationReceiverTypeEnum> phoneAndEmailFields = new HashMap<>();
        for (EntityItem<?> item : items) {
            if (item instanceof TelephoneField) {
                phoneAndEmailFields.put(item.getKey(), CtCpRelationReceiverTypeEnum.PHONE);
            } else if (item instanceof EmailField) {
                phoneAndEmailFields.put(item.getKey(), CtCpRelationReceiverTypeEnum.EMAIL);
            }
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(dataSource);
        Map<String, IDataEntityProperty> allFields = entityType.getAllFields();
        List<ComboItem> fieldCombos = new ArrayList<>();
        List<CtCpRelationReceiver> allRelationField = new ArrayList<>();
        for (IDataEntityProperty property : allFields.values()) {
            // 关联单据的字段过滤掉
            if (property.getParent() instanceof LinkEntryType) {
                continue;
            }
            String propertyName = property.getName();
            CtCpRelationReceiverTypeEnum relationTypeEnum = null;
            // The checks run in order, so a field that is both a user field and listed as phone or
            // email is classed as PERSON.
            if (isUserField(property)) {
                relationTypeEnum = CtCpRelationReceiverTypeEnum.PERSON;
            } else if (isOrgField(property)) {
                relationTypeEnum = CtCpRelationReceiverTypeEnum.ORG;
            } else if (phoneAndEmailFields.containsKey(propertyName)) {
                relationTypeEnum = phoneAndEmailFields.get(propertyName);
            }
            if (relationTypeEnum != null) {
                LocaleString displayName = property.getDisplayName();
                String fullPropertyName = this.getFullPropertyName(property);
                fieldCombos.add(new ComboItem(displayName, fullPropertyName));
                comboValues.add(fullPropertyName);
                allRelationField.add(new CtCpRelationReceiver(dataSource, fullPropertyName, displayName.getLocaleValue(), relationTypeEnum));
            }
        }
        if (CollectionUtils.isEmpty(fieldCombos)) {
            return comboValues;
        }
        ComboEdit comboEdit = this.getView().getControl(FIELD_FIELD);
        comboEdit.setComboItems(fieldCombos);
        // The cache is written only when at least one field qualified, so getAllFields returns
        // null for a form with no eligible fields.
        this.getPageCache().put(FIELD_CACHE_KEY, SerializationUtils.toJsonString(allRelationField));
        return comboValues;
    }

    /**
     * 获取属性全名
     *
     * @param property -
     * @return 字段标识
     */
    private String getFullPropertyName(IDataEntityProperty property) {
        // Builds the combo value: a header field keeps its own name, and a field of entry e1 named
        // amount becomes "e1.amount". When the entry's parent is a SubEntryType, that parent's
        // name is used as the prefix instead.
        IDataEntityType entryEntity = property.getParent();
        IDataEntityType subEntryEntity;
        if (entryEntity instanceof EntryType) {
            subEntryEntity = entryEntity.getParent();
            if (subEntryEntity instanceof SubEntryType) {
                return subEntryEntity.getName() + '.' + property.getName();
            }
            return entryEntity.getName() + '.' + property.getName();
        }
        return property.getName();
    }

    /**
     * 是否人员字段
     *
     * @param property 属性
     * @return 结果
     */
    private boolean isUserField(IDataEntityProperty property) {
        if (property instanceof UserProp) {
            return true;
        }
        // A single-value basedata field counts as a person field when it points at bos_user or
        // bd_operator.
        if (property instanceof BasedataProp && (BOS_USER.equals(((BasedataProp) property).getBaseEntityId()) || BOS_OPERATOR.equals(((BasedataProp) property).getBaseEntityId()))) {
            return true;
        }
        // The same rule applies to a multi-value basedata field, so either entity in either form
        // qualifies.
        return property instanceof MulBasedataProp && (BOS_USER.equals(((MulBasedataProp) property).getBaseEntityId()) || BOS_OPERATOR.equals(((MulBasedataProp) property).getBaseEntityId()));
    }

    /**
     * 是否组织字段
     *
     * @param property 属性
     * @return 结果
     */
    private boolean isOrgField(IDataEntityProperty property) {
        // Only org fields whose getOrgFunc is "01" qualify; other org functions are ignored.
        if (property instanceof OrgProp && StringUtils.equals(((OrgProp) property).getOrgFunc(), "01")) {
            return true;
        }
        // A multi-value basedata field qualifies only if it points at bos_org and also has org
        // function "01".
        return property instanceof MulBasedataProp && BOS_ORG.equals(((MulBasedataProp) property).getBaseEntityId()) && StringUtils.equals(((MulBasedataProp) property).getOrgFunc(), "01");
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (StringUtils.equals(BTN_OK, key)) {
            // 点击确认
            DynamicObjectCollection collection = this.getModel().getEntryEntity(RELATION_ENTRY);
            Map<String, CtCpRelationReceiver> allFields = this.getAllFields();
            List<CtCpRelationReceiver> receivers = new ArrayList<>();
            // With no cached fields or no rows the loop is skipped and an empty list is still
            // returned, so the parent always gets a result.
            if (CollectionUtils.isNotEmpty(collection) && MapUtils.isNotEmpty(allFields)) {
                for (DynamicObject dynamicObject : collection) {
                    String fieldKey = dynamicObject.getString(FIELD_FIELD);
                    // Rows without a chosen field and rows whose field is not in the cache are
                    // skipped silently; two rows with the same field add that receiver twice.
                    if (StringUtils.isBlank(fieldKey)) {
                        continue;
                    }
                    CtCpRelationReceiver relationReceiver = allFields.get(fieldKey);
                    if (relationReceiver == null) {
                        continue;
                    }
                    receivers.add(relationReceiver);
                }
            }
            // The parent receives the full CtCpRelationReceiver objects from the cache, including
            // form key, display name and receiver type, not just the field keys.
            this.getView().returnDataToParent(receivers);
            this.getView().close();
        }
    }

    /**
     * 获取所有字段
     *
     * @return 所有字段
     */
    private Map<String, CtCpRelationReceiver> getAllFields() {
        String fieldString = this.getPageCache().get(FIELD_CACHE_KEY);
        if (StringUtils.isBlank(fieldString)) {
            return null;
        }
        List<CtCpRelationReceiver> receiverList = SerializationUtils.fromJsonStringToList(fieldString, CtCpRelationReceiver.class);
        // Keys are full field names; if two entries share a key, the later one wins instead of the
        // collector throwing.
        return receiverList.stream().collect(Collectors.toMap(CtCpRelationReceiver::getField, Function.identity(), (oldValue, newValue) -> newValue));
    }

}
