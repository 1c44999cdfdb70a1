/*
 * Handles the confirm button of a date-range dialog. It reads a JSON list of scheme ids passed in
 * by the opening form and checks the chosen range only when the custom range type is selected. It
 * then runs one comparison per scheme with the same range settings, shows a success message on the
 * parent view, sends the parent its pending actions and closes. The 30-day limit is checked by a
 * private helper that compares calendar dates in the server's default time zone.
 */
package kd.bos.ctcompare.plugin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.ctcompare.entity.CtCpArgs;
import kd.bos.ctcompare.enums.CtCpOperateType;
import kd.bos.ctcompare.enums.CtDateRangeType;
import kd.bos.ctcompare.service.CtCpServiceHelper;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/***
 * 非当天或者当前任务的日期范围选择框
 *
 */
public class CtCpDateRangePlugin extends AbstractFormPlugin {

	
	private static final String KEY_OK = "btnok";
	private static final String KEY_CANCEL = "btncancel";
	private static final String KEY_CPRANGETYPE = "cprangetype";
	private static final String KEY_DATERANGESTART = "daterangestart";
	private static final String KEY_DATERANGEEND = "daterangeend";



	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Only the OK button gets a listener, so click below only ever reacts to that key.
		Button button = getView().getControl(KEY_OK);
		button.addClickListener(this);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt); 
        Control source = (Control) evt.getSource();
        String key = source.getKey();
		if (key.equalsIgnoreCase(KEY_OK)) {
			// Without the scheme-id parameter there is nothing to run, so the click ends silently,
			// with no message and without closing the dialog.
			if (!getView().getFormShowParameter().getCustomParams().containsKey("cpSchemeId")){
				return;
			}
			String schemeIdStr = (String) getView().getFormShowParameter().getCustomParam("cpSchemeId");
			// The parameter is a JSON array of strings, and each entry becomes one comparison run
			// in the loop below.
			List<String> schemeIdList = SerializationUtils.fromJsonStringToList(schemeIdStr,String.class);
			String dateRangeType = (String)this.getModel().getValue(KEY_CPRANGETYPE);
			Date dateRangeStart  = (Date)this.getModel().getValue(KEY_DATERANGESTART);
			Date dateRangeEnd    = (Date)this.getModel().getValue(KEY_DATERANGEEND);
			//判断是否为自定义（是：进行以下判断 否：直接执行）
			if (CtDateRangeType.D.name().equals(dateRangeType)) {
				//开始结束时间不能为空
				if (dateRangeStart == null || dateRangeEnd == null) {
					this.getView().showErrorNotification(ResManager.loadKDString("日期范围不能为空。", "CtCpDateRangePlugin_1", "bos-ctcompare-formplugin", new Object[0]));
					return;
				}
				//开始时间不能大于结束时间
				if (dateRangeStart.after(dateRangeEnd)) {
					this.getView().showErrorNotification(ResManager.loadKDString("开始日期不能大于结束日期。", "CtCpDateRangePlugin_2", "bos-ctcompare-formplugin", new Object[0]));
					return;
				}
				//时间范围超过30天，不允许保存
				if(checkDateRangeOver30(dateRangeStart,dateRangeEnd)){
					this.getView().showErrorNotification(ResManager.loadKDString("日期范围不能超过30天。", "CtCpDateRangePlugin_4", "bos-ctcompare-formplugin", new Object[0]));
					return;
				}
			}

			// Every scheme gets the same range type and dates. For non-custom types the dates are
			// passed through unchecked and may be null.
			for(String schemeId:schemeIdList) {

				CtCpArgs ctCpArgs = new CtCpArgs();
				ctCpArgs.setCpDateRangeType(dateRangeType);
				ctCpArgs.setCpDateRangeStart(dateRangeStart);
				ctCpArgs.setCpDateRangeEnd(dateRangeEnd);
				ctCpArgs.setCpSchemeId(schemeId);
				ctCpArgs.setCtCpOperateType(CtCpOperateType.A);
				CtCpServiceHelper.ctcp(ctCpArgs);
			}
			String msg = ResManager.loadKDString("执行成功。", "CtCpDateRangePlugin_0",
					"bos-ctcompare-formplugin", new Object[0]);
			//刷新
			this.getView().getParentView().showSuccessNotification(msg, 2000);
			// The parent view's queued success notification and refresh are sent to it before this
			// dialog closes.
			getView().sendFormAction(getView().getParentView());
			getView().close();
		}

	}


	/**
	 * 校验时间范围是否大于30天
	 */
	private boolean checkDateRangeOver30(Date dateStart, Date dateEnd) {
		// 将Date转换为LocalDate
		LocalDate localDateStart = dateStart.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		// Both dates are cut to calendar days in the system time zone, so times of day are
		// ignored. For example, 1 Jan to 31 Jan gives 30 days and passes, while 1 Jan to 1 Feb
		// gives 31 and is rejected.
		LocalDate localDateEnd = dateEnd.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		// 计算两个日期之间的天数差异
		long daysBetween = ChronoUnit.DAYS.between(localDateStart, localDateEnd);
		if ((daysBetween) > 30) {
			return true;
		}
		return false;
	}
}
