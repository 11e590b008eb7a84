/*
 * Edits one row of the parent form's entryentity on a separate mobile page. On creation it works
 * out which parent row is being edited, stores that index in the page cache, and copies the row's
 * fields into its own model. After that, edits to the amount, date and remark fields are pushed
 * back to the same parent row, and attachment changes rebuild that row's attachment list. When
 * opened for a new row, it shows a cancel button that deletes the parent row and closes the page.
 * It also shows complete-and-new, which appends a fresh parent row with a default back date and
 * user and reloads the page onto that row.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.dcm.mobile.common.StyleHelper;
import kd.fi.dcm.mobile.common.consts.EntryEntityConst;
import kd.scmc.msmob.business.helper.BaseDataFieldBizHelper;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

/**
 * desc: CollectionFeedbackEntryEditPlugin
 *
 */
public class CollectionFeedbackEntryEditPlugin extends EntryEditTplPlugin implements ICollectionTaskBillPagePlugin, IMobBillEditable {

    private static final Log LOG = LogFactory.getLog(CollectionFeedbackEntryEditPlugin.class);


    /**
     * These fields are loaded from the parent row and are also what getFieldKeys returns. Currency
     * is loaded but is not among the fields written back in propertyChanged.
     */
    private static final String[] MODEL_FIELD_KEYS = {
            EntryEntityConst.E_OVERDUEREASON, EntryEntityConst.E_RECOVERDATE,
            EntryEntityConst.E_RECOVERAMT, EntryEntityConst.E_OVERDUEREASONMSG, EntryEntityConst.E_RECOVERDESC,
            EntryEntityConst.E_ATTACHMENT, EntryEntityConst.CURRENCY};

