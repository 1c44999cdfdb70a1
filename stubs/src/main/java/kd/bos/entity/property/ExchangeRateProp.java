// Stand-in for the platform (not the real platform): an exchange rate field.
package kd.bos.entity.property;

public class ExchangeRateProp extends DecimalProp {
}
