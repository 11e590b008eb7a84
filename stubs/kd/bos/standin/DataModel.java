/*
 * Host stand-in: a form's data, one record of the form's type. A base data field set with a pk
 * holds the loaded record; a multi base data field set with pks (or null) is refilled in place;
 * a value set outside beginInit/endInit raises propertyChanged on the form's plug-ins.
 */
package kd.bos.standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;

/**
 * Resolves each key to the first entry type that declares it, else to the header, and reads or
 * writes the row given, or the entry's current row, which is 0 until setEntryCurrentRowIndex sets
 * it. A base data pk with no stored record is set as null, since Host.find gives null for it.
 */
public class DataModel implements IDataModel {
    private final DynamicObject data;
    private final FormView view;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean init;

    DataModel(EntityType type, FormView view) {
        this.data = new DynamicObject(type);
        this.view = view;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    /** The entry that holds a field, or null for a header field. */
    private EntityType entryOf(String key) {
        for (IDataEntityProperty property : data.getDynamicObjectType().getProperties().values()) {
            if (property instanceof EntryType && ((EntryType) property).getProperties().containsKey(key)) {
                return (EntryType) property;
            }
        }
        return null;
    }

    private DynamicObject owner(String key, int row) {
        EntityType entry = entryOf(key);
        return entry == null ? data : data.getDynamicObjectCollection(entry.getName()).get(row);
    }

    private int currentRow(String key) {
        EntityType entry = entryOf(key);
        return entry == null ? 0 : getEntryCurrentRowIndex(entry.getName());
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        EntityType entry = entryOf(key);
        return (entry == null ? data.getDynamicObjectType() : entry).getProperties().get(key);
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, currentRow(key));
    }

    @Override
    public Object getValue(String key, int row) {
        return owner(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, currentRow(key));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        IDataEntityProperty property = getProperty(key);
        String baseEntity = property instanceof FieldProp ? ((FieldProp) property).getBaseEntity() : null;
        Object oldValue = owner.get(key);
        if (property instanceof MulBasedataProp) {
            refill((DynamicObjectCollection) oldValue, value == null ? new Object[0] : (Object[]) value, baseEntity);
            value = oldValue;
        } else if (baseEntity != null && value != null && !(value instanceof DynamicObject)) {
            value = Host.find(baseEntity, value);
        }
        owner.set(key, value);
        if (!init) {
            PropertyChangedArgs e = new PropertyChangedArgs(property, new ChangeData(oldValue, value));
            view.raise(plugin -> plugin.propertyChanged(e));
        }
    }

    /** Keeps the rows whose record is among the pks, adds one for each other pk. */
    private void refill(DynamicObjectCollection rows, Object[] pks, String baseEntity) {
        // Pks compare as text, so a Long 5 and the string "5" keep the same row.
        List<String> keep = Arrays.stream(pks).map(String::valueOf).collect(Collectors.toList());
        rows.removeIf(row -> !keep.contains(pkOf(row)));
        for (String pk : keep) {
            if (rows.stream().noneMatch(row -> pk.equals(pkOf(row)))) {
                rows.addNew().set("fbasedataid", Host.find(baseEntity, pk));
            }
        }
        if (init) {
            rows.setLoaded();
        }
    }

    private static String pkOf(DynamicObject row) {
        DynamicObject record = row.getDynamicObject("fbasedataid");
        return record == null ? null : String.valueOf(record.getPkValue());
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        // The new row's index is returned; the entry's current row stays where it was.
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        data.getDynamicObjectCollection(entryKey).remove(row);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public void beginInit() {
        init = true;
    }

    @Override
    public void endInit() {
        init = false;
    }

    @Override
    public void updateCache() {
        // the stand-in keeps the page's data in this model alone: there is no cache to write
    }
}
