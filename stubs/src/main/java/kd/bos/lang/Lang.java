// Stand-in for the platform (not the real platform): the languages; toString() is the locale id.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN,
    zh_TW,
    en_US;

    /**
     * The language of the current request context, zh_CN when it has none.
     */
    public static Lang get() {
        Lang lang = RequestContext.get().getLang();
        return lang == null ? zh_CN : lang;
    }

    /**
     * The language with the given locale id ("zh_CN", "en_US", ...), or null when there is none.
     */
    public static Lang from(String localeId) {
        for (Lang lang : values()) {
            if (lang.name().equalsIgnoreCase(localeId)) {
                return lang;
            }
        }
        return null;
    }
}
