// Stand-in for the platform (not the real platform): listener of hyperlink cell clicks.
package kd.bos.form.events;

@FunctionalInterface
public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent evt);
}
