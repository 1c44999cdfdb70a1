// Stand-in for the platform (not the real platform): an entry shown as cards; its key is the entry's key.
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.events.RowClickEventListener;

public class CardEntry extends Control {

    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();

    public CardEntry(String key) {
        super(key);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }

    public String getEntryKey() {
        return getKey();
    }

    // The entry's current rows, read from the model of the view the host set on this control.
    public EntryData getEntryData() {
        return new EntryData(getView().getModel().getEntryEntity(getEntryKey()).toArray(new DynamicObject[0]));
    }
}
