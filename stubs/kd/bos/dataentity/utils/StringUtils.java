/*
 * Host stand-in: string helpers.
 */
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The text after the first separator; "" where there is none. */
    public static String substringAfter(String value, String separator) {
        int index = value.indexOf(separator);
        return index < 0 ? "" : value.substring(index + separator.length());
    }
}
