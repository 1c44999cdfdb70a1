// Stand-in for the platform (not the real platform): a field naming the entity type of an item class field.
package kd.bos.entity.property;

public class ItemClassTypeProp extends FieldProp {
}
