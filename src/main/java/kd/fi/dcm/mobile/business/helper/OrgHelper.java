/*
 * Works out which organisations a user may act on, using the permission service and then the org
 * unit service.
 */
package kd.fi.dcm.mobile.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 组织机构帮助类
 */
public class OrgHelper {

    private static Log log = LogFactory.getLog(OrgHelper.class);

    /**
     * 查询用户有权限的组织
     *
     * @param userId 用户ID
     * @return 组织ID集合
     */
    public static List<Long> getOrgUnitIds(long userId) {
        log.info("OrgHelper类调用【PermissionServiceHelper的getUserHasPermOrgs】传入参数userId：【{}】", userId);
        // This result decides between the full-permission branch and the branch that filters a
        // permitted list.
        HasPermOrgResult orgs = PermissionServiceHelper.getUserHasPermOrgs(userId);
        log.info("OrgHelper类调用【PermissionServiceHelper的getUserHasPermOrgs方法】返回参数orgs：【{}】", orgs);
        List<Long> orgUnitIds = new ArrayList<>(32);
        // A user with permission on all orgs gets every org for view type "15" instead of the
        // permitted list.
        if (orgs.hasAllOrgPerm()) {
            orgUnitIds = OrgUnitServiceHelper.getAllOrg("15");
            log.info("OrgHelper类调用【OrgUnitServiceHelper的getAllOrg方法】返回参数invPermOrgs：【{}】", orgUnitIds);
        } else {
            List<Long> hasPermOrgs = orgs.getHasPermOrgs();
            // When the permitted list is null or empty, the empty list created above is returned.
            if (hasPermOrgs != null && hasPermOrgs.size() > 0) {
                log.info("OrgHelper类调用【PermissionServiceHelper的filterOrgDuty方法】传入参数hasPermOrgs：【{}】，orgViewType:【{}】", hasPermOrgs, "05");
                orgUnitIds = OrgUnitServiceHelper.filterOrgDuty(hasPermOrgs, "15");
                log.info("OrgHelper类调用【OrgUnitServiceHelper的filterOrgDuty方法】返回参数invPermOrgs：【{}】", orgUnitIds);
            }
        }

        return orgUnitIds;
    }
}
