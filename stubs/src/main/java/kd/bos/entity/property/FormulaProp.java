// Stand-in for the platform (not the real platform): a formula (computed decimal) field.
package kd.bos.entity.property;

public class FormulaProp extends DecimalProp {
}
