// Stand-in for the platform (not the real platform): loggers that write to standard error.
package kd.bos.logging;

import java.time.LocalDateTime;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new StdErrLog(clazz.getName());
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
        public void info(String msg) {
            print("INFO", msg, null);
        }

        @Override
        public void error(String msg) {
            print("ERROR", msg, null);
        }

        @Override
        public void error(Throwable t) {
            print("ERROR", String.valueOf(t), t);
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
