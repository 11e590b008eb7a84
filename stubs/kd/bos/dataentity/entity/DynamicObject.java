/*
 * Host stand-in: a data record of an entity type, its values kept by property name. An entry or a
 * multi base data property holds a DynamicObjectCollection, made on first read.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityType;

public class DynamicObject {
    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(EntityType type) {
        this.type = type;
    }

    public EntityType getDynamicObjectType() {
        return type;
    }

    /** Stand-in: the values by property name, for the host's store. */
    public Map<String, Object> values() {
        return values;
    }

    public Object get(String key) {
        Object value = values.get(key);
        EntityType rowType = value == null ? type.getRowType(key) : null;
        if (rowType != null) {
            value = new DynamicObjectCollection(rowType, this);
            values.put(key, value);
        }
        return value;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) get(key);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
