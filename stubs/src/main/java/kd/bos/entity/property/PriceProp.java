// Stand-in for the platform (not the real platform): a price field.
package kd.bos.entity.property;

public class PriceProp extends DecimalProp {
}
