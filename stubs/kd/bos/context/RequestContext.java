/*
 * Host stand-in: the logged-in user and organisation.
 */
package kd.bos.context;

public class RequestContext {
    private static RequestContext current;
    private final long userId;
    private final long orgId;

    private RequestContext(long userId, long orgId) {
        this.userId = userId;
        this.orgId = orgId;
    }

    /** Stand-in: logs a user in at an organisation. */
    public static void login(long userId, long orgId) {
        current = new RequestContext(userId, orgId);
    }

    public static RequestContext get() {
        return current;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getOrgId() {
        return orgId;
    }
}
