// Stand-in for the platform (not the real platform): a picture field.
package kd.bos.entity.property;

public class PictureProp extends FieldProp {
}
