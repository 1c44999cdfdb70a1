// Stand-in for the platform (not the real platform): a multilingual text, locale id -> text.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

import kd.bos.lang.Lang;

/**
 * A text per language, keyed by locale id ("zh_CN", "en_US", ...). Being a map, it round-trips
 * through JSON as {"zh_CN": "..."}.
 */
public class LocaleString extends LinkedHashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    // Language whose text is the default when the current language has none.
    private static final String DEFAULT_LOCALE = Lang.zh_CN.toString();

    public LocaleString() {
    }

    /**
     * A text in the current language; a null text gives an empty LocaleString.
     */
    public LocaleString(String value) {
        setLocaleValue(value);
    }

    /**
     * The text in the current language, else the default language's text, else the first text
     * held; null when none is held.
     */
    @Override
    public String getLocaleValue() {
        String value = get(Lang.get().toString());
        if (value == null) {
            value = get(DEFAULT_LOCALE);
        }
        if (value == null) {
            for (String v : values()) {
                if (v != null) {
                    return v;
                }
            }
        }
        return value;
    }

    /**
     * Sets the text of the current language; null removes it.
     */
    public void setLocaleValue(String value) {
        String locale = Lang.get().toString();
        if (value == null) {
            remove(locale);
        } else {
            put(locale, value);
        }
    }
}
