/*
 * Template library replacement: a mobile page of one bill. On new data it loads the bill whose id
 * comes as custom param pcId into curData, caches pcId, and sets billId, each mapped header field
 * and each mapped entry's rows (with the bill row's pk in the mobile row-id field) in init mode.
 * Its edit button opens getEditFormId() on the same bill.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.BaseDataFieldBizHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

public abstract class MobBizBillInfoTplPlugin extends AbstractMobFormPlugin implements IMobPagePlugin, RowClickEventListener {
    private static final String PC_ID = "pcId";
    private static final String EDIT = "edit";
    /** The permission item to modify a bill. */
    private static final String MODIFY_PERM_ITEM = "modify";

    protected DynamicObject[] curData = new DynamicObject[0];
    private DataSourceConfig config;

    private DataSourceConfig getConfig() {
        if (config == null) {
            config = new DataSourceConfigServiceImpl().getDataSourceConfig(getView().getFormShowParameter().getFormId());
        }
        return config;
    }

    public String getPcEntityKey() {
        return getConfig().getPcEntityKey();
    }

    public Map<String, PropertyNode> getFieldMapping() {
        return getConfig().getFieldMapping();
    }

    public Long getBillId() {
        return Long.valueOf(getPageCache().get(PC_ID));
    }

    /** Whether the page was opened on a bill pushed from another one (custom param isPush). */
    public boolean isPush() {
        return Boolean.TRUE.equals(getView().getFormShowParameter().getCustomParam("isPush"));
    }

    public DynamicObject getPcEntityById(String pcId) {
        return BusinessDataServiceHelper.loadSingle(pcId, getPcEntityKey());
    }

    public String getEditFormId() {
        return getBillEditFormKey();
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(EDIT);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        String pcId = String.valueOf(getView().getFormShowParameter().getCustomParam(PC_ID));
        DynamicObject bill = getPcEntityById(pcId);
        curData = new DynamicObject[]{bill};
        getPageCache().put(PC_ID, pcId);
        IDataModel model = getModel();
        Map<String, PropertyNode> fieldMapping = getFieldMapping();
        model.beginInit();
        model.setValue("billId", bill.getPkValue());
        fieldMapping.forEach((mobKey, node) -> {
            if (node.getParentNode().getType() instanceof MainEntityType) {
                model.setValue(mobKey, bill.get(node.getFieldKey()));
            }
        });
        for (EntryMappingRelationship relationship : getConfig().getEntryMappingRelationships()) {
            String prefix = relationship.getPcEntryKey() + ".";
            for (DynamicObject pcRow : bill.getDynamicObjectCollection(relationship.getPcEntryKey())) {
                int row = model.createNewEntryRow(relationship.getMobEntryKey());
                fieldMapping.forEach((mobKey, node) -> {
                    if (node.getFieldKey().startsWith(prefix)) {
                        Object value = pcRow.get(node.getFieldKey().substring(prefix.length()));
                        model.setValue(mobKey, model.getProperty(mobKey) instanceof MulBasedataProp
                                ? BaseDataFieldBizHelper.getMultiBaseDataIdArr(value) : value, row);
                    }
                });
                if (!StringUtils.isEmpty(relationship.getMobEntryIdKey())) {
                    model.setValue(relationship.getMobEntryIdKey(), pcRow.getPkValue(), row);
                }
            }
        }
        model.endInit();
    }

    @Override
    public void click(EventObject e) {
        if (EDIT.equals(((Control) e.getSource()).getKey())) {
            goUrl(createShowParameter(getEditFormId(), false), true);
        }
    }

    /** The parameter to open a form on this page's bill. */
    public MobileFormShowParameter createShowParameter(String formKey, boolean floating) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formKey);
        parameter.setCustomParam(PC_ID, getPageCache().get(PC_ID));
        if (floating) {
            parameter.getOpenStyle().setShowType(ShowType.Floating);
        }
        return parameter;
    }

    public void goUrl(FormShowParameter parameter, boolean closeThis) {
        getView().showForm(parameter);
        if (closeThis) {
            getView().close();
        }
    }

    /** Whether the logged-in user may modify bills in the bill's organisation. */
    public Boolean checkModifyPermission() {
        DynamicObject org = curData[0].getDynamicObject("org");
        return PermissionHelper.checkPermission(Long.parseLong(RequestContext.get().getUserId()),
                (Long) org.getPkValue(), null, getPcEntityKey(), MODIFY_PERM_ITEM);
    }

    /** The custom params of an entry's view page: the bill's pcId. */
    public void setEntryViewParameter(Map<String, Object> customParams) {
        customParams.put(PC_ID, getPageCache().get(PC_ID));
    }

    /** Opens the entry's view page on the tapped row. */
    @Override
    public void entryRowClick(RowClickEvent e) {
        MobileFormShowParameter parameter = createShowParameter(getEntryViewFormKey(((EntryGrid) e.getSource()).getKey()), true);
        getView().showForm(parameter);
    }
}
