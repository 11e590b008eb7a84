/*
 * Template library replacement: asks the host's permission data.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.standin.Host;

public class PermissionHelper {
    /** Whether the user holds the permission item on the entity in the organisation. */
    public static boolean checkPermission(long userId, long orgId, String appId, String entityNum, String permItemId) {
        return Host.granted(userId, orgId, entityNum, permItemId);
    }
}
