// Stand-in for the platform (not the real platform): the form host; an open form's view, its plug-ins and the client's driver calls.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.filter.ReportFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Opens a FormShowParameter as the platform would: the form's metadata (metadata/&lt;formId&gt;.json:
 * fields, "plugins", "controls", "operations") gives the model, the controls and the plug-ins, whose
 * events fire in the platform's order. A form without metadata (a platform form the project only
 * opens, such as an F7 list) opens as a plain view with no plug-in; the driver answers it.
 * Notifications, visibility, status, titles and client actions are recorded for the reader.
 */
public class FormView implements IFormView {

    // Control types of the "controls" metadata; another type (a toolbar, ...) is a plain Control.
    private static final Map<String, Function<String, Control>> CONTROL_TYPES = Map.of(
            "button", Button::new, "label", Label::new, "text", TextEdit::new, "combo", ComboEdit::new,
            "basedata", BasedataEdit::new, "filtergrid", FilterGrid::new, "tree", TreeView::new,
            "cardentry", CardEntry::new, "reportfilter", ReportFilter::new, "reportlist", ReportList::new);

    protected final FormShowParameter param;
    protected final FormView parent;
    // Parsed metadata JSON, empty for a plain view.
    protected final Map<String, Object> meta;
    protected final MainEntityType entityType;
    protected final FormModel model;
    protected final List<IFormPlugin> plugins = new ArrayList<>();
    protected final Map<String, Control> controls = new LinkedHashMap<>();
    // The metadata of each listed control ("operation", toolbar "items", ...).
    protected final Map<String, Map<String, Object>> controlMeta = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }
    };
    private final List<String> notifications = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Map<String, Object>> controlConfigs = new HashMap<>();
    private final List<Object[]> clientActions = new ArrayList<>();
    private final List<FormView> children = new ArrayList<>();
    private OperationStatus status;
    private LocaleString title;
    private Object returnData;
    private boolean closed;
    private ClosedCallBackEvent lastClosed;
    // Set on an F7 picker: the parent field its pick goes to.
    private String f7Field;

    protected FormView(FormShowParameter param, FormView parent) {
        this.param = param;
        this.parent = parent;
        // A list's metadata is that of the entity it lists.
        String id = param instanceof ListShowParameter ? ((ListShowParameter) param).getBillFormId() : param.getFormId();
        Map<String, Object> raw = StandinMetadata.raw(id);
        this.meta = raw == null ? Collections.emptyMap() : raw;
        this.entityType = raw == null ? null : EntityMetadataCache.getDataEntityType(id);
        this.model = new FormModel(this, entityType);
        if (param.getPageId() == null) {
            param.setPageId(UUID.randomUUID().toString());
        }
        this.title = param.getCaption() == null ? null : new LocaleString(param.getCaption());
    }

    /** Opens a top-level form (no parent). */
    public static FormView open(FormShowParameter param) {
        FormView view = create(param, null);
        view.fireOpen();
        return view;
    }

    // The view of the parameter's kind (list and report views subclass this one).
    static FormView create(FormShowParameter param, FormView parent) {
        if (param instanceof ListShowParameter) {
            return new ListView(param, parent);
        }
        if (param instanceof ReportShowParameter) {
            return new ReportView(param, parent);
        }
        return new FormView(param, parent);
    }

    private FormView openChild(FormShowParameter parameter, String f7Field) {
        parameter.setParentPageId(param.getPageId());
        FormView child = create(parameter, this);
        child.f7Field = f7Field;
        children.add(child);
        child.fireOpen();
        return child;
    }

    /** Builds controls and plug-ins, then fires registerListener, afterCreateNewData or load, beforeBindData, afterBindData. */
    protected void fireOpen() {
        buildControls();
        addPlugins(meta.get("plugins"));
        Object pk = param.getPkId();
        boolean load = pk != null && entityType != null && entityType.getAlias() != null;
        status = param.getStatus() != null ? param.getStatus() : load ? OperationStatus.EDIT : OperationStatus.ADDNEW;
        if (load) {
            model.setData(BusinessDataServiceHelper.loadSingle(pk, param.getFormId()));
        } else {
            model.setData(entityType == null ? new DynamicObject() : BusinessDataServiceHelper.newDynamicObject(param.getFormId()));
            newRows(list(meta.get("entries")));
        }
        EventObject e = new EventObject(this);
        plugins.forEach(p -> p.registerListener(e));
        if (!load) {
            plugins.forEach(p -> p.afterCreateNewData(e));
        }
        beforeBind();
        // what the plug-ins change from here on counts as a change the user is asked about on close
        model.setDataChanged(false);
        plugins.forEach(p -> p.beforeBindData(e));
        plugins.forEach(p -> p.afterBindData(e));
    }

    // Between the data's creation or load and beforeBindData (a report fires initDefaultQueryParam here).
    protected void beforeBind() {
    }

    // Entries with "newRows": n start with n rows.
    private void newRows(List<Object> entries) {
        for (Object o : entries) {
            Map<String, Object> entry = map(o);
            Object n = entry.get("newRows");
            if (n != null) {
                model.batchCreateNewEntryRow((String) entry.get("key"), ((Number) n).intValue());
            }
        }
    }

    // Instantiates the plug-in classes and hands them this view.
    protected void addPlugins(Object classes) {
        for (Object cls : list(classes)) {
            IFormPlugin plugin = (IFormPlugin) newInstance((String) cls);
            plugin.setView(this);
            plugins.add(plugin);
        }
    }

    // The plug-ins of that kind, in order.
    protected <T> List<T> plugins(Class<T> kind) {
        return plugins.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    protected void buildControls() {
        addFieldControls(meta);
        for (Object o : list(meta.get("controls"))) {
            Map<String, Object> c = map(o);
            String key = (String) c.get("key");
            controlMeta.put(key, c);
            addControl(CONTROL_TYPES.getOrDefault(String.valueOf(c.get("type")), Control::new).apply(key), c);
        }
    }

    private void addFieldControls(Map<String, Object> level) {
        for (Object o : list(level.get("fields"))) {
            Map<String, Object> f = map(o);
            String key = (String) f.get("key");
            String type = String.valueOf(f.get("type"));
            addControl("combo".equals(type) ? new ComboEdit(key)
                    : type.endsWith("basedata") ? new BasedataEdit(key) : new TextEdit(key), f);
        }
        for (Object o : list(level.get("entries"))) {
            addFieldControls(map(o));
        }
    }

    private void addControl(Control control, Map<String, Object> m) {
        control.setView(this);
        if (control instanceof ComboEdit && m.get("items") != null) {
            List<ComboItem> items = new ArrayList<>();
            for (Object i : list(m.get("items"))) {
                items.add(new ComboItem(new LocaleString((String) map(i).get("caption")), (String) map(i).get("value")));
            }
            ((ComboEdit) control).setComboItems(items);
        }
        controls.put(control.getKey(), control);
    }

    // ---- driver calls: what the platform's client does for its user

    /** The user clicks a control: its click listeners, then the operation bound to it in the metadata. */
    public void click(String key) {
        Control control = controls.get(key);
        for (ClickListener l : new ArrayList<>(control.getClickListeners())) {
            l.click(new EventObject(control));
        }
        Object op = map(controlMeta.get(key)).get("operation");
        if (op != null) {
            invokeOperation((String) op);
        }
    }

    /** The user clicks an item of a toolbar: itemClick of the plug-ins listening to that toolbar, then the item's operation. */
    public void clickItem(String toolbarKey, String itemKey) {
        Control bar = controls.get(toolbarKey);
        Map<String, Object> item = list(map(controlMeta.get(toolbarKey)).get("items")).stream().map(FormView::map)
                .filter(i -> itemKey.equals(i.get("key"))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("the toolbar " + toolbarKey + " has no item " + itemKey));
        for (AbstractFormPlugin p : plugins(AbstractFormPlugin.class)) {
            if (p.getItemClickListenerKeys().contains(toolbarKey)) {
                p.itemClick(new ItemClickEvent(bar, itemKey));
            }
        }
        if (item.get("operation") != null) {
            invokeOperation((String) item.get("operation"));
        }
    }

    /**
     * The user opens the F7 picker of a basedata field: beforeF7Select of its listeners, then the
     * picker (bos_listf7 on the field's base entity, with the listeners' filters). Returns the
     * picker, or null when a listener cancelled. Answer it with {@link #answer(Object)} (a
     * ListSelectedRowCollection): the first picked row becomes the field's value.
     */
    public FormView openF7(String fieldKey) {
        BasedataEdit control = (BasedataEdit) controls.get(fieldKey);
        IDataEntityProperty prop = entityType.findProperty(fieldKey);
        ListShowParameter picker = new ListShowParameter();
        picker.setFormId("bos_listf7");
        picker.setBillFormId(((BasedataProp) prop).getBaseEntityId());
        picker.setLookUp(true);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(control, prop, picker);
        for (BeforeF7SelectListener l : control.getBeforeF7SelectListeners()) {
            l.beforeF7Select(evt);
        }
        if (evt.isCancel()) {
            return null;
        }
        picker.getListFilterParameter().getQFilters().addAll(evt.getCustomQFilters());
        return openChild(picker, fieldKey);
    }

    /** The user clicks a node of a tree control: treeNodeClick of its listeners. */
    public void clickTreeNode(String treeKey, String nodeId) {
        TreeView tree = getControl(treeKey);
        for (TreeNodeClickListener l : new ArrayList<>(tree.getTreeNodeClickListeners())) {
            l.treeNodeClick(new TreeNodeEvent(tree, nodeId));
        }
    }

    /** The user clicks a row of a card entry: entryRowClick of its listeners. */
    public void clickCardRow(String entryKey, int row) {
        CardEntry entry = getControl(entryKey);
        for (RowClickEventListener l : new ArrayList<>(entry.getRowClickListeners())) {
            l.entryRowClick(new RowClickEvent(entry, row));
        }
    }

    /** The client calls back as an addClientCallBack action asked it to: clientCallBack of the plug-ins. */
    public void clientCallBack(String name) {
        ClientCallBackEvent e = new ClientCallBackEvent(this, name);
        new ArrayList<>(plugins).forEach(p -> p.clientCallBack(e));
    }

    /** The user answers this (child) form: returnDataToParent, then close. */
    public void answer(Object data) {
        returnDataToParent(data);
        close();
    }

    // ---- IFormView

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IClientViewProxy.class) {
            return (T) (IClientViewProxy) (name, p) -> clientActions.add(new Object[] {name, p});
        }
        return ServiceFactory.getService(serviceClass);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        openChild(parameter, null);
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public void setFormTitle(LocaleString title) {
        this.title = title;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            // a key that is no control of the form changes nothing, as on the platform
            if (controls.containsKey(key)) {
                this.visible.put(key, visible);
            }
        }
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showSuccessNotification(String message, int duration) {
        showSuccessNotification(message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add("message: " + message);
    }

    @Override
    public void updateView(String key) {
        clientActions.add(new Object[] {"updateView", key});
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> config) {
        controlConfigs.put(key, config);
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    @Override
    public void sendFormAction(IFormView view) {
        ((FormView) view).clientActions.clear();
    }

    /**
     * beforeClosed, then (unless the user would be asked about unsaved changes of a stored form)
     * pageRelease and the parent's closedCallBack with the CloseCallBack's action id and the
     * returned data; an F7 picker's pick goes to its field instead.
     */
    @Override
    public void close() {
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(before));
        if (before.isCheckDataChange() && model.isDataChanged() && entityType != null && entityType.getAlias() != null) {
            notifications.add("confirm: the data changed; close without saving?");
            return;
        }
        closed = true;
        EventObject e = new EventObject(this);
        plugins.forEach(p -> p.pageRelease(e));
        if (parent != null) {
            parent.childClosed(this);
        }
    }

    private void childClosed(FormView child) {
        CloseCallBack cb = child.param.getCloseCallBack();
        lastClosed = new ClosedCallBackEvent(child, cb == null ? null : cb.getActionId(), child.returnData);
        if (child.f7Field != null) {
            if (child.returnData instanceof ListSelectedRowCollection rows) {
                model.setValue(child.f7Field, rows.get(0).getPrimaryKeyValue());
            }
            return;
        }
        if (cb != null && cb.getPlugin() != null) {
            cb.getPlugin().closedCallBack(lastClosed);
        }
    }

    /**
     * Runs an operation of the form's "operations" metadata ({"save": {"type": "save", "plugins":
     * [service plug-ins]}}; types save, newentry (with "entry"), close; another type does nothing):
     * beforeDoOperation (cancel stops), the operation, then afterDoOperation.
     */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        Map<String, Object> op = map(map(meta.get("operations")).get(operateKey));
        AbstractOperate operate = new AbstractOperate(operateKey) {
        };
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(p -> p.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            return result;
        }
        runOperation(operateKey, op.containsKey("type") ? (String) op.get("type") : operateKey, op);
        result.setSuccess(true);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        return result;
    }

    protected void runOperation(String key, String type, Map<String, Object> op) {
        if ("save".equals(type)) {
            DynamicObject[] data = {model.getDataEntity()};
            beginTransaction(key, op, data);
            SaveServiceHelper.save(data);
            model.setDataChanged(false);
            status = OperationStatus.EDIT;
        } else if ("newentry".equals(type)) {
            model.createNewEntryRow((String) op.get("entry"));
        } else if ("close".equals(type)) {
            close();
        }
    }

    // The operation's service plug-ins ("plugins") on its data.
    protected static void beginTransaction(String key, Map<String, Object> op, DynamicObject[] data) {
        for (Object cls : list(op.get("plugins"))) {
            ((AbstractOperationServicePlugIn) newInstance((String) cls)).beginOperationTransaction(new BeginOperationTransactionArgs(key, data));
        }
    }

    // ---- what the host recorded

    /** Notifications in order, each as "error: ", "success: ", "tip: ", "message: " or "confirm: " + text. */
    public List<String> getNotifications() {
        return notifications;
    }

    /** Null when the plug-ins never set the control's visibility. */
    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    public OperationStatus getStatus() {
        return status;
    }

    public LocaleString getFormTitle() {
        return title;
    }

    public Map<String, Object> getControlConfig(String key) {
        return controlConfigs.get(key);
    }

    /** Client actions queued ({name, param}) and not yet sent by sendFormAction. */
    public List<Object[]> getClientActions() {
        return clientActions;
    }

    /** The form this one opened last. */
    public FormView lastChild() {
        return children.get(children.size() - 1);
    }

    public boolean isClosed() {
        return closed;
    }

    /** The event of the last child that closed (action id and returned data), whether or not a plug-in received it. */
    public ClosedCallBackEvent getLastClosed() {
        return lastClosed;
    }

    protected static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> map(Object o) {
        return o == null ? Collections.emptyMap() : (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    protected static List<Object> list(Object o) {
        return o == null ? Collections.emptyList() : (List<Object>) o;
    }
}
