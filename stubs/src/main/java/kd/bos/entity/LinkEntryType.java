// Stand-in for the platform (not the real platform): the type of the link entry that records a bill's source bills.
package kd.bos.entity;

public class LinkEntryType extends EntryType {
}
