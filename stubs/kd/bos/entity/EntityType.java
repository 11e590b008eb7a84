/*
 * Host stand-in: an entity type, its properties in layout order. Entries are EntryType properties.
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.MulBasedataProp;

public class EntityType {
    private final String name;
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    /** Stand-in: the row type of an entry or multi base data property, else null. */
    public EntityType getRowType(String key) {
        IDataEntityProperty property = properties.get(key);
        if (property instanceof MulBasedataProp) {
            return ((MulBasedataProp) property).getRowType();
        }
        return property instanceof EntryType ? (EntryType) property : null;
    }
}
