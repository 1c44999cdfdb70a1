// Stand-in for the platform (not the real platform): how a form is opened.
package kd.bos.form;

public enum ShowType {
    Modal,
    MainNewTabPage,
    InContainer
}
