// Stand-in for the platform (not the real platform): a logger.
package kd.bos.logging;

public interface Log {

    void info(String msg);

    void error(String msg);

    void error(Throwable t);

    void error(String msg, Throwable t);
}