    /**
     * Property name of the base data reference inside each attachment row; only this reference is
     * copied to the parent.
     */
    private static final String FBASEDATAID = "fbasedataid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only COMPLETE_AND_NEW and CANCEL have a case in this class's click; super.click runs
        // first for every key.
        this.addClickListeners(EntryEntityConst.COMPLETE_AND_NEW, EntryEntityConst.CANCEL, EntryEntityConst.COMPLETEOP);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The row index must be resolved and cached first, because saveAttacheFile and the cancel
        // button read ROW from the page cache.
        int entryEntityIndex = getEntryEntityIndex();
        setModelFieldKeys(entryEntityIndex);
        IFormView view = this.getView();
        // 设置计量单位标签
        LabelAndToolUtils.selBasedataEditLabelValue(view, "unit", "unitlabel");
        LabelAndToolUtils.selBasedataEditLabelValue(view, "unit2nd", "unit2ndlabel");
        this.setBtnVisible();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DateEdit recoverDate = this.getControl(EntryEntityConst.E_RECOVERDATE);
        // The recovery date picker cannot go past the moment the form was bound.
        recoverDate.setMaxDate(new Date());
    }


    @Override
    public String getEntryEntity() {
        return EntryEntityConst.ENTRYENTITY;
    }

    /**
     * 无单据体行下模型字段列表
     *
     * @return List
     */
    @Override
    public List<String> getFieldKeys() {
        return Arrays.asList(MODEL_FIELD_KEYS);
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        ChangeData[] changeDatas = e.getChangeSet();
        // Only the first entry of the change set is read.
        Object newValue = changeDatas[0].getNewValue();
        String propertyName = e.getProperty().getName();
        switch (propertyName) {
            // 实收金额
            case EntryEntityConst.E_RECOVERAMT:
                // 下次回款日期
            case EntryEntityConst.E_RECOVERDATE:
                // 逾期情况说明
            case EntryEntityConst.E_OVERDUEREASON:
                // 其它情况说明
            case EntryEntityConst.E_OVERDUEREASONMSG:
                // 回款说明
            case EntryEntityConst.E_RECOVERDESC:
                // These five fields are written to the matching fields of the parent row through
                // the inherited setParentValue.
                this.setParentValue(propertyName, newValue);
                break;
            // 附件处理
            case EntryEntityConst.E_ATTACHMENT:
                // Attachments are rebuilt as a whole list in saveAttacheFile rather than copied as
                // a single value.
                this.saveAttacheFile();
                break;
            default:
                break;
        }
    }

    private void saveAttacheFile() {
        DynamicObjectCollection mobAttachment = (DynamicObjectCollection) this.getModel().getValue(EntryEntityConst.E_ATTACHMENT);
        // The ROW cache entry is written by setModelFieldKeys; parseInt throws if it was never
        // set.
        int rowIndex = Integer.parseInt(this.getPageCache().get(EntryEntityConst.ROW));
        // 用当前新增的附件重建父页面对应行的附件
        this.getParentModel().beginInit();
        DynamicObjectCollection parentAttachment =
                (DynamicObjectCollection) this.getParentView().getModel().getValue(EntryEntityConst.E_ATTACHMENT, rowIndex);
        this.getParentView().getModel().setValue(EntryEntityConst.E_ATTACHMENT, null, rowIndex);
        // The parent row's list is cleared and refilled with only the rows in this page's insert
        // rows. Example: if two attachments were added here, the parent row ends up with exactly
        // those two, whatever it held before.
        parentAttachment.clear();
        for (DynamicObject attData : mobAttachment.getInsertRows()) {
            DynamicObject fbasedataid = attData.getDynamicObject(FBASEDATAID);
            DynamicObject addNew = parentAttachment.addNew();
            addNew.set(FBASEDATAID, fbasedataid);
        }
        this.getParentModel().endInit();
        this.getParentView().updateView(EntryEntityConst.ENTRYENTITY);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String name = control.getKey();
        switch (name) {
            // 完成并新增
            case EntryEntityConst.COMPLETE_AND_NEW:
                getModel().beginInit();
                // createNewEntryRow returns the new row's index, which is used for the defaults
                // below and to reload this page.
                int entryIndex = this.getParentModel().createNewEntryRow(EntryEntityConst.ENTRYENTITY);
                Date date = (Date) this.getParentModel().getValue("e_backdate", entryIndex);
                DynamicObject currentUser = (DynamicObject) this.getParentModel().getValue("e_backuser", entryIndex);
                // Back date and back user are filled only when the new row has none, using the
                // current time and the current user's id.
                if (date == null) {
                    this.getParentModel().setValue("e_backdate", new Date(), entryIndex);
                }
                if (currentUser == null) {
                    RequestContext requestContext = RequestContext.get();
                    this.getParentModel().setValue("e_backuser", Long.parseLong(requestContext.getUserId()), entryIndex);
                }
                this.getParentModel().updateCache();
                // Reloads this page from the new row and moves the cached ROW to it, so later
                // edits and cancel target that row.
                this.setModelFieldKeys(entryIndex);
                // This page's attachment cache entry is removed so it does not carry over from the
                // finished row to the new one.
                String successAttIdsKey = "SuccessAttIds:" + this.getView().getPageId() + ":" + EntryEntityConst.E_ATTACHMENT;
                this.getPageCache().remove(successAttIdsKey);
                this.getView().updateView();
                getModel().endInit();
                break;
            case EntryEntityConst.CANCEL:
                // Cancel deletes the parent row at the cached index and then closes the page; the
                // button is visible only when isNew is true.
                int index = Integer.parseInt(this.getPageCache().get(EntryEntityConst.ROW));
                getModel().beginInit();
                this.getParentModel().deleteEntryRow(EntryEntityConst.ENTRYENTITY, index);
                getModel().endInit();
                this.getView().close();
                break;
            default:
                break;
        }
    }

    private void setBtnVisible() {
        // Both new-row buttons start hidden. They appear only when isNew is true, which also hides
        // the up and down navigation and restyles COMPLETE_AND_NEW through StyleHelper.
        this.getView().setVisible(Boolean.FALSE, EntryEntityConst.CANCEL);
        this.getView().setVisible(Boolean.FALSE, EntryEntityConst.COMPLETE_AND_NEW);
        Boolean isNew = (Boolean) this.getView().getFormShowParameter().getCustomParam(EntryEntityConst.IS_NEW);
        if (isNew != null && isNew.booleanValue()) {
            this.getView().setVisible(Boolean.FALSE, EntryEntityConst.GOUPOP);
            this.getView().setVisible(Boolean.FALSE, EntryEntityConst.GODOWNUO);
            this.getView().setVisible(Boolean.TRUE, EntryEntityConst.CANCEL);
            this.getView().setVisible(Boolean.TRUE, EntryEntityConst.COMPLETE_AND_NEW);
            Control compeleteAndNew = this.getView().getControl(EntryEntityConst.COMPLETE_AND_NEW);
            StyleHelper.controlSetFrontAndBackColor(compeleteAndNew, StyleHelper.COLOR_BLACK, StyleHelper.COLOR_WHITE);
        }
    }

    /**
     * description:获取单据体的当前行
     *
     * @return 返回行数
     */
    private int getEntryEntityIndex() {
        // Defaults to the parent entry's current row. A row custom parameter overrides it: for
        // example, with the current row at 2 and row passed as "5", the index is 5.
        int index = this.getView().getParentView().getModel().getEntryCurrentRowIndex(getEntryEntity());
        // 如果当前是新建状态 应该从form上面的参数来取
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Object row = formShowParameter.getCustomParam(EntryEntityConst.ROW);
        if (row != null) {
            // 父页面传入的单据体行号
            index = Integer.parseInt(row.toString());
        }
        return index;
    }

    /**
     * description:设置默认字段
     *
     * @param entryEntityIndex 单据体行正在编辑的行
     */
    private void setModelFieldKeys(int entryEntityIndex) {
        IDataModel model = getModel();
        // Caching the index here means every call to this method also retargets saveAttacheFile
        // and the cancel button.
        getPageCache().put(EntryEntityConst.ROW, String.valueOf(entryEntityIndex));
        // 父页面模型
        IDataModel parentModel = this.getView().getParentView().getModel();
        List<String> fieldKeys = this.getFieldKeys();
        for (String fieldKey : fieldKeys) {
            Object fieldValue = parentModel.getValue(fieldKey, entryEntityIndex);
            this.setMobFieldValue(model, parentModel, fieldKey, fieldValue);
        }
    }

    private void setMobFieldValue(final IDataModel model, final IDataModel parentModel, final String fieldKey, final Object fieldValue) {
        // 避免触发去触发某些默认值的加载逻辑
        model.beginInit();
        IDataEntityProperty property = parentModel.getProperty(fieldKey);
        // 多选基础资料字段
        if (property instanceof MulBasedataProp) {
            Object[] multiBaseDataIdArr = BaseDataFieldBizHelper.getMultiBaseDataIdArr(fieldValue);
            model.setValue(fieldKey, multiBaseDataIdArr);
        } else {
            model.setValue(fieldKey, fieldValue);
        }
        model.endInit();
    }
}
