/*
 * Template library replacement: reads propertyChanged events.
 */
package kd.scmc.msmob.common.utils;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class PropertyValueUtils {
    /** Whether change i holds a new value; base data are compared by pk. */
    public static boolean isValueChanged(PropertyChangedArgs args, int i) {
        ChangeData change = args.getChangeSet()[i];
        return !Objects.equals(pk(change.getOldValue()), pk(change.getNewValue()));
    }

    private static Object pk(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
