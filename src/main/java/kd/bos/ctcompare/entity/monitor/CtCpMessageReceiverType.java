/*
 * Groups receivers under one type string. The receivers list starts empty, so a fresh instance can
 * be added to at once. setReceivers can still replace that list with null, and the type string is
 * not checked.
 */
package kd.bos.ctcompare.entity.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers chosen for one receiver type (a CtCpMessageReceiverTypeEnum id).
 */
public class CtCpMessageReceiverType {

    private String type;
    private List<CtCpMessageReceiver> receivers = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CtCpMessageReceiver> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<CtCpMessageReceiver> receivers) {
        this.receivers = receivers;
    }
}
