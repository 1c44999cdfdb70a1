// Stand-in for the platform (not the real platform): a button control.
package kd.bos.form.control;

public class Button extends Control {

    public Button(String key) {
        super(key);
    }
}
