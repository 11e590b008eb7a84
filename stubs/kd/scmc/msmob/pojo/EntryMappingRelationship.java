/*
 * Template library replacement: which mobile entry shows a bill entry, and which mobile field
 * holds each row's pk on the bill (none on a page that does not write back).
 */
package kd.scmc.msmob.pojo;

public class EntryMappingRelationship {
    private final String pcEntryKey;
    private final String mobEntryKey;
    private final String mobEntryIdKey;

    public EntryMappingRelationship(String pcEntryKey, String mobEntryKey, String mobEntryIdKey) {
        this.pcEntryKey = pcEntryKey;
        this.mobEntryKey = mobEntryKey;
        this.mobEntryIdKey = mobEntryIdKey;
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }

    public String getMobEntryKey() {
        return mobEntryKey;
    }

    public String getMobEntryIdKey() {
        return mobEntryIdKey;
    }
}
