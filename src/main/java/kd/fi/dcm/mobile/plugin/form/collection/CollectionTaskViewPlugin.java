/*
 * Backs the mobile collection-task detail page. On new data it writes an overdue-day count into
 * the header, and after binding it starts the header collapsed. The up and down buttons then
 * switch between the collapsed and expanded states through click. Clicking a userentry or
 * entryentity row opens the matching entry view form as a floating page, with parameters filled by
 * setEntryViewParameter. getEditFormId names the collection edit form.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.fi.dcm.common.util.DateUtils;
import kd.fi.dcm.common.util.EmptyUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBizBillInfoTplPlugin;

public class CollectionTaskViewPlugin extends MobBizBillInfoTplPlugin implements ICollectionTaskBillPagePlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // overdueday is set without a row index, so each row with an earlistdate overwrites the
        // previous value and the last such row wins; rows without a date change nothing.
        for (int i = 0; i < this.curData.length; i++) {
            Date earlistDate = (Date) this.curData[i].get("earlistdate");
            if (EmptyUtils.isNotEmpty(earlistDate)){
                int overDueDay = DateUtils.getDiffDays(earlistDate, new Date());
                this.getView().getModel().setValue("overdueday", overDueDay);
            }
        }
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = getView();
        //处理简洁头部折叠、展开
        view.setVisible(Boolean.FALSE, "up", "downflex");
        view.setVisible(Boolean.TRUE, "down");

    }

    /**
     * 注册事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 添加通用的按钮点击事件
        addClickListeners("up", "down");

        // 添加分录行单击监听器(可以为多个分录注册监听器)
        EntryGrid entryGrid = this.getControl("userentry");
        entryGrid.addRowClickListener(this);
        EntryGrid feedbackGrid = this.getControl("entryentity");
        feedbackGrid.addRowClickListener(this);
    }

    /**
     * 分录行单击事件
     *
     * @param e 行单击事件信息
     */
    @Override
    public void entryRowClick(RowClickEvent e) {

            EntryGrid grid = (EntryGrid) e.getSource();
            // Branches on the clicked grid's key. Each branch opens a new floating form whose
            // custom parameters setEntryViewParameter fills before the form id is set.
            if ("userentry".equals(grid.getKey())) {
                MobileFormShowParameter mobileFormShowParameter = new MobileFormShowParameter();
                Map<String, Object> customParams = mobileFormShowParameter.getCustomParams();
                setEntryViewParameter(customParams);
                mobileFormShowParameter.setFormId(MOBILE_DCM_PLAYERS_ENTRY_VIEW);
                mobileFormShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                this.getView().showForm(mobileFormShowParameter);
            }
            // entryentity rows open the feedback entry view instead.
            if ("entryentity".equals(grid.getKey())) {
                MobileFormShowParameter mobileFormShowParameter = new MobileFormShowParameter();
                Map<String, Object> customParams = mobileFormShowParameter.getCustomParams();

                setEntryViewParameter(customParams);
                mobileFormShowParameter.setFormId(MOBDCM_FEEDBACK_ENTRYVIEW);
                mobileFormShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                this.getView().showForm(mobileFormShowParameter);
            }

    }
    @Override
    public void click(EventObject e) {
        super.click(e);
        IFormView view = getView();

        Control source = (Control) e.getSource();
        String opKey = source.getKey();
        // Dispatches by control key; any other control only gets the template's click handling.
        switch (opKey) {
            case "down":
                downOp(view);
                break;
            case "up":
                upOp(view);
                break;
            default:
                break;
        }
    }
    @Override
    public String getEditFormId(){
        // Same key as the interface's getBillEditFormKey default.
        return "mobdcm_collection_edit";
    }
    /**
     * 处理展开
     *
     * @param view 表单视图
     */
    private void downOp(IFormView view) {
        // down and the up/downflex pair are kept opposite each other, so both calls are needed.
        view.setVisible(Boolean.FALSE, "down");
        view.setVisible(Boolean.TRUE, "up", "downflex");
    }

    /**
     * 处理折叠
     *
     * @param view 表单视图
     */
    private void upOp(IFormView view) {
        view.setVisible(Boolean.FALSE, "up", "downflex");
        view.setVisible(Boolean.TRUE, "down");
    }
}
