// Stand-in for the platform (not the real platform): a property (field) of an entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    /**
     * The entity type (bill, entry or sub-entry) the property belongs to.
     */
    IDataEntityType getParent();

    LocaleString getDisplayName();
}
