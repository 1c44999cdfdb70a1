/*
 * Lets a user choose a message send type and receivers for failure notifications, then returns
 * that choice to the form that opened this one. On creation it fills the send-type combo from
 * enabled msg_channel records plus a fixed message-center item, then restores any earlier choice
 * passed as JSON in the "fail_send_msg" custom param. Clicking the receiver field opens the
 * bos_ctcp_receiver modal, and its result comes back through closedCallBack. The selection is kept
 * as JSON in the page cache, which is what OK reads to build the returned CtCpFailSendMessage; the
 * field itself only shows a joined, shortened list of names.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import kd.bos.ctcompare.entity.monitor.CtCpFailSendMessage;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiver;
import kd.bos.ctcompare.entity.monitor.CtCpMessageReceiverType;
import kd.bos.ctcompare.entity.monitor.CtCpMessageSendType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 发送消息设置
 */
public class CtCpSendMsgPlugin extends AbstractFormPlugin {

    /**
     * Used as the click key, the model field key and the close-callback action id, so all three
     * must stay the same string.
     */
    private static final String KEY_RECEIVER = "receiver";
    private static final String KEY_SENDTYPE = "sendtype";
    private final static String MSG_CHANNEL = "msg_channel";
    /**
     * Page-cache key holding the selected receiver types as JSON; an empty string means nothing is
     * selected.
     */
    private static final String SELECTED_RECEIVER_CACHE = "selected_receiver_cache";

    private static final String BTN_OK = "btnok";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // The receiver field needs a click listener so that clicking it opens the picker instead
        // of acting as plain text entry.
        this.addClickListeners(new String[]{KEY_RECEIVER});
        Button button = this.getView().getControl(BTN_OK);
        button.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 加载消息类型下拉列表
        setMessageType();
        //回填消息参数
        Object msgObj = getView().getFormShowParameter().getCustomParams().get("fail_send_msg");

        if (StringUtils.isBlank(msgObj)) {
            return ;
        }

        // The combo items are loaded before this point so that the restored send type matches an
        // existing item.
        CtCpFailSendMessage ctCpFailSendMessage = SerializationUtils.fromJsonString((String) msgObj, CtCpFailSendMessage.class);
        if (StringUtils.isNotBlank(ctCpFailSendMessage.getSendType())) {
            this.getView().getModel().setValue(KEY_SENDTYPE, ctCpFailSendMessage.getSendType());
        }

        if (CollectionUtils.isNotEmpty(ctCpFailSendMessage.getCtCpMessageReceiverTypes())) {
            // Restoring also writes the page cache, so pressing OK without reopening the picker
            // returns the same receivers.
            setSelectedReceiverTypes(ctCpFailSendMessage.getCtCpMessageReceiverTypes());
            this.getView().getModel().setValue(KEY_RECEIVER, this.getReceiverNames(ctCpFailSendMessage.getCtCpMessageReceiverTypes()));
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        if (source.getKey().equals(KEY_RECEIVER)) {
            this.showReceiver(KEY_RECEIVER);
        }

        if (StringUtils.equals(BTN_OK, source.getKey())) {
            returnData();
        }
    }

    /**
     * Fields left blank stay unset on the returned object rather than set to empty values. The
     * parent form receives this object in its own close callback.
     */
    private void returnData() {
        CtCpFailSendMessage ctCpFailSendMessage = new CtCpFailSendMessage();
        Object sendType = this.getModel().getValue(KEY_SENDTYPE);
        if (StringUtils.isNotBlank(sendType)) {
            ctCpFailSendMessage.setSendType((String) sendType);
        }

        // The receivers are read from the page cache, not from the field, because the field only
        // holds display names and may be shortened.
        List<CtCpMessageReceiverType> types = getSelectedReceiverTypes();
        if (CollectionUtils.isNotEmpty(types)) {
            ctCpFailSendMessage.setCtCpMessageReceiverTypes(types);
        }

        getView().returnDataToParent(ctCpFailSendMessage);
        getView().close();
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        Object returnData = e.getReturnData();
        // A picker closed without return data, such as a cancel, leaves the current selection
        // unchanged.
        if (StringUtils.isBlank(actionId) || null == returnData) {
            return;
        }
        switch(actionId) {
            case KEY_RECEIVER:
                // This is an unchecked cast, so a return value of any other element type only
                // fails later, when its elements are used.
                List<CtCpMessageReceiverType> receiverTypes = (List<CtCpMessageReceiverType>) returnData;
                // An empty list resets the cache to "", which getSelectedReceiverTypes reads as no
                // selection.
                this.setSelectedReceiverTypes(receiverTypes);
                break;
        }
    }

    /**
     * Flattens the receivers of all types in list order. For example, type A with Ann and Bob
     * followed by type B with Cy gives "Ann,Bob,Cy".
     */
    private String getReceiverNames(List<CtCpMessageReceiverType> list) {
        List<String> names = new LinkedList<>();

        for (CtCpMessageReceiverType type : list) {
            for (CtCpMessageReceiver receiver : type.getReceivers()) {
                names.add(receiver.getName());
            }
        }

        return String.join(",", names);
    }

