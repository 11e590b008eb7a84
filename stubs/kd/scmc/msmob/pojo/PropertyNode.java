/*
 * Template library replacement: a property of a bill by its full path (backentry.e_recoveramt),
 * with its parent node and type: MainEntityType for the bill, EntryType for an entry, else the
 * field's property.
 */
package kd.scmc.msmob.pojo;

public class PropertyNode {
    private final String fieldKey;
    private final PropertyNode parentNode;
    private final Object type;

    public PropertyNode(String fieldKey, PropertyNode parentNode, Object type) {
        this.fieldKey = fieldKey;
        this.parentNode = parentNode;
        this.type = type;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public PropertyNode getParentNode() {
        return parentNode;
    }

    public Object getType() {
        return type;
    }
}
