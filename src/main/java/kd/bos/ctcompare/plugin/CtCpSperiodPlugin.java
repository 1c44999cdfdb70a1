/*
 * Edits a schedule period (period type, repeat count and run time) in a dialog and returns it to
 * the opener as a CtCpSperiod when OK is clicked. Earlier values arrive as JSON in the
 * "cpsperiod_data" custom param and are written into the model on creation. The period-type combo
 * is then filled from CtCpRunCyclePeriodType.
 */
package kd.bos.ctcompare.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.ctcompare.entity.monitor.CtCpSperiod;
import kd.bos.ctcompare.enums.CtCpRunCyclePeriodType;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 调度周期
 */
public class CtCpSperiodPlugin extends AbstractFormPlugin {

    private static final String KEY_PERIOD_TYPE = "period_type";
    private static final String KEY_PERIOD_REPEAT = "period_repeat";
    private static final String KEY_RUN_TIME = "run_time";

    private static final String KEY_OK = "btnok";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        Button button = this.getView().getControl(KEY_OK);
        button.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // When the param is absent or blank, the fields keep their model defaults.
        Object cpsperiodData = getView().getFormShowParameter().getCustomParams().get("cpsperiod_data");
        if (StringUtils.isNotBlank(cpsperiodData)) {
            CtCpSperiod ctCpSperiod = SerializationUtils.fromJsonString(cpsperiodData.toString(), CtCpSperiod.class);
            this.getModel().setValue(KEY_PERIOD_TYPE, ctCpSperiod.getSperiod());
            this.getModel().setValue(KEY_PERIOD_REPEAT, ctCpSperiod.getPeriodRepeat());
            this.getModel().setValue(KEY_RUN_TIME, ctCpSperiod.getRunTime());
        }

        // Setting combo items only changes the control's list, so doing it after the values are
        // restored does not clear them.
        initComboList();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        String key = ((Control)evt.getSource()).getKey();
        // The OK key is compared ignoring case.
        if (KEY_OK.equalsIgnoreCase(key)) {
            returnDataAndClose();
        }
    }

    private void returnDataAndClose() {
        CtCpSperiod ctCpSperiod = new CtCpSperiod();
        ctCpSperiod.setSperiod((String) this.getModel().getValue(KEY_PERIOD_TYPE));
        // These casts require the model to hold Integer values for both fields; any other non-null
        // type throws ClassCastException.
        ctCpSperiod.setPeriodRepeat((Integer) this.getModel().getValue(KEY_PERIOD_REPEAT));
        ctCpSperiod.setRunTime((Integer) this.getModel().getValue(KEY_RUN_TIME));

        getView().returnDataToParent(ctCpSperiod);
        getView().close();
    }

    private void initComboList() {
        List<ComboItem> periodTypeItems = new ArrayList<>(10);
        // One item per enum constant, in declaration order, using the constant's value as the
        // stored value.
        for (CtCpRunCyclePeriodType v : CtCpRunCyclePeriodType.values()) {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(v.getName()));
            comboItem.setValue(v.getValue());
            periodTypeItems.add(comboItem);
        }

        ComboEdit periodType = this.getView().getControl(KEY_PERIOD_TYPE);
        periodType.setComboItems(periodTypeItems);
    }

}
