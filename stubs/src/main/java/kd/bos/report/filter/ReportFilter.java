// Stand-in for the platform (not the real platform): the filter panel of a report form.
package kd.bos.report.filter;

import kd.bos.form.control.Control;
import kd.bos.standin.ReportView;

public class ReportFilter extends Control {

    public ReportFilter(String key) {
        super(key);
    }

    // Runs the report's query with the filter values in the model.
    public void search() {
        ((ReportView) getView()).search();
    }
}
