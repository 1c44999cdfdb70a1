// Stand-in for the platform (not the real platform): the type of a sub-entry (child rows of an entry row).
package kd.bos.entity;

public class SubEntryType extends EntryType {
}
