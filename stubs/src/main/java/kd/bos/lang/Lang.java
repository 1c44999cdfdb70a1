// Stand-in for the platform (not the real platform): the languages; toString() is the locale id.
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN;

    /**
     * The language of the current request context.
     */
    public static Lang get() {
        return RequestContext.get().getLang();
    }
}
