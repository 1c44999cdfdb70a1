// Stand-in for the platform (not the real platform): a multilingual text, locale id -> text.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

import kd.bos.lang.Lang;

/**
 * A text per language, keyed by locale id ("zh_CN"). Being a map, it round-trips through JSON as
 * {"zh_CN": "..."}.
 */
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    public LocaleString() {
    }

    /**
     * A text in the current language; a null text gives an empty LocaleString.
     */
    public LocaleString(String value) {
        if (value != null) {
            put(Lang.get().toString(), value);
        }
    }

    /**
     * The text in the current language; null when none is held.
     */
    @Override
    public String getLocaleValue() {
        return get(Lang.get().toString());
    }
}
