package freak;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts one load thread: a CPU thread that keeps a core busy for its life span, or a memory
 * thread that takes memory in steps up to its maximum and holds it until the program is stopped.
 */
public class FreakThread {

    private static final int ONE_MB = 1024 * 1024;

    // Written by the CPU thread when it stops, so that its computation is not optimised away.
    private static volatile double cpuResult;

    /**
     * Starts a thread that computes without rest for cpuThreadLifeSpan seconds, then stops.
     */
    void startNewCPUMonsterThread(int cpuThreadLifeSpan) {
        new Thread(() -> {
            long endTime = System.currentTimeMillis() + cpuThreadLifeSpan * 1000L;
            double value = 0;
            while (System.currentTimeMillis() < endTime) {
                for (int i = 0; i < 10000; i++) {
                    value = Math.sqrt(value + i);
                }
            }
            cpuResult = value;
        }).start();
    }

    /**
     * Starts a thread that takes memPerHit MB at once, then memPerHit MB more every
     * intervalBWEachHits seconds, until it holds maxMemPerThread MB. The last hit takes only what
     * is left. The memory is then held until the program is stopped or the thread interrupted.
     */
    void startNewMemoryMonsterThread(int maxMemPerThread, int memPerHit, int intervalBWEachHits) {
        new Thread(() -> {
            List<byte[]> memory = new ArrayList<>();
            int takenMem = 0;
            try {
                while (takenMem < maxMemPerThread) {
                    int hit = Math.min(memPerHit, maxMemPerThread - takenMem);
                    byte[] block = new byte[hit * ONE_MB];
                    // Written, so that every page of the block is really in use.
                    Arrays.fill(block, (byte) 1);
                    memory.add(block);
                    takenMem += hit;
                    if (takenMem < maxMemPerThread) {
                        Thread.sleep(intervalBWEachHits * 1000L);
                    }
                }
                // The list is read here, so the blocks stay reachable while the thread lives.
                while (!memory.isEmpty()) {
                    Thread.sleep(60 * 1000L);
                }
            } catch (InterruptedException e) {
                memory.clear();
            }
        }).start();
    }
}
