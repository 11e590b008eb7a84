/*
 * Host stand-in: a field of a layout. Its kind is as the layout writes it: "text", "date",
 * "basedata:<entity>", "mulbasedata:<entity>" and so on.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final String kind;

    public FieldProp(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    /** The base data entity that a base data field refers to, else null. */
    public String getBaseEntity() {
        return kind.contains("basedata:") ? kind.substring(kind.indexOf(':') + 1) : null;
    }
}
