/*
 * Runs ProcessRequest.main with scripted answers on standard input, captures what it prints, and
 * compares the threads alive afterwards with a snapshot taken before the run. The CPU test reads
 * the new thread's CPU time and waits for it to end. The memory test samples the used heap after a
 * garbage collection at set moments, and always interrupts the thread in a finally block. These
 * tests depend on timing, so their checks use ranges rather than exact values.
 */
package freak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Runs ProcessRequest.main as a user does, with the answers on standard input, and looks at the
 * threads it starts.
 */
public class ProcessRequestTest {

    private static final long ONE_MB = 1024 * 1024;

    /** Runs main with the given mode and input, and returns what it printed. */
    private static String run(String mode, String input) {
        // The original streams are saved so the finally block can restore them even if main
        // throws; otherwise later tests would read a drained input and print into this buffer.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            ProcessRequest.main(new String[] {mode});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    /** The non-daemon threads that are running now and were not in before. */
    private static List<Thread> newThreads(Set<Thread> before) {
        // New threads are the ones absent from the snapshot; daemon threads are left out of the
        // count.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && !t.isDaemon())
                .collect(Collectors.toList());
    }

    private static long usedHeapMB() {
        Runtime runtime = Runtime.getRuntime();
        // System.gc is only a request, but calling it first lets unreachable objects drop out, so
        // the figure mostly counts live data such as held blocks.
        System.gc();
        return (runtime.totalMemory() - runtime.freeMemory()) / ONE_MB;
    }

    @Test
    public void cpuModeBurnsOneCorePerThreadForItsLifeSpan() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        String printed = run("c", "n\n1\n2\n");

        assertTrue(printed.contains("SELECTED VALUES"));
        assertTrue(printed.contains("Number of threads (Min: 1, Max: 10) :1"));
        assertTrue(printed.contains("Life span of each threads (Min: 60 seconds, Max: 1200 seconds) :2"));
        assertTrue(printed.contains("CPU CONSUMER FREAK STARTED..."));
        List<Thread> started = newThreads(before);
        assertEquals(1, started.size());
        Thread cpuThread = started.get(0);

        Thread.sleep(1000);
        // The result is in nanoseconds: after about 1 s of wall time, more than 0.6 s of CPU means
        // the thread kept a core busy most of the time.
        long cpuNanos = ManagementFactory.getThreadMXBean().getThreadCpuTime(cpuThread.getId());
        assertTrue("CPU time " + cpuNanos, cpuNanos > 600_000_000L);
        assertTrue(cpuThread.isAlive());
        // The life span was 2 s and about 1 s has passed, so the thread should end within this 3 s
        // wait.
        cpuThread.join(3000);
        assertFalse(cpuThread.isAlive());
    }

    @Test
    public void memoryModeTakesEachHitAnIntervalApartUpToItsMaximum() throws Exception {
        long baseMB = usedHeapMB();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        String printed = run("m", "n\n1\n50\n30\n1\n");

        assertTrue(printed.contains("Maximum memory per thread [MB] (Min: 1 MB, Max: 500 MB):50"));
        assertTrue(printed.contains("MEMORY CONSUMER FREAK STARTED..."));
        List<Thread> started = newThreads(before);
        assertEquals(1, started.size());
        try {
            Thread.sleep(500);
            // The 28 to 36 MB window is one 30 MB hit plus a few MB of slack, taken before the 1 s
            // interval ends.
            long firstHitMB = usedHeapMB() - baseMB;
            assertTrue("after the first hit " + firstHitMB + " MB", firstHitMB >= 28 && firstHitMB <= 36);
            // The second hit takes only the 20 MB left to the maximum, not 30.
            Thread.sleep(1500);
            // At about 2 s one interval has passed, so 30 + 20 = 50 MB should be held.
            long heldMB = usedHeapMB() - baseMB;
            assertTrue("after the last hit " + heldMB + " MB", heldMB >= 48 && heldMB <= 56);
            Thread.sleep(1000);
            long stillHeldMB = usedHeapMB() - baseMB;
            assertTrue("a moment later " + stillHeldMB + " MB", stillHeldMB >= 48 && stillHeldMB <= 56);
            assertTrue(started.get(0).isAlive());
        } finally {
            // Interrupting ends the thread's sleep, which clears its list so the blocks can be
            // collected after the test.
            started.get(0).interrupt();
        }
    }

    @Test
    public void otherModeStartsNoThread() {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        String printed = run("x", "y\n");

        assertTrue(printed.contains("CPU & MEMORY CONSUMER FREAK COULD NOT BE STARTED"));
        assertFalse(printed.contains("FREAK STARTED..."));
        assertTrue(newThreads(before).isEmpty());
    }
}
