// Stand-in for the platform (not the real platform): sends a message, i.e. stores it in msg_message of the current tenant.
package kd.bos.servicehelper.workflow;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    // The id of the stored message.
    public static Long sendMessage(MessageInfo message) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("msg_message");
        row.set("notifytype", message.getNotifyType());
        row.set("receivers", String.join(",", message.getReceivers()));
        row.set("title", message.getTitle());
        row.set("content", message.getContent());
        return SaveServiceHelper.save(new DynamicObject[]{row})[0].getLong("id");
    }
}
