/*
 * Template library replacement: a mobile list of bills. updateData loads the bills that meet
 * getFilters into curData and makes one entryentity row a bill, its columns from the page's data
 * source config; it runs on new data. A row tap opens the bill's view page with the bill's pcId.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

public abstract class MobBillListTplPlugin extends AbstractMobFormPlugin implements IMobPagePlugin, RowClickEventListener {
    private static final String ENTRY = "entryentity";
    private static final String PC_ID = "pcId";

    protected DynamicObject[] curData = new DynamicObject[0];

    @Override
    public void registerListener(EventObject e) {
        EntryGrid grid = getControl(ENTRY);
        grid.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        updateData();
    }

    /** The defaults: bills of the last 30 days, of the business type the page was opened for. */
    public List<FilterCondition> getFilters() {
        Date from = Date.from(LocalDate.now().minusDays(30).atStartOfDay(ZoneId.systemDefault()).toInstant());
        return new ArrayList<>(Arrays.asList(new FilterCondition("biztime", ">=", from),
                new FilterCondition("biztype", "=", getView().getFormShowParameter().getCustomParam("biztype"))));
    }

    public void updateData() {
        DataSourceConfig config = new DataSourceConfigServiceImpl().getDataSourceConfig(getView().getFormShowParameter().getFormId());
        QFilter[] filters = getFilters().stream().map(FilterCondition::toQFilter).toArray(QFilter[]::new);
        curData = BusinessDataServiceHelper.load(config.getPcEntityKey(), config.getFieldMapping().values().stream()
                .map(PropertyNode::getFieldKey).collect(Collectors.joining(",")), filters);
        IDataModel model = getModel();
        model.deleteEntryData(ENTRY);
        for (DynamicObject bill : curData) {
            int row = model.createNewEntryRow(ENTRY);
            config.getFieldMapping().forEach((mobKey, node) -> model.setValue(mobKey, bill.get(node.getFieldKey()), row));
        }
        getView().updateView();
    }

    /** Shows a prompt in an empty filter field. */
    public void setFilterKeyPrompt(String key, String prompt) {
        getView().getService(IClientViewProxy.class).addAction("updateControlMetadata",
                Arrays.asList(key, Collections.singletonMap("emptytip", prompt)));
    }

    @Override
    public void entryRowClick(RowClickEvent e) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(getBillViewFormKey());
        parameter.setCustomParam(PC_ID, String.valueOf(curData[e.getRow()].getPkValue()));
        getView().showForm(parameter);
    }
}
