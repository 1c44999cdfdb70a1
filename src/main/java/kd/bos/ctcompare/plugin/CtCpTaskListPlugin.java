/*
 * Lists compare tasks. The list always hides flag-deleted rows, narrows to one scheme when
 * ctcp_schemeId is passed in, and adds a task-id column. It also opens the bos_ctcompare_rst
 * report in a new main tab for the first selected row, passing the task's source entity key, task
 * id, scheme id and a ctcp_fromTask flag.
 */
package kd.bos.ctcompare.plugin;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.ctcompare.entity.task.CtCpTask;
import kd.bos.ctcompare.service.task.CtCpTaskService;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;

/**
 * 
 * 对比任务列表插件
 */

public class CtCpTaskListPlugin extends AbstractListPlugin {

	private static Log log = LogFactory.getLog(CtCpTaskListPlugin.class);
	
	private static final String BOS_CTCOMPARE_RST = "bos_ctcompare_rst";
    private static final String BTN_LOOKCPRST = "btn_lookcprst";
    private static final String BTN_LOOKBILLTASK = "btn_lookbilltask";
	private static final String KEY_NEW = "new";

	@Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		List<IListColumn> columns = args.getListColumns();
		//  add new column
		String caption = ResManager.loadKDString("任务内码", "CtCpTaskListPlugin_1",
				"bos-ctcompare-formplugin", new Object[0]);
		ListColumn idColumn = createListColumn("id", caption, 0);
		// Inserted at list position 1, so the column appears right after the first existing column
		// even though its seq is 0.
		columns.add(1, idColumn);
	}

	/**
	 * 
	 * 创建列表列
	 * 
	 * @param key
	 * @param caption
	 * @param colIndex
	 * @return
	 */
	private ListColumn createListColumn(String key, String caption, int colIndex) {
		ListColumn col = new ListColumn();
		col.setCaption(new LocaleString(caption));
		col.setKey(key);
		col.setListFieldKey(key);
		col.setFieldName(key);
		col.setSeq(colIndex);
		col.setVisible(63);
		col.setTextAlign("left");
		// Shown as a hyperlink so the id value can be clicked.
		col.setHyperlink(true);
		return col;
	}

    
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String barItemKey = evt.getItemKey();
		
		if (BTN_LOOKCPRST.equals(barItemKey) || BTN_LOOKBILLTASK.equals(barItemKey)) {
		    // With no selected row, a tip is shown and nothing opens.
		    if(getSelectedRows().size()==0) {
                getView()
                        .showTipNotification(
                                ResManager.loadKDString("请选择数据。", "CtCpTaskListPlugin_0", "bos-ctcompare-formplugin", new Object[0]));
                return;
            }
		    // When several rows are selected, only the first one is opened.
		    ListSelectedRow row = getSelectedRows().get(0);
		    if (BTN_LOOKBILLTASK.equals(barItemKey)) {
		        showBillTaskList(row);
		        return;
		    }
		    showCpRstForm(row);
		}
	}

	@Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		// Refreshing after flagdelete makes the deleted rows disappear, because setFilter excludes
		// isdelete rows.
		if(afterDoOperationEventArgs.getOperateKey().equals("flagdelete")){
			((ListView)this.getView()).refresh();
		}
    }

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		if (actionId.equalsIgnoreCase(KEY_NEW)) {
		}
	}

	/**
	 *  pages logic
	 * 1. get scheme id from customParams
	 * 2. set filter for scheme id
	 */
	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		// This filter applies whether or not a scheme id is passed.
		QFilter qFilter = new QFilter("isdelete", "=", false);
		e.getQFilters().add(qFilter);

		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		// When opened without a scheme id, the list shows every task that is not deleted.
		if (!customParams.containsKey("ctcp_schemeId")) {
			return;
		}
		// get params schemeId, filter tasks
		String cpSchemeId = (String) getView().getFormShowParameter().getCustomParam("ctcp_schemeId");
		// The custom param is cast to String, so it must be passed as a string.
		QFilter filterByCpSchemeId = new QFilter("cpschemeid", "=", cpSchemeId);
		e.getQFilters().add(filterByCpSchemeId);
	}
	
    private void showCpRstForm(ListSelectedRow row) {
        // The primary key is cast to Long. The task is loaded only to read its source entity key
        // and scheme id for the report.
        CtCpTask task = CtCpTaskService.queryTaskById((Long) row.getPrimaryKeyValue());
        ReportShowParameter showParameter = new ReportShowParameter();
        showParameter.setFormId(BOS_CTCOMPARE_RST);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The task id is passed as a string, while the scheme id is passed as whatever type the
        // task returns.
        String taskId = String.valueOf(row.getPrimaryKeyValue());
        showParameter.getCustomParams().put("ctcp_sentitykey", task.getsEntityKey());
        showParameter.getCustomParams().put("ctcp_taskId", taskId);
        showParameter.getCustomParams().put("ctcp_schemeId", task.getCpSchemeId());
        showParameter.getCustomParams().put("ctcp_fromTask", true);
        this.getView().showForm(showParameter);
    }

    private void showBillTaskList(ListSelectedRow row) {
        // Opens the per-bill results of the task, with the same task and scheme params as the report.
        CtCpTask task = CtCpTaskService.queryTaskById((Long) row.getPrimaryKeyValue());
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId("bos_ctcompare_billtask_tpl");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.getCustomParams().put("ctcp_taskId", String.valueOf(row.getPrimaryKeyValue()));
        showParameter.getCustomParams().put("ctcp_schemeId", task.getCpSchemeId());
        this.getView().showForm(showParameter);
    }
}
