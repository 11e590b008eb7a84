/*
 * Template library replacement: a popup on one row of its parent page's entry. On new data it
 * copies getFieldKeys() from the parent row (custom param row, else the parent entry's current
 * row) and caches that row under "row"; setParentValue writes back to it; completeop closes.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.helper.BaseDataFieldBizHelper;

public abstract class EntryEditTplPlugin extends AbstractMobFormPlugin {
    private static final String ROW = "row";
    private static final String COMPLETE = "completeop";

    public abstract String getEntryEntity();

    public abstract List<String> getFieldKeys();

    public IFormView getParentView() {
        return getView().getParentView();
    }

    public IDataModel getParentModel() {
        return getParentView().getModel();
    }

    public void setParentValue(String key, Object value) {
        getParentModel().setValue(key, value, Integer.parseInt(getPageCache().get(ROW)));
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(COMPLETE);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Object row = getView().getFormShowParameter().getCustomParam(ROW);
        int index = row != null ? Integer.parseInt(row.toString()) : getParentModel().getEntryCurrentRowIndex(getEntryEntity());
        getPageCache().put(ROW, String.valueOf(index));
        IDataModel model = getModel();
        model.beginInit();
        for (String key : getFieldKeys()) {
            Object value = getParentModel().getValue(key, index);
            model.setValue(key, model.getProperty(key) instanceof MulBasedataProp
                    ? BaseDataFieldBizHelper.getMultiBaseDataIdArr(value) : value);
        }
        model.endInit();
    }

    @Override
    public void click(EventObject e) {
        if (COMPLETE.equals(((Control) e.getSource()).getKey())) {
            getView().close();
        }
    }
}