    public void setSelectedReceiverTypes(List<CtCpMessageReceiverType> list) {
        String json = CollectionUtils.isEmpty(list) ? "" : SerializationUtils.toJsonString(list);
        this.getView().getPageCache().put(SELECTED_RECEIVER_CACHE, json);
        String receiverNames = this.getReceiverNames(list);
        // Only the display text is shortened. For example, a 30-character list becomes its first
        // 25 characters plus "...", while the cache keeps the full selection.
        if (receiverNames.length() > 25) {
            receiverNames = receiverNames.substring(0, 25) + "...";
        }

        this.getModel().setValue(KEY_RECEIVER, receiverNames);
    }

    public List<CtCpMessageReceiverType> getSelectedReceiverTypes() {
        String json = this.getView().getPageCache().get(SELECTED_RECEIVER_CACHE);
        // Returns a new empty list when nothing is cached, so callers need no null check.
        return StringUtils.isBlank(json) ? new ArrayList<>() : SerializationUtils.fromJsonStringToList(json, CtCpMessageReceiverType.class);
    }

    private void showReceiver(String actionId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_ctcp_receiver");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Passes the current selection so the picker can show it; the param is left out when
        // nothing is chosen.
        String json = this.getView().getPageCache().get(SELECTED_RECEIVER_CACHE);
        if (kd.bos.dataentity.utils.StringUtils.isNotEmpty(json)) {
            showParameter.setCustomParam("existed_relation_receivers", json);
        }
        // The dataSource param is forwarded unchanged from this form's own custom params.
        showParameter.setCustomParam("dataSource", getView().getFormShowParameter().getCustomParams().get("dataSource"));

        // The action id sends the picker's result to the KEY_RECEIVER case in closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
        this.getView().showForm(showParameter);
    }

    /**
     * Builds the combo item list with message_center first, followed by one item per enabled
     * channel in load order.
     */
    public void setMessageType() {
        List<CtCpMessageSendType> sendTypes = this.getMsgChannelItem();
        List<CtCpMessageSendType> msgChannelItem = this.getMsgChannelItem();
        List<String> msgChannelValues = new ArrayList<>(msgChannelItem.size());
        List<ComboItem> comboEditList = new ArrayList<>(msgChannelItem.size());
        ComboItem center = new ComboItem();
        center.setValue("message_center");
        String centerName = ResManager.loadKDString("消息中心", "WSEditMessageViewHolder_5",
                "bos-earlywarn", new Object[0]);
        center.setCaption(new LocaleString(centerName));
        comboEditList.add(center);
        for (CtCpMessageSendType type : msgChannelItem) {
            ComboItem comboItem = new ComboItem();
            comboItem.setValue(type.getValue());
            msgChannelValues.add(type.getValue());
            comboItem.setCaption(new LocaleString(type.getName()));
            comboEditList.add(comboItem);
        }
        // This second pass skips every type with a non-blank id, as well as any type that repeats
        // a listed channel value or message_center.
        for (CtCpMessageSendType sendType : sendTypes) {
            if (!StringUtils.isBlank(sendType.getId())) {
                continue;
            }
            if (!msgChannelValues.contains(sendType.getRealSendType())&&!StringUtils.equals(sendType.getValue(),"message_center")) {
                ComboItem comboItem = new ComboItem();
                comboItem.setValue(sendType.getValue());
                comboItem.setCaption(new LocaleString(sendType.getName()));
                comboEditList.add(comboItem);
                msgChannelItem.add(sendType);
            }
        }
        msgChannelItem.add(new CtCpMessageSendType(null,centerName,"message_center"));

        ComboEdit comboEdit = this.getView().getControl(KEY_SENDTYPE);
        comboEdit.setComboItems(comboEditList);
    }


    /**
     * Loads every msg_channel record with no filter and keeps the enabled ones except sysnotice,
     * compared case-insensitively. When there are no records it returns an empty list, never null.
     */
    private List<CtCpMessageSendType> getMsgChannelItem() {
        DynamicObject[] channelArray = BusinessDataServiceHelper.load(MSG_CHANNEL,
                "id, number, name, enable", null);
        List<CtCpMessageSendType> typeItemList = new ArrayList<>(10);
        if (channelArray == null || channelArray.length <= 0) {
            return typeItemList;
        }
        for (DynamicObject channelDo : channelArray) {
            String name = channelDo.getString("name");
            String number = channelDo.getString("number");
            final boolean enable = channelDo.getBoolean("enable");
            if (!enable) {
                continue;
            }
            if ("sysnotice".equalsIgnoreCase(number)) {
                // 系统消息不可见
                continue;
            }
            typeItemList.add(new CtCpMessageSendType(channelDo.getPkValue(), name, number));
        }
        return typeItemList;
    }

}
