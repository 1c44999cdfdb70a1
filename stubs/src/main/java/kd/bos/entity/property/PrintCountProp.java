// Stand-in for the platform (not the real platform): the print count field.
package kd.bos.entity.property;

public class PrintCountProp extends IntegerProp {
}
