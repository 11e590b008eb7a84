/*
 * Host stand-in: a multi base data field; each of its rows holds one record in fbasedataid.
 */
package kd.bos.entity.property;

import kd.bos.entity.EntryType;

public class MulBasedataProp extends FieldProp {
    private final EntryType rowType;

    public MulBasedataProp(String name, String kind) {
        super(name, kind);
        rowType = new EntryType(name);
        rowType.getProperties().put("fbasedataid", new FieldProp("fbasedataid", "basedata:" + getBaseEntity()));
    }

    public EntryType getRowType() {
        return rowType;
    }
}
