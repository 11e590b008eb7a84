/*
 * Template library replacement: builds a mobile page's data source config from its settings
 * (datasource/<mobile form key>.json: pcEntityKey, fields as mobile key to bill property path,
 * entries as [bill entry, mobile entry, mobile row-id field]) over the bill's layout.
 */
package kd.scmc.msmob.service.mservice.baseset.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.standin.Host;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;

public class DataSourceConfigServiceImpl {

    @SuppressWarnings("unchecked")
    public DataSourceConfig getDataSourceConfig(String mobFormKey) {
        Map<String, Object> settings = Host.readJson("/datasource/" + mobFormKey + ".json");
        String pcEntityKey = (String) settings.get("pcEntityKey");
        EntityType bill = Host.type(pcEntityKey);
        PropertyNode root = new PropertyNode(pcEntityKey, null, bill);
        Map<String, PropertyNode> fieldMapping = new LinkedHashMap<>();
        ((Map<String, String>) settings.get("fields")).forEach((mobKey, path) -> fieldMapping.put(mobKey, node(root, bill, path)));
        List<EntryMappingRelationship> relationships = new ArrayList<>();
        for (List<String> entry : (List<List<String>>) settings.get("entries")) {
            relationships.add(new EntryMappingRelationship(entry.get(0), entry.get(1), entry.size() > 2 ? entry.get(2) : null));
        }
        return new DataSourceConfig(pcEntityKey, fieldMapping, relationships);
    }

    /** The node of a property path, each step's node holding the type found in the layout. */
    private static PropertyNode node(PropertyNode root, EntityType bill, String path) {
        PropertyNode node = root;
        EntityType owner = bill;
        String fieldKey = null;
        for (String part : path.split("\\.")) {
            fieldKey = fieldKey == null ? part : fieldKey + "." + part;
            IDataEntityProperty property = owner.getProperties().get(part);
            node = new PropertyNode(fieldKey, node, property);
            if (property instanceof EntityType) {
                owner = (EntityType) property;
            }
        }
        return node;
    }
}
