// Stand-in for the platform (not the real platform): unique ids within this process.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {

    // Seeded by the start time so that ids differ from those of an earlier run.
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() * 1000L);

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }

    public static String genStringId() {
        return Long.toString(genLongId(), 36).toUpperCase();
    }
}
