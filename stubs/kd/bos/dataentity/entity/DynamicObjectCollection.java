/*
 * Host stand-in: the rows of an entry or of a multi base data field. Rows present when it was
 * last marked loaded are not insert rows; rows added later are.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.EntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final EntityType type;
    private final List<DynamicObject> loaded = new ArrayList<>();

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectCollection(EntityType type, Object parent) {
        this.type = type;
    }

    public EntityType getDynamicObjectType() {
        return type;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(type);
        add(row);
        return row;
    }

    public List<DynamicObject> getInsertRows() {
        return stream().filter(row -> !loaded.contains(row)).collect(Collectors.toList());
    }

    /** Stand-in: the rows held now count as loaded. */
    public void setLoaded() {
        loaded.clear();
        loaded.addAll(this);
    }
}
