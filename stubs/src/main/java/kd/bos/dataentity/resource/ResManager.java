// Stand-in for the platform (not the real platform): resource texts; returns the given text.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.LocaleString;

/**
 * The stand-in has no translated resources: each text is the given one, formatted with its
 * arguments when there are any ({0}-style texts with MessageFormat, others with String.format).
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        return text.contains("{0}") ? MessageFormat.format(text, args) : String.format(text, args);
    }

    public static LocaleString getLocaleString(String text, String resourceId, String project) {
        return new LocaleString(text);
    }
}
