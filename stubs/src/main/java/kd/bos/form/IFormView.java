// Stand-in for the platform (not the real platform): an open form as the plug-ins see it; the form host implements it.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IDataModel getModel();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    // Returns null for a key the form does not have.
    <T extends Control> T getControl(String key);

    <T> T getService(Class<T> serviceClass);

    void showForm(FormShowParameter parameter);

    void setStatus(OperationStatus status);

    void setFormTitle(LocaleString title);

    void setVisible(Boolean visible, String... keys);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, int duration);

    void showTipNotification(String message);

    void showMessage(String message);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> config);

    // The data arrives in the parent's closedCallBack as ClosedCallBackEvent.getReturnData().
    void returnDataToParent(Object data);

    // Sends the given view's queued actions to the client.
    void sendFormAction(IFormView view);

    void close();

    // Runs the form's operation: beforeDoOperation (cancel stops it), the operation, afterDoOperation.
    OperationResult invokeOperation(String operateKey);
}
