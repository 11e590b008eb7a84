/*
 * Host stand-in: the platform's data in memory, handed out and kept as copies as a database
 * would; the permission grants; the file service; and the layouts of forms and bills, read from
 * forms/<key>.json. The example and the tests seed data and log in through it and open forms
 * with FormView.open.
 */
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

public class Host {
    private static final Map<String, Map<String, DynamicObject>> DATA = new HashMap<>();
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    /** Grants as user/org/entity/permission item. */
    private static final Set<String> GRANTS = new LinkedHashSet<>();
    private static final Set<Long> ALL_ORG_USERS = new LinkedHashSet<>();
    private static final Map<String, List<Map<String, Object>>> ATTACHMENTS = new HashMap<>();
    /** The file service: contents by url, temporary or lasting. */
    public static final Map<String, byte[]> FILES = new HashMap<>();
    /** Setting: the size in KB to which a larger uploaded picture is compressed; 0 compresses none. */
    public static long compressPicSize = 100;
    private static long lastId = 100000;

    /** Empties the data, grants, files and attachments. */
    public static void reset() {
        DATA.clear();
        GRANTS.clear();
        ALL_ORG_USERS.clear();
        ATTACHMENTS.clear();
        FILES.clear();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> readJson(String resource) {
        try (InputStream in = Host.class.getResourceAsStream(resource)) {
            return in == null ? null : new ObjectMapper().readValue(in, Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The type of a form or bill from its layout's fields and entries; a base data type is open. */
    @SuppressWarnings("unchecked")
    public static MainEntityType type(String key) {
        return TYPES.computeIfAbsent(key, k -> {
            MainEntityType type = new MainEntityType(k);
            Map<String, Object> layout = readJson("/forms/" + k + ".json");
            if (layout != null) {
                addFields(type, layout.get("fields"));
                ((Map<String, Object>) layout.getOrDefault("entries", Collections.emptyMap())).forEach((entryKey, fields) -> {
                    EntryType entry = new EntryType(entryKey);
                    addFields(entry, fields);
                    type.getProperties().put(entryKey, entry);
                });
            }
            return type;
        });
    }

    @SuppressWarnings("unchecked")
    private static void addFields(EntityType type, Object fields) {
        ((Map<String, String>) fields).forEach((key, kind) -> type.getProperties().put(key,
                kind.startsWith("mulbasedata:") ? new MulBasedataProp(key, kind) : new FieldProp(key, kind)));
    }

    /** Seeds a record of an entity from property and value pairs. */
    public static DynamicObject put(String entity, Object... pairs) {
        DynamicObject record = new DynamicObject(type(entity));
        for (int i = 0; i < pairs.length; i += 2) {
            record.set((String) pairs[i], pairs[i + 1]);
        }
        save(record);
        return record;
    }

    /** Stores a copy of a record, giving it and its new rows a pk. */
    public static void save(DynamicObject record) {
        giveIds(record);
        DATA.computeIfAbsent(record.getDynamicObjectType().getName(), k -> new LinkedHashMap<>())
                .put(String.valueOf(record.getPkValue()), copy(record));
    }

    private static void giveIds(DynamicObject record) {
        Object pk = record.getPkValue();
        if (pk == null || "0".equals(pk.toString())) {
            record.set("id", ++lastId);
        }
        for (Object value : record.values().values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(Host::giveIds);
            }
        }
    }

    public static void delete(String entity, Object pk) {
        DATA.getOrDefault(entity, new HashMap<>()).remove(String.valueOf(pk));
    }

    public static DynamicObject find(String entity, Object pk) {
        DynamicObject record = DATA.getOrDefault(entity, Collections.emptyMap()).get(String.valueOf(pk));
        return record == null ? null : copy(record);
    }

    public static List<DynamicObject> query(String entity, QFilter... filters) {
        return DATA.getOrDefault(entity, Collections.emptyMap()).values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .map(Host::copy).collect(Collectors.toList());
    }

    /** A deep copy; each record it refers to is read again from the store, as a join would. */
    private static DynamicObject copy(DynamicObject record) {
        DynamicObject copy = new DynamicObject(record.getDynamicObjectType());
        record.values().forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                EntityType rowType = record.getDynamicObjectType().getRowType(key);
                DynamicObjectCollection copied = new DynamicObjectCollection(rowType != null ? rowType : rows.getDynamicObjectType(), copy);
                rows.forEach(row -> copied.add(copy(row)));
                value = copied;
            } else if (value instanceof DynamicObject) {
                DynamicObject referred = (DynamicObject) value;
                DynamicObject stored = find(referred.getDynamicObjectType().getName(), referred.getPkValue());
                value = stored != null ? stored : copy(referred);
            }
            copy.set(key, value);
        });
        return copy;
    }

    public static void grant(long userId, long orgId, String entity, String permItem) {
        GRANTS.add(userId + "/" + orgId + "/" + entity + "/" + permItem);
    }

    public static boolean granted(long userId, long orgId, String entity, String permItem) {
        return GRANTS.contains(userId + "/" + orgId + "/" + entity + "/" + permItem);
    }

    /** The organisations a user holds any grant in, in the order granted. */
    public static List<Long> grantedOrgs(long userId) {
        return GRANTS.stream().map(grant -> grant.split("/")).filter(grant -> grant[0].equals(String.valueOf(userId)))
                .map(grant -> Long.valueOf(grant[1])).distinct().collect(Collectors.toList());
    }

    public static void grantAllOrgs(long userId) {
        ALL_ORG_USERS.add(userId);
    }

    public static boolean hasAllOrgs(long userId) {
        return ALL_ORG_USERS.contains(userId);
    }

    /** The attachments stored on a record under one attachment panel key. */
    public static List<Map<String, Object>> attachments(String entity, Object pk, String panelKey) {
        return ATTACHMENTS.computeIfAbsent(entity + "/" + pk + "/" + panelKey, k -> new ArrayList<>());
    }
}
