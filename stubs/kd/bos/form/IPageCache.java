/*
 * Host stand-in: a page's string cache.
 */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps strings in a per-instance HashMap.
 */
public class IPageCache {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
