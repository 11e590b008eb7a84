/*
 * Template library replacement: reads base data field values.
 */
package kd.scmc.msmob.business.helper;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BaseDataFieldBizHelper {
    /** The pks of the records a multi base data value holds; none for null. */
    public static Object[] getMultiBaseDataIdArr(Object value) {
        if (value == null) {
            return new Object[0];
        }
        return ((DynamicObjectCollection) value).stream().map(row -> row.getDynamicObject("fbasedataid"))
                .filter(Objects::nonNull).map(DynamicObject::getPkValue).toArray();
    }
}
