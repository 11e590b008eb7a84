/*
 * Host stand-in: the organisations a user holds permissions in, from the stand-in's grants.
 */
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Host;

public class PermissionServiceHelper {
    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        return new HasPermOrgResult(Host.hasAllOrgs(userId), Host.grantedOrgs(userId));
    }
}
