// Stand-in for the platform (not the real platform): text field control; its click listeners are held by Control.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class TextEdit extends Control {

    public TextEdit(String key) {
        super(key);
    }
}
