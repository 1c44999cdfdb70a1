// Stand-in for the platform (not the real platform): listener of control clicks.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    // The event source is the clicked Control.
    default void click(EventObject evt) {
    }
}
