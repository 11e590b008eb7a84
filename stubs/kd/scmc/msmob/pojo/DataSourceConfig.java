/*
 * Template library replacement: a mobile page's data source: the bill it shows, each mobile
 * field's bill property, and the entry relations.
 */
package kd.scmc.msmob.pojo;

import java.util.List;
import java.util.Map;

public class DataSourceConfig {
    private final String pcEntityKey;
    private final Map<String, PropertyNode> fieldMapping;
    private final List<EntryMappingRelationship> entryMappingRelationships;

    public DataSourceConfig(String pcEntityKey, Map<String, PropertyNode> fieldMapping,
            List<EntryMappingRelationship> entryMappingRelationships) {
        this.pcEntityKey = pcEntityKey;
        this.fieldMapping = fieldMapping;
        this.entryMappingRelationships = entryMappingRelationships;
    }

    public String getPcEntityKey() {
        return pcEntityKey;
    }

    public Map<String, PropertyNode> getFieldMapping() {
        return fieldMapping;
    }

    public List<EntryMappingRelationship> getEntryMappingRelationships() {
        return entryMappingRelationships;
    }
}
