// Stand-in for the platform (not the real platform): an email field item of designer metadata.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class EmailField extends EntityItem<String> {
}
