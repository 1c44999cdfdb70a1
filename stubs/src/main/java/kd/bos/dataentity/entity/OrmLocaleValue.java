// Stand-in for the platform (not the real platform): the multilingual value a model field holds.
package kd.bos.dataentity.entity;

/**
 * The value of a multilingual field in a data model: a LocaleString, so it can be merged into
 * another one with putAll.
 */
public class OrmLocaleValue extends LocaleString {

    public OrmLocaleValue(String value) {
        super(value);
    }
}
