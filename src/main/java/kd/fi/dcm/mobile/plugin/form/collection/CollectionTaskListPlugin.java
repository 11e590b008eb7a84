/*
 * Drives the mobile collection-task list by reshaping the template's query filters, filling an
 * overdue-day column and narrowing the counterparty picker. getFilters drops the template's
 * biztime and biztype conditions. It then adds conditions built from the task radio, an orgBillNo
 * page parameter and the chosen counterparty. Changing the radio or the counterparty reloads the
 * rows through updateData. Opening the counterparty picker for customers adds a status filter and
 * passes the page's orgid on as initOrgId.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.fi.dcm.common.util.DateUtils;
import kd.fi.dcm.common.util.EmptyUtils;
import kd.scmc.msmob.common.utils.PropertyValueUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillListTplPlugin;
import kd.scmc.msmob.pojo.FilterCondition;

public class CollectionTaskListPlugin extends MobBillListTplPlugin implements ICollectionTaskBillPagePlugin, BeforeF7SelectListener {
    private static final Log LOG = LogFactory.getLog(CollectionTaskListPlugin.class);
    private static final String ASSTACT_MASTER_ID = "asstact.masterid";
    private static final String MASTER_ID = "masterid";
    private static final String BIZ_TIME = "biztime";
    private static final String BIZ_TYPE = "biztype";
    private static final String TASK_RADIO_LIST = "task_radio_list";
    private static final String INNER_USER_MASTER_ID = "inneruser.masterid";
    private static final String ITEMCLASSFIELD = "itemclassfield";
    private static final String INIT_ORG_ID = "initOrgId";
    private static final String ORGID = "orgid";
    private static final String ORG_BILL_NO = "orgBillNo";
    private static final String BD_CUSTOMER = "bd_customer";
    private static final String EARLIST_DATE = "earlistdate";
    /**
     * 逾期天数
     */
    private static final String OVER_DUE_DAY = "overdueday";
    private static final String ITEMCLASSTYPEFIELD = "itemclasstypefield";
    private static final String ORG_NUMBER = "org.number";

    public static final String AUDIT_STATUS = "A";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The cast requires a base-data field; registering here lets beforeF7Select adjust its
        // picker before it opens.
        BasedataEdit basedataEdit = (BasedataEdit) this.getView().getControl(ITEMCLASSFIELD);
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public List<FilterCondition> getFilters() {
        List<FilterCondition> filters = super.getFilters();
        //去除默认的业务时间、业务类型过滤条件
        removeFilter(filters);
        // Only radio value "A" limits the list to the current user's tasks; any other value adds
        // no user condition.
        String taskSelection = (String) this.getModel().getValue(TASK_RADIO_LIST);
        //选中“A”时只显示当前用户负责的催收任务
        if (taskSelection != null && !"".equals(taskSelection) && "A".equals(taskSelection)) {
            RequestContext requestContext = RequestContext.get();
            // parseLong throws NumberFormatException on a non-numeric user id. Example: user id
            // "1001" yields the condition inneruser.masterid = 1001L.
            Long userId = Long.parseLong(requestContext.getUserId());
            FilterCondition condition = new FilterCondition(INNER_USER_MASTER_ID, "=", userId);
            filters.add(condition);
        }
        // Present only when the opener set it; then only tasks with that org number are listed.
        String orgBillNo = (String) this.getView().getFormShowParameter().getCustomParam(ORG_BILL_NO);
        if (orgBillNo != null) {
            FilterCondition condition = new FilterCondition(ORG_NUMBER, "=", orgBillNo);
            filters.add(condition);
        }
        //处理往来户过滤条件
        DynamicObject asstactSelect = (DynamicObject) this.getModel().getValue(ITEMCLASSFIELD);
        // Both the selection and its masterid must be non-null, and masterid is read as a Long.
        if (asstactSelect != null && asstactSelect.get(MASTER_ID) != null) {
            Long asstactMasterId = (Long) asstactSelect.get(MASTER_ID);
            FilterCondition condition = new FilterCondition(ASSTACT_MASTER_ID, "=", asstactMasterId);
            filters.add(condition);
        }

        return filters;
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String message = ResManager.loadKDString("往来户", "CollectionTaskListPlugin_1", "fi-dcm-mobile");
        this.setFilterKeyPrompt(ITEMCLASSFIELD, message);
        // The writes happen in the model's init mode, inside the same beginInit/endInit bracket
        // that propertyChanged uses around updateData.
        this.getModel().beginInit();
        // Row i of curData is written to entry row i. Rows without earlistdate keep their old
        // overdueday, and the view refreshes once per updated row.
        for (int i = 0; i < this.curData.length; i++) {
            Date earListDate = (Date) this.curData[i].get(EARLIST_DATE);
            if (EmptyUtils.isNotEmpty(earListDate)){
                int overDueDay = DateUtils.getDiffDays(earListDate, new Date());
                this.getModel().setValue(OVER_DUE_DAY, overDueDay , i);
                this.getView().updateView("entryentity");
            }
        }
        this.getModel().endInit();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Stops unless the value at row 0 really changed, so picking the same radio or
        // counterparty again does not reload.
        if (!PropertyValueUtils.isValueChanged(e, 0)) {
            return;
        }
        IDataModel model = getModel();
        String propName = e.getProperty().getName();

        switch (propName) {
            case TASK_RADIO_LIST:
            case ITEMCLASSFIELD:
                model.beginInit();
                this.updateData();
                model.endInit();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String key = e.getProperty().getName();
        switch (key) {
            case ITEMCLASSFIELD:
                // The picker is narrowed only for item class type bd_customer; other types open it
                // unfiltered.
                String value = (String) this.getView().getModel().getValue(ITEMCLASSTYPEFIELD);
                if (BD_CUSTOMER.equals(value)) {
                    beforeCounterparties(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 往来户
     *
     * @param e F7选择事件
     */
    private void beforeCounterparties(BeforeF7SelectEvent e) {
        FormShowParameter formShowParameter = e.getFormShowParameter();
        Object orgId = this.getView().getFormShowParameter().getCustomParam(ORGID);
        // Runs only when the list page itself received an orgid. status = "C" joins the event's
        // filters, and orgid goes to the picker as a Long, which throws on non-numeric text.
        if (orgId != null) {
            List<QFilter> filters = e.getCustomQFilters();
            QFilter q = new QFilter("status", "=", "C");
            filters.add(q);
            e.setCustomQFilters(filters);
            formShowParameter.setCustomParam(INIT_ORG_ID, new Long(orgId.toString()));
        }
    }

    private void removeFilter(List<FilterCondition> filters) {
        // The iterator lets entries be removed mid-walk; every biztime or biztype entry is
        // removed, not only the first.
        Iterator<FilterCondition> iterator = filters.iterator();
        while (iterator.hasNext()) {
            FilterCondition filterCondition = iterator.next();
            if (BIZ_TIME.equals(filterCondition.getFilterKey())) {
                iterator.remove();
                // Skips the second check, since calling remove() twice on one element throws
                // IllegalStateException.
                continue;
            }
            if (BIZ_TYPE.equals(filterCondition.getFilterKey())) {
                iterator.remove();
            }
        }
    }
}
