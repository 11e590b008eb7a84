/*
 * Host stand-in: localised strings; the stand-in has one language, the text as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
