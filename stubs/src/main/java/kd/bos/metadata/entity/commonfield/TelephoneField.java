// Stand-in for the platform (not the real platform): a telephone field item of designer metadata.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class TelephoneField extends EntityItem<String> {
}
