/*
 * Host stand-in: stores records.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;

/**
 * Stores each record through Host.save.
 */
public class SaveServiceHelper {
    public static void save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            Host.save(record);
        }
    }
}
