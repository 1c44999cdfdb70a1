// Stand-in for the platform (not the real platform): a column of a list.
package kd.bos.list;

import kd.bos.dataentity.entity.LocaleString;

public interface IListColumn {

    String getKey();

    LocaleString getCaption();

    // The field whose value the column shows.
    String getListFieldKey();
}
