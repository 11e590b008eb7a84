/*
 * Host stand-in: queries on the stand-in's store.
 */
package kd.bos.servicehelper;

import kd.bos.standin.Host;

public class QueryServiceHelper {
    public static boolean exists(String entity, Object pk) {
        return Host.find(entity, pk) != null;
    }
}
