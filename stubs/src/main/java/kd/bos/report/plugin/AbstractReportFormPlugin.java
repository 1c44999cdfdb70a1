// Stand-in for the platform (not the real platform): base class of report form plug-ins.
package kd.bos.report.plugin;

import java.util.List;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.events.CellStyleRule;

public class AbstractReportFormPlugin extends AbstractFormPlugin {

    // Events of the report host, in the order it fires them: initDefaultQueryParam, verifyQuery, beforeQuery, packageData (once per row), setCellStyleRules.
    public void initDefaultQueryParam(ReportQueryParam queryParam) {
    }

    // False stops the query.
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void beforeQuery(ReportQueryParam queryParam) {
    }

    public void packageData(PackageDataEvent packageDataEvent) {
    }

    // Rules added to the list style the result cells.
    public void setCellStyleRules(List<CellStyleRule> cellStyleRules) {
    }
}
