// Stand-in for the platform (not the real platform): a stepper (numeric spinner) field.
package kd.bos.entity.property;

public class StepperProp extends DecimalProp {
}
