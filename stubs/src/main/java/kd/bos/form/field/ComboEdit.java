// Stand-in for the platform (not the real platform): combo field control.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class ComboEdit extends Control {

    private List<ComboItem> comboItems = new ArrayList<>();

    public ComboEdit(String key) {
        super(key);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    // Replaces the items the control offers; the field's value is not touched.
    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
