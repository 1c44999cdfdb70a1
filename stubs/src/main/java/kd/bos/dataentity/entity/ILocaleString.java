// Stand-in for the platform (not the real platform): a text with one value per language.
package kd.bos.dataentity.entity;

public interface ILocaleString {

    /**
     * The text in the current language.
     */
    String getLocaleValue();
}
