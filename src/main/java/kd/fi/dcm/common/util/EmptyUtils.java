/*
 * Emptiness checks shared by the DCM plug-ins.
 */
package kd.fi.dcm.common.util;

public class EmptyUtils {

    /**
     * False for null and for an empty string; true for any other value.
     */
    public static boolean isNotEmpty(Object value) {
        return value != null && !(value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }
}
