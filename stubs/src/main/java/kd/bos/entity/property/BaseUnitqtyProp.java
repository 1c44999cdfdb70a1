// Stand-in for the platform (not the real platform): a quantity in base unit field.
package kd.bos.entity.property;

public class BaseUnitqtyProp extends QtyProp {
}
