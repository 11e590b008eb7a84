/*
 * Drives the DCM mobile home page. It picks a default organization the user may work in, limits
 * the organization picker to permitted organizations, and shows or hides menu buttons based on
 * permission checks against the selected organization. initialize fills two lookup maps: one from
 * a menu key to the permission keys it needs, and one from a permission key to an entity number
 * and a permission item id. checkPermission and handleMenu later read both maps. The checks run
 * again after the default organization is set and each time the organization field changes.
 * Clicking the task-list button opens the collection list in a floating form that carries the
 * organization's number and id.
 */
package kd.fi.dcm.mobile.plugin.form;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.ai.util.JsonUtil;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.dcm.mobile.business.helper.OrgHelper;
import kd.fi.dcm.mobile.common.consts.AppHomeConst;
import kd.fi.dcm.mobile.common.consts.CustomParamCost;
import kd.fi.dcm.mobile.common.consts.DCMBaseConst;
import kd.fi.dcm.mobile.common.consts.EntityMobConst;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.common.utils.PropertyValueUtils;

/**
 * desc: DCM app home plugin
 *
 */
public class AppHomePlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    /**
     * dcm app  id
     */
    private static final String DCM_APP_ID = "dcm";

    /**
     * cache key
     */
    private static final String USER_ORG_UNIT = "userOrgUnit";

    /**
     * ENTITY_NUM and PERM_ITEM_ID are the two keys of each inner map in permItems.
     */
    private static final String ENTITY_NUM = "entityNum";

    private static final String PERM_ITEM_ID = "permItemId";

    /**
     * Maps a menu key to the permission keys that must all check true for that menu to be shown.
     */
    private Map<String, HashSet<String>> menuPerms = new HashMap<>(12);

    /**
     * Maps a permission key to its entity number and permission item id, as used by
     * checkPermission.
     */
    private Map<String, Map<String, String>> permItems = new HashMap<>(12);

    /**
     * 待办按钮
     */
    private String[] button = new String[]{
            AppHomeConst.COLLECTION_TASK_LIST
    };

    @Override
    public void initialize() {
        super.initialize();
        OrgEdit orgF7 = this.getControl(AppHomeConst.HOME_ORG);
        // 录入+分配（10）  核算（20）0、初始；1、录入；2、核算；4、流转；8、终止；16、启用
        orgF7.setOrgFunc("15");
        // Both maps are filled here, before afterCreateNewData calls checkPermission. With empty
        // maps, handleMenu would change no button's visibility.
        setCheckPermMenu();
        setCheckPerm();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Every key in button gets a click listener, but click acts only on keys that have a case
        // in its switch.
        this.addClickListeners(button);
        BasedataEdit f7 = this.getControl(AppHomeConst.HOME_ORG);
        f7.addBeforeF7SelectListener(this);
    }

    /**
     * Only the organization field is filtered before its F7 opens; any other base data field opens
     * unfiltered.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String key = e.getProperty().getName();
        switch (key) {
            case AppHomeConst.HOME_ORG:
                beforeOrg(e);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // setOrg runs first so that checkPermission reads the chosen organization. If setOrg
        // returns early for a user with no organization rights, checkPermission does nothing while
        // the field is null.
        setOrg();
        this.checkPermission();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        if (!PropertyValueUtils.isValueChanged(e,0)) { // 只有值被修改才会改变
            return;
        }
        String key = e.getProperty().getName();
        switch (key) {
            case AppHomeConst.HOME_ORG:
                orgChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        DynamicObject org = (DynamicObject) this.getModel().getValue(AppHomeConst.HOME_ORG);
        // Every button needs a selected organization; without one, a tip is shown and no form
        // opens.
        if (org == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择组织", "AppHomePlugin_1", "fi-dcm-mobile"));
            return;
        }
        String orgNo = org.getString(DCMBaseConst.NUMBER);
        Long orgId = org.getLong(DCMBaseConst.ID);
        MobileFormShowParameter billShowParameter = new MobileFormShowParameter();

        switch (key) {
            // 催收任务列表
            case AppHomeConst.COLLECTION_TASK_LIST:
                this.goUrl(orgNo, orgId, billShowParameter, EntityMobConst.MOBDCM_COLLECTION_LIST);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the given form id as a floating mobile page and passes the organization number under
     * orgBillNo and the id under orgid.
     */
    private void goUrl(String orgNo, Long orgId, MobileFormShowParameter formShowParameter, String entityNum) {
        formShowParameter.setFormId(entityNum);
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        formShowParameter.setCustomParam(CustomParamCost.ORG_BILL_NO, orgNo);
        formShowParameter.setCustomParam(CustomParamCost.ORG_ID, orgId);
        this.getView().showForm(formShowParameter);
    }

    /**
     * description: 设置组织
     */
    private void setOrg() {
        IDataModel model = this.getModel();
        RequestContext requestContext = RequestContext.get();
        // 取当前组织，未选择时取登录组织
        Object org = this.getModel().getValue(AppHomeConst.HOME_ORG);
        // The organization already on the model is preferred; when the field is empty, the login
        // organization from the request context is used.
        long curOrgId = org == null ? requestContext.getOrgId() : (Long) ((DynamicObject) org).getPkValue();
        // 用户无组织权限特判
        long userId = Long.parseLong(requestContext.getUserId());
        List<Long> invPermOrgIdList = OrgHelper.getOrgUnitIds(userId);
        this.getPageCache().put(USER_ORG_UNIT, JsonUtil.encodeToString(invPermOrgIdList));
        Long invOrgId = curOrgId;
        // When the user has no permitted organizations, an error is shown and the organization
        // field is left unchanged.
        if (invPermOrgIdList.isEmpty()) {
            String msg = ResManager.loadKDString("没有任何组织权限，请联系管理人员", "AppHomePlugin_0", "fi-dcm-mobile");
            this.getView().showErrorNotification(msg);
            return;
        }
        // 录入+分配（10）  核算（20）0、初始；1、录入；2、核算；4、流转；8、终止；16、启用
        String type = "10";
        // Example: current organization 100, permitted [200, 100, 300], duty filter returns [300],
        // so 100 is not kept and 300 is chosen. If the filter returns nothing, 100 is kept because
        // it is among the permitted ids.
        List<Long> invPermOrgs = OrgUnitServiceHelper.filterOrgDuty(invPermOrgIdList, type);
        if (invPermOrgs != null && !invPermOrgs.isEmpty()) { // 如果有核算组织 查询核算组织   选中有权限的下推组织
            if (!invPermOrgs.contains(curOrgId)) {
                invOrgId = invPermOrgs.get(0);
            }
        } else { // 没有核算组织 默认取主组织，有取主组织 否则取有权限的第一个组织
            if (!invPermOrgIdList.contains(curOrgId)) {
                invOrgId = invPermOrgIdList.get(0);
            }
        }
        model.setValue(AppHomeConst.HOME_ORG, invOrgId);
    }

    /**
     * 根据权限过滤基础资料字段
     *
     * @param e 事件
     */
    private void beforeOrg(BeforeF7SelectEvent e) {
        FormShowParameter formShowParameter = e.getFormShowParameter();
        // 查询登录用户有权限的组织
        RequestContext requestContext = RequestContext.get();
        long userId = Long.parseLong(requestContext.getUserId());
        HasPermOrgResult hasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(userId);
        // Users with permission on all organizations see the unfiltered picker. All other users
        // get their permitted organization ids as the range parameter.
        if (!hasPermOrgs.hasAllOrgPerm()) {
            List<Long> orgIdList = hasPermOrgs.getHasPermOrgs();
            formShowParameter.setCustomParam("range", orgIdList);
        }
    }

    public void orgChange() {
        // 组织校验
        this.checkPermission();
    }

    /**
     * 菜单权限
     */
    private void setCheckPermMenu() {
        // The task-list button is shown only when every key in this set checks true; here the set
        // holds just the task-view key.
        HashSet<String> collTaskMenu = new HashSet<>(2);
        collTaskMenu.add(AppHomeConst.COLLECTION_TASK_VIEW);
        // 权限菜单
        menuPerms.put(AppHomeConst.COLLECTION_TASK_LIST, collTaskMenu);
    }

    private void setCheckPerm() {
        Map<String, String> assessPlanPerms = new HashMap<>(3);
        // The entity number and permission item id are passed unchanged to
        // PermissionHelper.checkPermission for the task-view key.
        assessPlanPerms.put(ENTITY_NUM, "dcm_collaction");
        assessPlanPerms.put(PERM_ITEM_ID, "47150e89000000ac");
        permItems.put(AppHomeConst.COLLECTION_TASK_VIEW, assessPlanPerms);
    }

    /**
     * 处理其他组织类型
     *
     * @param menuKey 菜单key
     * @return Boolean
     */
    private Boolean handleMenuOrgType(String menuKey) {
        Object org = this.getModel().getValue(AppHomeConst.HOME_ORG);
        // This method is reached only from handleMenu, which runs only after checkPermission has
        // found a non-null organization, so the cast never receives null.
        Long orgId = (Long) ((DynamicObject) org).getPkValue();
        switch (menuKey) {
            // 是否有核算组织
            case AppHomeConst.COLLECTION_TASK_LIST:
                // The task-list menu also requires the organization to pass checkOrgAccounting.
                // Any other menu key passes this step automatically.
                return checkOrgAccounting(orgId);
            default:
                return Boolean.TRUE;
        }
    }

    /**
     * 校验权限
     */
    private void checkPermission() {
        // With no organization selected, no check runs and button visibility stays as it was.
        Object org = this.getModel().getValue(AppHomeConst.HOME_ORG);
        if (org != null) {
            Long orgId = (Long) ((DynamicObject) org).getPkValue();
            Map<String, Boolean> permMap = new HashMap<>(permItems.size());
            RequestContext requestContext = RequestContext.get();
            long userId = Long.parseLong(requestContext.getUserId());
            // 校验权限并保存结果
            for (Map.Entry<String, Map<String, String>> perms : permItems.entrySet()) {
                Map<String, String> perm = perms.getValue();
                String permKey = perms.getKey();
                // One check runs per permItems entry, for the current user and the selected
                // organization in the dcm app. The result is stored under its permission key, for
                // example collection_task_view → true.
                boolean b = PermissionHelper.checkPermission(userId, orgId, DCM_APP_ID, perm.get(ENTITY_NUM), perm.get(PERM_ITEM_ID));
                permMap.put(permKey, b);
            }
            // 遍历菜单权限
            this.handleMenu(permMap);
        }
    }

    /**
     * 处理menu显示或消失
     *
     * @param permMap 权限结果
     */
    private void handleMenu(Map<String, Boolean> permMap) {
        Map<Boolean, Set<String>> visibleMap = new HashMap<>(8);
        boolean isPerm;
        Boolean orgType;
        // Each menu key ends up in either the true bucket or the false bucket of visibleMap, and
        // the whole bucket is then applied with a single setVisible call.
        for (Map.Entry<String, HashSet<String>> perms : menuPerms.entrySet()) {
            HashSet<String> permSet = perms.getValue();
            String menuKey = perms.getKey();
            isPerm = Boolean.TRUE;
            // 对其他的组织类型进行处理
            orgType = this.handleMenuOrgType(menuKey);
            // Permission keys are tested only when the organization-type check passes; a failed
            // organization type sends the menu straight to the false bucket.
            if (orgType) {
                for (String permKey : permSet) {
                    Boolean permValue = permMap.get(permKey);
                    // 要求权限都具备
                    if (permValue) {
                        continue;
                    }
                    isPerm = Boolean.FALSE;
                    break;
                }
            } else {
                isPerm = orgType;
            }
            Set<String> items = visibleMap.get(isPerm);
            if (items == null) {
                items = new HashSet<>(8);
            }
            items.add(menuKey);
            visibleMap.put(isPerm, items);

        }
        // Example: if the organization passes the duty check and collection_task_view is true,
        // collection_task_list becomes visible. If either fails, it is hidden.
        Set<String> isPermKeys = visibleMap.get(Boolean.TRUE);
        if (isPermKeys != null && !isPermKeys.isEmpty()) {
            this.getView().setVisible(Boolean.TRUE, isPermKeys.toArray(new String[0]));
        }
        Set<String> keys = visibleMap.get(Boolean.FALSE);
        if (keys != null && !keys.isEmpty()) {
            this.getView().setVisible(Boolean.FALSE, visibleMap.get(Boolean.FALSE).toArray(new String[0]));

        }
    }

    /**
     * description: 核算组织
     *
     * @param orgId 组织
     * @return Boolean
     */
    private Boolean checkOrgAccounting(Long orgId) {
        // Returns TRUE only when filterOrgDuty keeps the organization for duty type "10". A null
        // or empty result counts as the organization not having that duty.
        List<Long> list = OrgUnitServiceHelper.filterOrgDuty(Collections.singletonList(orgId), "10");
        if (list == null || list.isEmpty()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
