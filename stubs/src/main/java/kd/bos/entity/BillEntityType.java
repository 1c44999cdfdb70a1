// Stand-in for the platform (not the real platform): the type of a bill.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
}
