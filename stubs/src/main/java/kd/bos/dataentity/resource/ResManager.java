// Stand-in for the platform (not the real platform): resource texts; returns the given text.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

/**
 * The stand-in has no translated resources: each text is the given one (callers pass no format
 * arguments).
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }

    public static LocaleString getLocaleString(String text, String resourceId, String project) {
        return new LocaleString(text);
    }
}
