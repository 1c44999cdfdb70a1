// Stand-in for the platform (not the real platform): an entity type (a bill, an entry, ...).
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getName();

    /**
     * The type this one is nested in (the bill of an entry), null for a main entity.
     */
    IDataEntityType getParent();
}
