/*
 * Host stand-in: the row type of an entry, itself a property of its parent type.
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class EntryType extends EntityType implements IDataEntityProperty {
    public EntryType(String name) {
        super(name);
    }
}
