/*
 * Host stand-in: the type of a form's or a bill's header.
 */
package kd.bos.entity;

public class MainEntityType extends EntityType {
    public MainEntityType(String name) {
        super(name);
    }
}
