// Stand-in for the platform (not the real platform): the result grid of a report form.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList extends Control {

    private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();

    public ReportList(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    // The host calls these when a hyperlink cell is clicked.
    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperClickListeners;
    }
}
