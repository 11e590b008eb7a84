/*
 * Host stand-in: one query condition on a property path such as org.number; the operators are
 * "=", "in" and ">=". Values are compared as text, as a database converts them.
 */
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String operator;
    private final Object value;

    public QFilter(String property, String operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    /** Stand-in: whether a record meets the condition. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean test(DynamicObject record) {
        Object actual = record;
        for (String part : property.split("\\.")) {
            actual = actual == null ? null : ((DynamicObject) actual).get(part);
        }
        final String text = String.valueOf(actual);
        switch (operator) {
            case "in":
                return ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(text));
            case ">=":
                return actual != null && ((Comparable) actual).compareTo(value) >= 0;
            default:
                return String.valueOf(value).equals(text);
        }
    }
}
