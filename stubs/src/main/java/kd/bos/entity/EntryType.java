// Stand-in for the platform (not the real platform): the type of an entry (child rows of a bill).
package kd.bos.entity;

public class EntryType extends EntityType {
}
