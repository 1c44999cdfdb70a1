// Stand-in for the platform (not the real platform): queue of actions sent to the client.
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String actionName, Object param);
}
