// Stand-in for the platform (not the real platform): a geographic point field.
package kd.bos.entity.property;

public class GeoPointProp extends FieldProp {
}
