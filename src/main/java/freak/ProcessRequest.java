/*
 * Starts CPU or memory load from the console, choosing the kind of load by the first command-line
 * argument ("c" or "m"). main sets default settings, then either prints them or reads new ones
 * from standard input. It hands the settings to processCPURequest or processMemoryRequest. Each of
 * those creates one FreakThread per requested thread and starts it with the settings.
 */
package freak;

import java.util.Scanner;

public class ProcessRequest {

    public static void main(String[] args) {
        String isCPU = "";
        int cpuThread = 2; //Default is 2 threads
        // 2*60 gives 120 seconds as the default.
        int cpuThreadLifeSpan = 2*60; //Life span of each thread must be between 60s to 20 mins. After this duration the thread will stop.

        String isMemory = "";
        int memoryThread = 2; //Default is 2 threads
        int maxMemPerThread = 100; //Default is 100MB
        int memPerHit = 50; //Default is 50MB
        int intervalBWEachHits = 2; //Default is 2s

        // One Scanner serves every prompt. The y/N answer is read with nextLine and the numbers
        // with nextInt.
        Scanner sc = new Scanner(System.in);
        // args[0] must be present. With no arguments this throws ArrayIndexOutOfBoundsException
        // before any prompt is shown.
        String sPatternMode = args [0];
        // The mode is matched case-insensitively. At most one of isCPU and isMemory becomes "y".
        // Any other argument leaves both empty, and main then falls through to the final else
        // branch.
        if ("c".equalsIgnoreCase(sPatternMode)) {
            isCPU= "y";
        } else if ("m".equalsIgnoreCase(sPatternMode)) {
            isMemory= "y";
        }

        if ("y".equalsIgnoreCase(isCPU)) {
            System.out.println("************************************ I AM THE CPU CONSUMER FREAK **************************************");
        } else if ("y".equalsIgnoreCase(isMemory)) {
            System.out.println("************************************ I AM THE MEMORY CONSUMER FREAK **************************************");
        }

        System.out.println();
        System.out.print("Accept all defaults (y/N)? :");
        String isDefault = sc.nextLine();
        // Only "y" or "n" (in any case) selects a branch. Any other answer, including an empty
        // line, skips both branches and keeps the defaults without printing them.
        if("y".equalsIgnoreCase(isDefault)) {
            if ("y".equalsIgnoreCase(isCPU)) {
                System.out.println("[.] Consume my CPU as a freak.");
                System.out.println("    [.] Number of threads (Min: 1, Max: 10) [Only Number]:"+cpuThread);
                System.out.println("    [.] Life span of each threads (Min: 60 seconds, Max: 1200 seconds) [Only Number]:"+ cpuThreadLifeSpan);
                System.out.println();
            }
            if ("y".equalsIgnoreCase(isMemory)) {
                System.out.println("[.] Consume my memory as a freak.");
                System.out.println("    [.] Number of threads (Min: 1, Max: 10) [Only Number]:"+memoryThread);
                System.out.println("    [.] Maximum memory per thread [MB] (Min: 1 MB, Max: 500 MB) [Only Number]:"+maxMemPerThread);
                System.out.println("    [.] Memory per hit/ incremental value [MB] (Min: 1 MB, Max: <= Maximum memory per thread) [Only Number]:"+memPerHit);
                System.out.println("    [.] Interval between each hit (Min: 1 second, Max: 300 seconds) [Only Number]:"+intervalBWEachHits);
            }
        } else if("n".equalsIgnoreCase(isDefault)) {
            if ("y".equalsIgnoreCase(isCPU)) {

                System.out.print("    [.] Number of threads (Min: 1, Max: 10) [Only Number]:");
                // nextInt throws InputMismatchException if the token is not an integer. The ranges
                // shown in the prompts are display text only, and the values are passed on as
                // read.
                cpuThread = sc.nextInt();
                System.out.print("    [.] Life span of each threads (Min: 60 seconds, Max: 1200 seconds) [Only Number]:");
                    cpuThreadLifeSpan = sc.nextInt();
                System.out.println();
            }
            if ("y".equalsIgnoreCase(isMemory)) {
                System.out.print("    [.] Number of threads (Min: 1, Max: 10) [Only Number]:");
                memoryThread = sc.nextInt();
                System.out.print("    [.] Maximum memory per thread [MB] (Min: 1 MB, Max: 500 MB) [Only Number]:");
                maxMemPerThread = sc.nextInt();
                System.out.print("    [.] Memory per hit/ incremental value [MB] (Min: 1 MB, Max: <= Maximum memory per thread) [Only Number]:");
                memPerHit = sc.nextInt();
                System.out.print("    [.] Interval between each hit (Min: 1 second, Max: 300 seconds) [Only Number]:");
                intervalBWEachHits = sc.nextInt();
            }

            System.out.println();
            System.out.println();
            System.out.println("************************************ SELECTED VALUES **************************************");
            // The summary is printed only in the "n" branch, after the user has typed new values.
            if ("y".equalsIgnoreCase(isCPU)) {
                System.out.println("[.] Consume my CPU (y/N)? :" + isCPU);
                System.out.println("    [.] Number of threads (Min: 1, Max: 10) :" + cpuThread);
                System.out.println("    [.] Life span of each threads (Min: 60 seconds, Max: 1200 seconds) :" + cpuThreadLifeSpan);
                System.out.println();
            }
            if ("y".equalsIgnoreCase(isMemory)) {
                System.out.println("[.] Consume my memory (y/N)? :" + isMemory);
                System.out.println("    [.] Number of threads (Min: 1, Max: 10) :" + memoryThread);
                System.out.println("    [.] Maximum memory per thread [MB] (Min: 1 MB, Max: 500 MB):" + maxMemPerThread);
                System.out.println("    [.] Memory per hit/ incremental value [MB] (Min: 1 MB, Max: <= Maximum memory per thread) :" + memPerHit);
                System.out.println("    [.] Interval between each hit (Min: 1 second, Max: 300 seconds) :" + intervalBWEachHits);
            }
        }

        System.out.println("****************************************************************************************************");

        // Because the two flags exclude each other, at most one kind of load is started. The
        // "STARTED" line prints only after the starter method returns.
        if ("y".equalsIgnoreCase(isCPU)) {
            processCPURequest(cpuThreadLifeSpan, cpuThread);
            System.out.println("    CPU CONSUMER FREAK STARTED...");
        } else if ("y".equalsIgnoreCase(isMemory)) {
            processMemoryRequest(memoryThread, maxMemPerThread, memPerHit, intervalBWEachHits);
            System.out.println("    MEMORY CONSUMER FREAK STARTED...");
        } else {
            // This is reached when the argument was neither "c" nor "m". It prints whatever
            // intervalBWEachHits holds, which is 2 here because the memory prompts never ran.
            System.out.println("    CPU & MEMORY CONSUMER FREAK COULD NOT BE STARTED :" + intervalBWEachHits);
        }
    }

    /**
     * Creates memoryThread FreakThread objects and calls startNewMemoryMonsterThread on each with
     * the same three settings. Each object gets its own call.
     */
    static void processMemoryRequest(int memoryThread, int maxMemPerThread, int memPerHit, int intervalBWEachHits) {
        int maxthread = memoryThread + 1;
        // With memoryThread = 3, maxthread is 4, so i takes the values 1, 2 and 3, giving three
        // iterations. A value of zero or below gives no iterations.
        for(int i = 1; i < maxthread; i++) {
            FreakThread freakThread = new FreakThread();
            freakThread.startNewMemoryMonsterThread(maxMemPerThread, memPerHit, intervalBWEachHits);
        }
    }

    /**
     * Creates cpuThread FreakThread objects in the same way and passes each one the life span in
     * seconds. For example, cpuThread = 2 gives two calls of startNewCPUMonsterThread(120) when
     * the defaults are used.
     */
    static void processCPURequest(int cpuThreadLifeSpan, int cpuThread) {
        int maxthread = cpuThread + 1;
        for(int i = 1; i < maxthread; i++) {
            FreakThread freakThread = new FreakThread();
            freakThread.startNewCPUMonsterThread(cpuThreadLifeSpan);
        }
    }
}
