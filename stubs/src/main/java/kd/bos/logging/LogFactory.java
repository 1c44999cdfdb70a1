// Stand-in for the platform (not the real platform): loggers that write to standard error.
package kd.bos.logging;

import java.time.LocalDateTime;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getName());
    }

    public static Log getLog(String name) {
        return new StdErrLog(name);
    }

    /**
     * Prints "time LEVEL name - message" lines, and stack traces, to System.err.
     */
    private static class StdErrLog implements Log {

        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        @Override
        public void debug(String msg) {
            print("DEBUG", msg, null);
        }

        @Override
        public void info(String msg) {
            print("INFO", msg, null);
        }

        @Override
        public void warn(String msg) {
            print("WARN", msg, null);
        }

        @Override
        public void error(String msg) {
            print("ERROR", msg, null);
        }

        @Override
        public void error(Throwable t) {
            print("ERROR", t == null ? null : t.toString(), t);
        }

        @Override
        public void error(String msg, Throwable t) {
            print("ERROR", msg, t);
        }

        private void print(String level, String msg, Throwable t) {
            synchronized (System.err) {
                System.err.println(LocalDateTime.now() + " " + level + " " + name + " - " + msg);
                if (t != null) {
                    t.printStackTrace(System.err);
                }
            }
        }
    }
}
