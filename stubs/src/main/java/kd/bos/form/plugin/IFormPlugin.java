// Stand-in for the platform (not the real platform): the form plug-in interface through which the host fires events.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;

public interface IFormPlugin {

    void setView(IFormView view);

    void registerListener(EventObject e);

    void afterCreateNewData(EventObject e);

    void beforeBindData(EventObject e);

    void afterBindData(EventObject e);

    void beforeDoOperation(BeforeDoOperationEventArgs args);

    void afterDoOperation(AfterDoOperationEventArgs args);

    void propertyChanged(PropertyChangedArgs e);

    void closedCallBack(ClosedCallBackEvent e);

    void clientCallBack(ClientCallBackEvent e);

    void beforeClosed(BeforeClosedEvent e);

    void pageRelease(EventObject e);
}
