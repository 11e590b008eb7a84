/*
 * Template library replacement: one condition of a bill list's query.
 */
package kd.scmc.msmob.pojo;

import kd.bos.orm.query.QFilter;

public class FilterCondition {
    private final String filterKey;
    private final String compareType;
    private final Object value;

    public FilterCondition(String filterKey, String compareType, Object value) {
        this.filterKey = filterKey;
        this.compareType = compareType;
        this.value = value;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public QFilter toQFilter() {
        return new QFilter(filterKey, compareType, value);
    }
}
